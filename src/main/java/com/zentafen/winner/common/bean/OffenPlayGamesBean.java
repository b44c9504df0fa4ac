/*
 * Wraps a list of leaderboard game entries from the app config. The list starts empty, and the
 * setter assigns the caller's list without copying, so the bean and the caller then share one
 * list.
 */
package com.zentafen.winner.common.bean;

import java.util.ArrayList;

public class OffenPlayGamesBean {
    public ArrayList<ConfigBean.AppConfig.LeaderBoard.LeaderBoardGame>  offenPlayGames=new ArrayList<>();

    public ArrayList<ConfigBean.AppConfig.LeaderBoard.LeaderBoardGame> getOffenPlayGames() {
        return offenPlayGames;
    }

    public void setOffenPlayGames(ArrayList<ConfigBean.AppConfig.LeaderBoard.LeaderBoardGame> offenPlayGames) {
        this.offenPlayGames = offenPlayGames;
    }
}
