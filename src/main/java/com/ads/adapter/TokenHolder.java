/*
 * Gson fills these fields from the token JSON by their serialized names, and the getters only read
 * them.
 */
package com.ads.adapter;

import com.google.gson.annotations.SerializedName;

/**
 * The mini-game service's user token. expire_time is in seconds.
 */
public class TokenHolder {

    /**
     * Starts empty, so JSON with no token field reads as an empty string rather than null.
     */
    @SerializedName("token")
    private String token = "";

    @SerializedName("uid")
    private long userId;

    @SerializedName("expire_time")
    private long expireTime;

    public final String getToken() {
        return token;
    }

    public final long getUserId() {
        return userId;
    }

    public final long getExpireTime() {
        return expireTime;
    }
}
