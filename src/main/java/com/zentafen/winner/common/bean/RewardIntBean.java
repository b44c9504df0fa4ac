/*
 * Holds a remaining reward count and a coin amount with no setters; getReward_remaining_num and
 * getRewardRemainingCount return the same field.
 */
package com.zentafen.winner.common.bean;

public class RewardIntBean {

    private int reward_remaining_num;
    private int coin;

    public int getReward_remaining_num() {
        return reward_remaining_num;
    }

    public int getRewardRemainingCount() {
        return reward_remaining_num;
    }


    public int getCoin() {
        return coin;
    }
}
