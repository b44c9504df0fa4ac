/*
 * Gson wrapper for the game list reply, exposing the nested "game_config" object.
 */
package com.ads.adapter;

import com.google.gson.annotations.SerializedName;

public class GameConfigResponse {

    @SerializedName("game_config")
    private GameConfig gameConfig;

    public GameConfig getGameConfig() {
        return gameConfig;
    }
}
