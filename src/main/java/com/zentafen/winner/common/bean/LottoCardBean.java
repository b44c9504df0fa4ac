/*
 * Holds a list of lotto CardItem entries together with a system_time value. CardItem stores a card
 * URL, a status, the picked numbers as one comma-separated string, an open time, a card id and a
 * lottery code. getPickedLottoNumber splits the picked string into separate numbers, and toString
 * on the outer bean prints every item followed by the time.
 */
package com.zentafen.winner.common.bean;

import android.text.TextUtils;

import java.util.List;

public class LottoCardBean {
    private List<CardItem> list;
    private long system_time;

    public long getSystem_time() {
        return system_time;
    }

    public void setSystem_time(long system_time) {
        this.system_time = system_time;
    }

    public List<CardItem> getList() {
        return list;
    }

    public void setList(List<CardItem> list) {
        this.list = list;
    }

    /**
     * Needs list to be set: a null list makes the loop throw NullPointerException. With two items
     * it returns each item's toString on its own line, followed by "=====>time:" and system_time.
     */
    @Override
    public String toString() {
        String msg = "";
        for (CardItem cardItem : list) {
            msg += cardItem.toString() + "\n";
        }
        return msg + "=====>time:" + system_time;

    }

    public static class CardItem {
        private String card_url;
        private int status;
        private String picked_num;
        private int open_time;
        private int card_id;
        private int lottery_code;


        public String getCard_url() {
            return card_url;
        }

        public void setCard_url(String card_url) {
            this.card_url = card_url;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getOpen_time() {
            return open_time;
        }

        public void setOpen_time(int open_time) {
            this.open_time = open_time;
        }

        public int getCard_id() {
            return card_id;
        }

        public void setCard_id(int card_id) {
            this.card_id = card_id;
        }

        public String getPicked_num() {
            return picked_num;
        }

        public void setPicked_num(String picked_num) {
            this.picked_num = picked_num;
        }

        public int getLottery_code() {
            return lottery_code;
        }

        @Override
        public String toString() {
            return "CardItem{" +
                    "status=" + status +
                    ", open_time=" + open_time +
                    ", card_id=" + card_id +
                    ", picked_num='" + picked_num + "'" +
                    ", card_url='" + card_url + "'" +
                    '}';
        }

        /**
         * Splits only when picked_num is non-empty and contains a comma: "3,15,22" gives
         * ["3","15","22"], while null, "" or a lone "7" give an empty array. String.split drops
         * trailing empty strings, so "3,15," gives ["3","15"].
         */
        public String[] getPickedLottoNumber() {
            if (!TextUtils.isEmpty(picked_num) && picked_num.contains(",")) {
                return picked_num.split(",");
            }
            return new String[]{};

        }
    }
}
