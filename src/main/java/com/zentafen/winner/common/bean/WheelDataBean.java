/*
 * Describes a wheel: an interval, a cost, an opportunity count and a list of results, each a type
 * and an amount. Fields are public and also have getters and setters.
 */
package com.zentafen.winner.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WheelDataBean implements Serializable {

    public int interval;
    public int cost;

    public int opportunity;
    /**
     * Null until set; ArrayList and WheelResultBean are both Serializable, so the whole bean can
     * go through Java serialization.
     */
    public ArrayList<WheelResultBean> list;

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public int getOpportunity() {
        return opportunity;
    }

    public void setOpportunity(int opportunity) {
        this.opportunity = opportunity;
    }

    public ArrayList<WheelResultBean> getList() {
        return list;
    }

    public void setList(ArrayList<WheelResultBean> list) {
        this.list = list;
    }

    /**
     * Type values are listed in the comment on type; nothing here checks that a value is 1 or 2.
     */
    public static class WheelResultBean implements Serializable{
        /**
         * type 1:coins
         * type 2:cash
         */
        private int type;
        private int amount;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}
