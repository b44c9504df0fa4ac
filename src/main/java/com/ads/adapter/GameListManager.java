package com.ads.adapter;

import android.content.Context;
import android.util.Log;

import com.cmcm.cmgame.activity.H5GameActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The mini-game list: the local config (the stored server list, else the bundled asset) until
 * GameListFetcher brings the server's, and the game screen each entry opens in.
 */
public class GameListManager {

    /**
     * Loads the local list and gets the mini-game service's token. Needs SdkContext set up; a
     * failing local config is logged and leaves the list empty.
     */
    public static void init() {
        if (SdkContext.getContext() == null) {
            Log.e("GameData", "GameListManager.init before SdkContext is set");
            return;
        }
        try {
            if (GameCache.get() == null) {
                GameCache.save(GameConfigLoader.loadGameConfig());
            }
        } catch (RuntimeException e) {
            Log.e("GameData", "load local game config error", e);
        }
        TokenManager.refreshTokenIfNeeded();
    }

    /**
     * The list in use; empty before init and when no config could be read.
     */
    public static List<GameInfo2> getGameList() {
        GameConfig config = GameCache.get();
        if (config == null || config.getGameLists() == null) {
            return new ArrayList<>();
        }
        return config.getGameLists();
    }

    /**
     * Read again from the device each call, so a fetched list can be merged into it.
     */
    public static List<GameInfo2> getLocalGameList() {
        GameConfig config = GameConfigLoader.loadGameConfig();
        return config != null ? config.getGameLists() : null;
    }

    public static String getPlatform() {
        return "android";
    }

    public static void openGame(Context context, GameInfo2 gameInfo) {
        H5GameActivity.show(context, gameInfo);
    }
}
