/*
 * Holds a ranking response with a list of ranked entries, the caller's own entry and reward
 * fields; every field has a default, so no field starts null.
 */
package com.zentafen.winner.common.bean;

import java.util.ArrayList;
import java.util.List;

public class RankBean {
    public List<RankItem> rank_list = new ArrayList<>();
    public RankItem my_rank = new RankItem();
    public int rank_reward = 0;
    public long open_reward_ts = 0;

    public static class RankItem {
        public String nick_name = "";

        public String avatar = "";

        public long Coin;

        public int rank;
    }
}
