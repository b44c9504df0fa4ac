package com.zentafen.winner.config;

import com.zentafen.winner.common.bean.ConfigBean;

/**
 * Server addresses and fixed rates. The backend base URL is a setting: the system property
 * "winner.base_url" or setBaseUrl, which the start-up and the tests call. The H5 pages live under
 * the app config's h5UrlBase, and their routes are hash paths such as "#/withdraw".
 */
public class AppConfig {

    public static final String BASE_URL_PROPERTY = "winner.base_url";

    public static final AppConfig INSTANCE = new AppConfig();

    public static final ConfigConstants configConstants = new ConfigConstants();

    private static volatile String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Always ends with "/", as Retrofit wants it.
     */
    public static String getBaseUrl() {
        String url = baseUrl != null ? baseUrl : System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            throw new IllegalStateException("No backend base URL: call AppConfig.setBaseUrl or set -D" + BASE_URL_PROPERTY);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public String getWelfareUrl(int type) {
        return ConfigConstants.buildUrl("#/welfare?type=" + type);
    }

    public String getTwoDollarUrl() {
        return ConfigConstants.buildUrl("#/twoDollars");
    }

    /**
     * Cash arrives in millionths of the currency unit; every rate below turns it into units.
     */
    public static class Main {
        public static double rate = 1_000_000d;
        public static Double cashRate = 1_000_000d;
        public static Double exchangeRate = 1_000_000d;
        public static double UNIT = 1_000_000d;

        // TaskClickEvent type of a task claimed at once (follow tasks use 0)
        public static final int TASK_TYPE = 1;
        public static final int missionTaskType = TASK_TYPE;
    }

    public static class ConfigConstants {
        public static final String EVERY_DAY_MISSION_URL = "#/everydayMission";
        public static final String SEVEN_DAY_MISSION_URL = "#/sevenDayMission";
        public static final String drawDialogUrl = "#/luckyDraw";

        /**
         * A url with a scheme is kept; anything else is a route under the H5 base:
         * "withdraw", "/withdraw" and "#/withdraw" all give h5UrlBase + "#/withdraw".
         */
        public static String buildUrl(String url) {
            if (url == null || url.contains("://")) {
                return url;
            }
            String route = url.startsWith("#") ? url : "#/" + (url.startsWith("/") ? url.substring(1) : url);
            return h5Base() + route;
        }

        /**
         * Game pages: a url with a scheme is kept, a route goes through buildUrl, and a relative
         * path is resolved against the H5 base.
         */
        public static String resolveUrl(String url) {
            if (url == null || url.contains("://") || url.startsWith("#")) {
                return buildUrl(url);
            }
            return java.net.URI.create(h5Base()).resolve(url).toString();
        }

        public static String getWithdrawUrl() {
            return buildUrl("#/withdraw");
        }

        public static String getCashOutUrl() {
            return buildUrl("#/cashout");
        }

        public static String getEveryDayMissionUrl() {
            return buildUrl(EVERY_DAY_MISSION_URL);
        }

        public static String getSevenDayMissionUrl() {
            return buildUrl(SEVEN_DAY_MISSION_URL);
        }

        public static String getInviteFriendUrl() {
            return buildUrl("#/invite");
        }

        public static String getMissionUrl(int missionId) {
            return buildUrl("#/mission?mission_id=" + missionId);
        }

        private static String h5Base() {
            ConfigBean.AppConfig config = ConfigManager.getInstance().getAppConfig();
            return config.h5UrlBase;
        }
    }

    public static class H5Url {
        public static String urlAppend(Object route) {
            return ConfigConstants.buildUrl(String.valueOf(route));
        }

        public static String everydayUrl(int missionId) {
            return ConfigConstants.buildUrl("#/everyday?mission_id=" + missionId);
        }

        public static String getWithdraw() {
            return ConfigConstants.getWithdrawUrl();
        }

        public static String getKnifeRaffle() {
            return ConfigConstants.buildUrl("#/kniferaffle");
        }
    }
}
