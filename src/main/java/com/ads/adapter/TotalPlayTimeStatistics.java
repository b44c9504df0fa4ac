package com.ads.adapter;

/**
 * The mini-game tab's name for PlayTimeTracker (play time over all games, today's earnings).
 */
public class TotalPlayTimeStatistics {

    public static PlayTimeTracker get() {
        return PlayTimeTracker.getInstance();
    }

    public static void addEarningsToday(int value) {
        PlayTimeTracker.addEarningsToday(value);
    }
}
