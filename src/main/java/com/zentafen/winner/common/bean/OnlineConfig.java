/*
 * Holds one online reward step with id, a second count, reward, cd_time and status, all ints that
 * default to 0.
 */
package com.zentafen.winner.common.bean;

public class OnlineConfig {
    public int id;
    public int second;
    public int reward;
    public int cd_time;
    public int status;
}
