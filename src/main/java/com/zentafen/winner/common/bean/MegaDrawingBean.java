/*
 * Holds a list of draw results, each with an id, a long period_date and the winning numbers as a
 * string. The list starts empty rather than null.
 */
package com.zentafen.winner.common.bean;

import java.util.ArrayList;
import java.util.List;

public class MegaDrawingBean {
    public List<MegaDrawingItem> list = new ArrayList<>();

    public static class MegaDrawingItem {
        public int id;
        public long period_date;
        public String winner_number;
    }
}
