/*
 * Check-in calendar data: a list of CheckInData entries, each with a day, a base coin amount,
 * extra cash and coin, a sign-in status, a separate draw status and a mission_id. The list starts
 * empty rather than null, but setList can replace it with any value, including null.
 */
package com.zentafen.winner.common.bean;

import java.util.ArrayList;

public class CheckInBean {

    /**
     * Starts as an empty list, so getList returns a non-null list unless setList is later called
     * with null.
     */
    private ArrayList<CheckInData> list = new ArrayList<>();

    public ArrayList<CheckInData> getList() {
        return list;
    }

    public void setList(ArrayList<CheckInData> list) {
        this.list = list;
    }

    public static class CheckInData {
        private int coin;
        private int day;
        /**
         * 1：今日签到
         * 2:补签
         * 0：未签到
         */
        private int status;
        //1:未领取
        //2:已经领取
        private int draw_status;
        /**
         * extra_cash and extra_coin are held apart from the base coin amount and have their own
         * getters and setters.
         */
        private int extra_cash;
        private int extra_coin;

        /**
         * Links this check-in day to a mission by id.
         */
        private int mission_id;

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getExtra_cash() {
            return extra_cash;
        }

        public void setExtra_cash(int extra_cash) {
            this.extra_cash = extra_cash;
        }

        public int getExtra_coin() {
            return extra_coin;
        }

        public void setExtra_coin(int extra_coin) {
            this.extra_coin = extra_coin;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getDraw_status() {
            return draw_status;
        }

        public void setDraw_status(int draw_status) {
            this.draw_status = draw_status;
        }

        public int getMission_id() {
            return mission_id;
        }

        public void setMission_id(int mission_id) {
            this.mission_id = mission_id;
        }
    }

}
