/*
 * Read-only model of popup bubbles: each Bubble exposes ad type, id, status, coin reward and
 * count-down seconds through getters only. The root list has no setter or initializer, so getList
 * returns null unless the field has been populated.
 */
package com.zentafen.winner.common.bean;

import java.util.List;

public class BubbleBean {


    private List<Bubble> list;

    public List<Bubble> getList() {
        return list;
    }


    public static class Bubble {

        private String ad_type;

        private int id;

        private int status; //弹窗状态，1-可以弹，2-已经弹过

        //任务金币
        private int coin;

        //等待时间（秒）
        private long count_down;

        public String getAd_type() {
            return ad_type;
        }

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public int getCoin() {
            return coin;
        }

        public long getCount_down() {
            return count_down;
        }
    }


}
