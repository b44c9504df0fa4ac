/*
 * Holds a Mega lotto snapshot made of a system time, three lists of MegaItem entries and a betting
 * rule array. Every field starts non-null, with empty lists and an empty array, so readers can
 * iterate without null checks unless something later assigns null.
 */
package com.zentafen.winner.common.bean;

import java.util.ArrayList;
import java.util.List;

public class MegaBean {
    /**
     * Defaults to the device clock in milliseconds, read when the bean is constructed.
     */
    public long system_time = System.currentTimeMillis();
    public List<MegaItem> blank_list = new ArrayList<>();
    public List<MegaItem> betting_list = new ArrayList<>();
    public String[] betting_rule = new String[0];

    public List<MegaItem> list = new ArrayList<>();

    public List<MegaItem> getList() {
        return list;
    }



    /**
     * compareTo orders by open_time, earliest first. An equal open_time yields 0.
     */
    public static class MegaItem implements Comparable<MegaItem>{
        /**
         * A new item starts as card type "Blank" with ticket_id 1 and ad_status 1. The other
         * numeric fields start at 0 and the strings at null.
         */
        public String cardType = "Blank";
        public int ticket_id = 1;
        public int period_id;
        public long perod_date;
        public String betting_date;
        public String selected_number;
        public int ad_status = 1;
        public long next_reward_pool;
        public int open_status;
        public long open_time;
        public long system_time;
        public long next_reward_gap_time;
        public int betting_id;

        @Override
        public int compareTo(MegaItem o) {
            return Long.compare(open_time, o.open_time);
        }
    }
}
