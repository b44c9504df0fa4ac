/*
 * Holds a mission reward made of coin as a long, cash as an int, two status codes, a game_type
 * string and an optional nested card reward. double_reward, game_type and card_reward have getters
 * only, so their values come from direct field assignment.
 */
package com.zentafen.winner.common.bean;

public class MissionRewardBean {

    private long coin;
    private int cash;
    private int amazon_card_status;
    private int double_reward;
    private String game_type;

    private CardReward card_reward;

    public CardReward getCard_reward() {
        return card_reward;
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

    public int getAmazon_card_status() {
        return amazon_card_status;
    }

    public void setAmazon_card_status(int amazon_card_status) {
        this.amazon_card_status = amazon_card_status;
    }

    public int getDouble_reward() {
        return double_reward;
    }

    public String getGame_type() {
        return game_type;
    }

    /**
     * Card reward detail with a status code, an int amount and a unit string. card_reward stays
     * null until it is assigned.
     */
    public static class CardReward {
        public int status;
        public int amount;
        public String unit;
    }
}
