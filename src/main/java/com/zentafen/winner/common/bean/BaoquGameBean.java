/*
 * Counter snapshot for the BaoquReward game, with numeric fields starting at zero.
 */
package com.zentafen.winner.common.bean;

public class BaoquGameBean {
    public int no_times = 0; //glancing_num
    public int coin = 0;//glancing_coin_amount
    public int add_coin = 0; //centring_coin_amount
    public long total_coin = 0;//golden_coin_accumulate_amount
    public String game_type = "BaoquReward";
}
