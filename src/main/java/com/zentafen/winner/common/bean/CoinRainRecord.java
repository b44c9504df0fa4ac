/*
 * Coin-rain history: reward amounts paired with their creation times.
 */
package com.zentafen.winner.common.bean;

import java.util.List;

public class CoinRainRecord {


    public List<Record> list;

    public static class Record {
        public int reward;
        public long create_time;
    }
}
