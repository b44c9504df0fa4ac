package com.zentafen.winner.common.bean;

/**
 * Drawn result of one lotto card. winning_num and picked_num hold six comma-separated numbers;
 * cash and coin are what the pick won.
 */
public class LottoWinRecordBean {
    private String winning_num;
    private String picked_num;
    private int cash;
    private int coin;

    public String getWinning_num() {
        return winning_num;
    }

    public void setWinning_num(String winning_num) {
        this.winning_num = winning_num;
    }

    public String getPicked_num() {
        return picked_num;
    }

    public void setPicked_num(String picked_num) {
        this.picked_num = picked_num;
    }

    public int getCash() {
        return cash;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
