package com.zentafen.winner.config;

/**
 * The H5 url helpers under the name the game and popup code use; all of them are AppConfig's.
 */
public class ConfigConstants {

    public static String resolveUrl(String url) {
        return AppConfig.ConfigConstants.resolveUrl(url);
    }

    public static class H5Url {
        public static String everydayUrl(int missionId) {
            return AppConfig.H5Url.everydayUrl(missionId);
        }
    }
}
