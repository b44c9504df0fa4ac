/*
 * Gson model of ad timing for an H5 game; missing keys keep the defaults 2 for the first
 * interaction delay and 1 for the daily delay.
 */
package com.ads.adapter;

import com.google.gson.annotations.SerializedName;

public class H5GameAdConfig {

    @SerializedName("firstinteractiondelay")
    private int firstInteractionDelay = 2;

    @SerializedName("dailydelay")
    private int dailyDelay = 1;

    public final int getFirstInteractionDelay() {
        return firstInteractionDelay;
    }

    public final int getDailyDelay() {
        return dailyDelay;
    }
}
