/*
 * Serializable invite-welfare summary: invited status, reward_cash and invite_num as ints, the
 * invite code, and a list of RewardConfig stages. Each RewardConfig describes one stage with start
 * and end counts, per-stage and total coin rewards, a stage number, a description, a status and a
 * list of string-to-Long maps.
 */
package com.zentafen.winner.common.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class InviteWelfareBean implements Serializable {

    private int invited;
    /**
     * An int here, while InviteBean stores reward_cash as a String.
     */
    private int reward_cash;
    private int invite_num;
    private String  invite_code;

    /**
     * Stays null until set; getInvite_reward_config returns the stored list itself, so changes
     * made through it affect this bean.
     */
    private List<RewardConfig> invite_reward_config;

    public int getInvite_num() {
        return invite_num;
    }

    public void setInvite_num(int invite_num) {
        this.invite_num = invite_num;
    }

    public int getReward_cash() {
        return reward_cash;
    }

    public void setReward_cash(int reward_cash) {
        this.reward_cash = reward_cash;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public int getInvited() {
        return invited;
    }

    public void setInvited(int invited) {
        this.invited = invited;
    }

    public List<RewardConfig> getInvite_reward_config() {
        return invite_reward_config;
    }

    public void setInvite_reward_config(List<RewardConfig> invite_reward_config) {
        this.invite_reward_config = invite_reward_config;
    }

    /**
     * Private, so only code inside InviteWelfareBean can name this type; outside callers get the
     * list from getInvite_reward_config but cannot refer to RewardConfig or call its accessors
     * directly. It is Serializable so the enclosing bean can be serialized along with the list.
     */
    private static class RewardConfig implements Serializable {
        private int start_num;
        private int end_num;
        private long reward_coin;
        private long total_reward_coin;
        private int invite_stage;
        private String invite_stage_desc;
        private int  status;
        /**
         * Each map goes from String keys to boxed Long values, so a missing key yields null and
         * unboxing that result throws NullPointerException.
         */
        private List<Map<String,Long>> config_json;

        public int getStart_num() {
            return start_num;
        }

        public void setStart_num(int start_num) {
            this.start_num = start_num;
        }

        public int getEnd_num() {
            return end_num;
        }

        public void setEnd_num(int end_num) {
            this.end_num = end_num;
        }

        public long getReward_coin() {
            return reward_coin;
        }

        public void setReward_coin(long reward_coin) {
            this.reward_coin = reward_coin;
        }

        public long getTotal_reward_coin() {
            return total_reward_coin;
        }

        public void setTotal_reward_coin(long total_reward_coin) {
            this.total_reward_coin = total_reward_coin;
        }

        public int getInvite_stage() {
            return invite_stage;
        }

        public void setInvite_stage(int invite_stage) {
            this.invite_stage = invite_stage;
        }

        public String getInvite_stage_desc() {
            return invite_stage_desc;
        }

        public void setInvite_stage_desc(String invite_stage_desc) {
            this.invite_stage_desc = invite_stage_desc;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<Map<String, Long>> getConfig_json() {
            return config_json;
        }

        public void setConfig_json(List<Map<String, Long>> config_json) {
            this.config_json = config_json;
        }
    }
}
