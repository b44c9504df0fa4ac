/*
 * Card status result with status, coin and cash values, a day-card flag and a treasure box list
 * that starts empty. That list holds RewardBean.TreasureBox elements, not the nested TreasureBox
 * declared here.
 */
package com.zentafen.winner.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * {
 * "status": 2,//0(有效但是今日不可用),-1-无效，2-正常(有效并可用)
 * "coin": 90000000 ,
 * "cash": 100,
 * "card_code":"8-28"
 * }
 */
public class CardStateBean {

    public int status;
    public long coin;
    public int cash;
    //1表示开通月卡有保底奖励，2没有开通月卡
    public int user_day_card_num;

    public List<RewardBean.TreasureBox> treasure_box_list = new ArrayList<RewardBean.TreasureBox>();


    @Override
    public String toString() {
        return "CardStateBean{" +
                "status=" + status +
                ", coin=" + coin +
                ", cash=" + cash +
                '}';
    }

    public static class TreasureBox implements Comparable<RewardBean.TreasureBox> {

        public int scratch_num;

        public int reward_coin;

        public int is_receive;

        @Override
        public int compareTo(RewardBean.TreasureBox o) {
            return scratch_num - o.scratch_num;
        }
    }
}
