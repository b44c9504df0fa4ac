/*
 * Holds original and new cash and coin amounts with a status code that defaults to 2.
 */
package com.zentafen.winner.common.bean;

public class UIStatusBean {

    public int origin_cash;
    public int new_cash;
    public long origin_coin;
    public int new_coin;
    /**
     * new milestone day:1
     * progress:2
     */
    public int status = 2;
}
