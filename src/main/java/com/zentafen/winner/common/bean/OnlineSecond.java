/*
 * Carries a single int count of seconds, which defaults to 0.
 */
package com.zentafen.winner.common.bean;

public class OnlineSecond {

    public int seconds;
}
