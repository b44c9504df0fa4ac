package com.ads.adapter;

/**
 * The mini-game tab's name for PlayTimeReporter (play time of the current game and its rewarded
 * flags).
 */
public class GamePlayTimeStatistics {

    public static PlayTimeReporter get() {
        return PlayTimeReporter.getInstance();
    }

    public static boolean isPlayTimeRewarded(String gameId) {
        return PlayTimeReporter.isPlayTimeRewarded(gameId);
    }

    public static void markPlayTimeRewarded(String gameId) {
        PlayTimeReporter.markPlayTimeRewarded(gameId);
    }
}
