package com.zentafen.winner.config;

/**
 * The H5 urls and the cash unit under the name the dialogs use; all of them are AppConfig's.
 */
public class Constant {

    public static class H5Url {
        public static String getEveryday(int missionId) {
            return AppConfig.H5Url.everydayUrl(missionId);
        }

        public static String getWithdraw() {
            return AppConfig.H5Url.getWithdraw();
        }

        public static String getKnifeRaffle() {
            return AppConfig.H5Url.getKnifeRaffle();
        }
    }

    public static class Main {
        public static double UNIT = AppConfig.Main.UNIT;
    }
}
