/*
 * Gson-mapped holder for the game entries under "game_lists", plus a flag for whether the data
 * came from a network response rather than a bundled asset.
 */
package com.ads.adapter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameConfig {

    @SerializedName("game_lists")
    private List<GameInfo2> gameLists;

    /**
     * Has no annotation, so Gson writes it under its field name when the config is saved to the
     * cache file.
     */
    private boolean fromNetwork;

    public final List<GameInfo2> getGameLists() {
        return gameLists;
    }

    public final void setGameLists(List<GameInfo2> gameLists) {
        this.gameLists = gameLists;
    }

    public final boolean isFromNetwork() {
        return fromNetwork;
    }

    public final void setFromNetwork(boolean fromNetwork) {
        this.fromNetwork = fromNetwork;
    }
}
