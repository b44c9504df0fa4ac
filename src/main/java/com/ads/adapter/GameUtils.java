package com.ads.adapter;

import com.zentafen.winner.common.bean.ConfigBean;
import com.zentafen.winner.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * The leaderboard's name for GameLauncher: each call is GameLauncher's.
 */
public class GameUtils {

    /**
     * The games a ranked player "often plays", picked and cached per nick name.
     */
    public static ArrayList<ConfigBean.AppConfig.LeaderBoard.LeaderBoardGame> getOffenPlayGames(String nickName) {
        return GameLauncher.getLeaderBoardGames(nickName);
    }

    public static void openTarget(BaseActivity activity, String target, boolean finish) {
        GameLauncher.openTarget(activity, target, finish);
    }
}
