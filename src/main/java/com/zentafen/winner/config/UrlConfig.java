package com.zentafen.winner.config;

/**
 * The H5 urls under the name the Me tab and task cards use; all of them are AppConfig's.
 */
public class UrlConfig {

    public static final UrlConfig INSTANCE = new UrlConfig();

    public String getInviteUrl() {
        return AppConfig.ConfigConstants.getInviteFriendUrl();
    }

    public String getMasterInviteUrl() {
        return AppConfig.ConfigConstants.buildUrl("#/masterInvite");
    }

    public static class ConfigConstants {
        public static String getWithdrawUrl() {
            return AppConfig.ConfigConstants.getWithdrawUrl();
        }

        public static String getUrl(String name) {
            return AppConfig.ConfigConstants.buildUrl(name);
        }
    }
}
