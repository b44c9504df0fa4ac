/*
 * Generic reward result carrying coin amounts, a card code and an optional card reward.
 */
package com.zentafen.winner.common.bean;

public class CommonResultBean {

    public int add_coin;
    public int reward_coin;
    public long coin;
    public String card_code;

    private CardReward card_reward;

    public CardReward getCard_reward() {
        // Returns a new zeroed CardReward when none is set, so callers never get null, and that
        // new object is not stored.
        return card_reward == null ? new CardReward() : card_reward;
    }

    public static class CardReward {

        //0未获得，1已获得
        public int status;
        public int amount;
        public String unit;
    }
}
