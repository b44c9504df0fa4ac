/*
 * Holds the outcome of one Mega bet: the winning and picked numbers as strings, plus coin, cash,
 * open_status and betting_id.
 */
package com.zentafen.winner.common.bean;

public class MegaResult {
    public String winner_number;
    public String picked_num;
    public int coin;
    public int cash;
    public int open_status;
    public int betting_id;
}
