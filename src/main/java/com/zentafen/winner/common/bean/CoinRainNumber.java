/*
 * Coin-rain drop result: coin counts per box and remaining animation uses.
 */
package com.zentafen.winner.common.bean;

public class CoinRainNumber {

    public int[] list; //number中每个元素表示掉落在蓝色或者黄色收集箱示掉落金币树
    public int remain_times; //表示本场游戏还可以使用下落动画功能几次
}
