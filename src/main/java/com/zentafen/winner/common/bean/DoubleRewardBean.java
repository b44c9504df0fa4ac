/*
 * Plain data holder with three public fields and no behaviour.
 */
package com.zentafen.winner.common.bean;

public class DoubleRewardBean {
    public int double_reward;
    public long coin;

    public int reward_remaining_num;
}
