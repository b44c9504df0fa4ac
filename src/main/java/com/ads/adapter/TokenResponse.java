package com.ads.adapter;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Answer of get_token: the user token and, per channel id ("cmcp"), that channel's game token
 * ({"game_token": "...", "expire_time": "..."}).
 */
public class TokenResponse {

    @SerializedName("biz_token")
    private TokenHolder tokenHolder;

    @SerializedName("channel_token")
    private Map<String, Object> channelTokens = new HashMap<>();

    public final TokenHolder getTokenHolder() {
        return tokenHolder;
    }

    public final Map<String, Object> getChannelTokens() {
        return channelTokens;
    }
}
