/*
 * Gson model for one game entry in the configuration list. Field initializers supply the values
 * kept when a key is absent from the JSON. GameListFetcher matches entries by game id, and h5Game
 * is the only field with a setter, which that merge uses to update local entries.
 */
package com.ads.adapter;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class GameInfo2 {

    @SerializedName("game_id")
    private String gameId = "";

    @SerializedName("game_id_server")
    private int gameIdServer = 0;

    @SerializedName("isBQGame")
    private boolean bqGame;

    @SerializedName("game_name")
    private String gameName = "";

    @SerializedName("game_icon_url")
    private String gameIconUrl = "";

    @SerializedName("type")
    private int type = 1;

    @SerializedName("h5Game")
    private H5Game h5Game;

    /**
     * Starts with its own defaults, so an entry without this key still returns an ad config whose
     * delays are 2 and 1.
     */
    @SerializedName("h5GameADConfig")
    private H5GameAdConfig h5GameAdConfig = new H5GameAdConfig();

    @SerializedName("game_type")
    private String gameType = "";

    /**
     * Boxed Boolean, so a missing key leaves it null, which callers can tell apart from false.
     */
    @SerializedName("haveSetState")
    private Boolean haveSetState;

    /**
     * Kept as a raw JsonObject; its contents are not mapped to fields here.
     */
    @SerializedName("cat_cfg")
    private JsonObject catConfig;

    public final String getGameId() {
        return gameId;
    }

    public final int getGameIdServer() {
        return gameIdServer;
    }

    public final boolean isBqGame() {
        return bqGame;
    }

    public final String getGameName() {
        return gameName;
    }

    public final String getGameIconUrl() {
        return gameIconUrl;
    }

    public final int getType() {
        return type;
    }

    public final H5Game getH5Game() {
        return h5Game;
    }

    public final void setH5Game(H5Game h5Game) {
        this.h5Game = h5Game;
    }

    public final H5GameAdConfig getH5GameAdConfig() {
        return h5GameAdConfig;
    }

    public final String getGameType() {
        return gameType;
    }

    public final Boolean getHaveSetState() {
        return haveSetState;
    }

    @Override
    public String toString() {
        // Shows only the id and name.
        return "GameInfo{" +
                "game_id='" + gameId + '\'' +
                ", name='" + gameName + '\'' +
                '}';
    }
}
