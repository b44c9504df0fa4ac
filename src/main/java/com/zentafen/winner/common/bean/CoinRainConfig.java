/*
 * Coin-rain settings: free plays, a time window, server time, ad coins and drop animation counts.
 */
package com.zentafen.winner.common.bean;

public class CoinRainConfig {


    public int free_times;

    public long begin_time;
    public long end_time;

    public int current_times; //本场游戏支持的下落动画次数
    public int total_times;   //所有场游戏支持下落动画总次数
    public long sys_time;
    public int ad_coin;
}
