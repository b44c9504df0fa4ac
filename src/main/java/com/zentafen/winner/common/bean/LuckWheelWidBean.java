/*
 * Holds a lucky-wheel reward: wid, a coin amount as a long, a cash amount as an int, and the same
 * wheel_double_reward_gray value that the wheel configuration carries. It is a plain mutable bean
 * with no logic.
 */
package com.zentafen.winner.common.bean;

public class LuckWheelWidBean {
    private int wid;
    private long coin;
    private int cash;
    private int wheel_double_reward_gray;

    public int getWheel_double_reward_gray() {
        return wheel_double_reward_gray;
    }

    public void setWheel_double_reward_gray(int wheel_double_reward_gray) {
        this.wheel_double_reward_gray = wheel_double_reward_gray;
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }
}
