/*
 * Lists per-game mission settings: each BaoquMissionGame pairs a game_id with targets giving a
 * time window, 60 seconds by default, plus coin and type counts.
 */
package com.zentafen.winner.common.bean;

import java.util.ArrayList;
import java.util.List;

public class BaoquMissions {

    public List<BaoquMissionGame> list = new ArrayList<>();

    public static class BaoquMissionGame {

        public String game_id;
        public List<BaoquMissionItem> config = new ArrayList<>();

    }

    public static class BaoquMissionItem {

        //目标达标秒数
        public int time = 60;

        //达标时间内投币个数
        public int coin;
        //中央区域掉币数量
        public int type;

    }


}
