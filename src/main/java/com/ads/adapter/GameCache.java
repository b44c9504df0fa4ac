package com.ads.adapter;

/**
 * The game config in use: the local one loaded at start, replaced by each list fetched from the
 * server.
 */
public class GameCache {

    private static volatile GameConfig config;

    public static void save(GameConfig gameConfig) {
        config = gameConfig;
    }

    public static GameConfig get() {
        return config;
    }
}
