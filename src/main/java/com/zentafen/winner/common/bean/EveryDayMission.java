/*
 * Models a daily mission payload: top-level coin_reward and cash amounts, a Rate object, an int
 * array named nine, and a list of MissionItem entries. Each MissionItem carries its own progress,
 * type, status and cash values, plus an Extend object with icon, name and game_id strings. Apart
 * from plain accessors, the only behavior is MissionItem.getExtend, which creates an empty Extend
 * on first access when none was set.
 */
package com.zentafen.winner.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EveryDayMission {

    private int coin_reward;
    private Rate rate;
    private int[] nine;
    /**
     * Starts as an empty ArrayList, so getList is non-null until setList is given null.
     */
    private List<MissionItem> list = new ArrayList<>();
    private int cash;

    public int getCoin_reward() {
        return coin_reward;
    }

    public void setCoin_reward(int coin_reward) {
        this.coin_reward = coin_reward;
    }

    public Rate getRate() {
        return rate;
    }

    public void setRate(Rate rate) {
        this.rate = rate;
    }

    public int[] getNine() {
        return nine;
    }

    public void setNine(int[] nine) {
        this.nine = nine;
    }

    public List<MissionItem> getList() {
        return list;
    }

    public void setList(List<MissionItem> list) {
        this.list = list;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    /**
     * Holds an int Rate, a String Unit and an int Max under capitalized field names; unlike
     * MissionItem it is not Serializable.
     */
    public static class Rate {

        private int Rate;
        private String Unit;
        private int Max;

        public int getRate() {
            return Rate;
        }

        public void setRate(int Rate) {
            this.Rate = Rate;
        }

        public String getUnit() {
            return Unit;
        }

        public void setUnit(String Unit) {
            this.Unit = Unit;
        }

        public int getMax() {
            return Max;
        }

        public void setMax(int Max) {
            this.Max = Max;
        }
    }

    /**
     * Serializable, so a MissionItem can be written with Java serialization; its Extend field must
     * then be serializable too, which Extend satisfies.
     */
    public static class MissionItem implements Serializable {

        private int mission_id;
        private String mission_name;
        private int current_progress;
        private int max_progress;
        private int mission_type;
        private int mission_status;
        private int cash;
        private Extend extend;

        public int getMission_id() {
            return mission_id;
        }

        public void setMission_id(int mission_id) {
            this.mission_id = mission_id;
        }

        public String getMission_name() {
            return mission_name;
        }

        public void setMission_name(String mission_name) {
            this.mission_name = mission_name;
        }

        public int getCurrent_progress() {
            return current_progress;
        }

        public void setCurrent_progress(int current_progress) {
            this.current_progress = current_progress;
        }

        public int getMax_progress() {
            return max_progress;
        }

        public void setMax_progress(int max_progress) {
            this.max_progress = max_progress;
        }

        public int getMission_type() {
            return mission_type;
        }

        public void setMission_type(int mission_type) {
            this.mission_type = mission_type;
        }

        public int getMission_status() {
            return mission_status;
        }

        public void setMission_status(int mission_status) {
            this.mission_status = mission_status;
        }

        public int getCash() {
            return cash;
        }

        public void setCash(int cash) {
            this.cash = cash;
        }

        /**
         * Lazily creates and stores an empty Extend when none is set, so this never returns null;
         * the new instance stays in the field, so writes through the returned object and later
         * serialization both see it.
         */
        public Extend getExtend() {
            if(extend == null){
                extend = new Extend();
            }
            return extend;
        }

        public void setExtend(Extend extend) {
            this.extend = extend;
        }

        /**
         * Must implement Serializable because MissionItem holds it as a field; otherwise
         * serializing a MissionItem with a non-null extend would throw NotSerializableException.
         */
        public static class Extend implements Serializable{

            private String icon;
            private String mission_name;
            private String game_id;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getMission_name() {
                return mission_name;
            }

            public void setMission_name(String mission_name) {
                this.mission_name = mission_name;
            }

            public String getGame_id() {
                return game_id;
            }

            public void setGame_id(String game_id) {
                this.game_id = game_id;
            }
        }
    }
}
