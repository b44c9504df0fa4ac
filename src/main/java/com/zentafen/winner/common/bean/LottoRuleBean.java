/*
 * Holds a lotto reward table with one reward entry for each match count from one through six, and
 * each entry has a reward type code and an amount. Both this class and its nested entry type are
 * Serializable, so a whole table can pass through Java serialization as one object graph. The
 * table itself has no logic, and callers read or replace each tier through its own getter and
 * setter.
 */
package com.zentafen.winner.common.bean;

import java.io.Serializable;

public class LottoRuleBean implements Serializable {

    /**
     * Each of the six tiers stays null until its setter is called, so a reader has to handle a
     * missing tier before calling getReward_type or getAmount on it.
     */
    private LottoRewardBean match_1_reward;
    private LottoRewardBean match_2_reward;
    private LottoRewardBean match_3_reward;
    private LottoRewardBean match_4_reward;
    private LottoRewardBean match_5_reward;
    private LottoRewardBean match_6_reward;

    public LottoRewardBean getMatch_1_reward() {
        return match_1_reward;
    }

    public void setMatch_1_reward(LottoRewardBean match_1_reward) {
        this.match_1_reward = match_1_reward;
    }

    public LottoRewardBean getMatch_2_reward() {
        return match_2_reward;
    }

    public void setMatch_2_reward(LottoRewardBean match_2_reward) {
        this.match_2_reward = match_2_reward;
    }

    public LottoRewardBean getMatch_3_reward() {
        return match_3_reward;
    }

    public void setMatch_3_reward(LottoRewardBean match_3_reward) {
        this.match_3_reward = match_3_reward;
    }

    public LottoRewardBean getMatch_4_reward() {
        return match_4_reward;
    }

    public void setMatch_4_reward(LottoRewardBean match_4_reward) {
        this.match_4_reward = match_4_reward;
    }

    public LottoRewardBean getMatch_5_reward() {
        return match_5_reward;
    }

    public void setMatch_5_reward(LottoRewardBean match_5_reward) {
        this.match_5_reward = match_5_reward;
    }

    public LottoRewardBean getMatch_6_reward() {
        return match_6_reward;
    }

    public void setMatch_6_reward(LottoRewardBean match_6_reward) {
        this.match_6_reward = match_6_reward;
    }

    /**
     * One reward tier. reward_type is an int code that is not interpreted here, and amount is its
     * size. Both default to 0 when the entry is created without setters.
     */
    public static class LottoRewardBean implements Serializable {
        private int reward_type;
        private int amount;

        public int getReward_type() {
            return reward_type;
        }

        public void setReward_type(int reward_type) {
            this.reward_type = reward_type;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}
