/*
 * Gson model of the launch data for an HTML5 game: its page URL, versions, package root, channel,
 * back position and reward video id. buildGameUrl makes the URL that is actually loaded, forcing
 * the region query parameter to the current SDK region and appending platform, app id and a fixed
 * luckytime flag.
 */
package com.ads.adapter;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

public class H5Game {

    /**
     * h5游戏地址，缺少参数
     */
    @SerializedName("h5_game_url")
    private String h5GameUrl;

    /**
     * h5游戏版本
     */
    @SerializedName("h5_game_ver")
    private String h5GameVer;

    /**
     * 包版本
     */
    @SerializedName("pkg_ver")
    private String pkgVer;

    /**
     * h5游戏包URL
     */
    @SerializedName("pkg_root_url")
    private String pkgRootUrl;

    @SerializedName("game_channel_id")
    private String gameChannelId;

    @SerializedName("back_position")
    private int backPosition;

    @SerializedName("rewardvideoid")
    private String rewardVideoId;

    public final String buildGameUrl() {
        String platform = "&platform=" + GameListManager.getPlatform();
        String appid = "&appid=" + SdkContext.getAppId();
        String luckytime = "&luckytime=true";
        String regionParams = "region=" + SdkContext.getRegion();
        // Only the first occurrence of each known region value is replaced; with region "cn",
        // "g/index.html?region=oversea&x=1" becomes "g/index.html?region=cn&x=1" and then gets
        // "&platform=...&appid=...&luckytime=true".
        String url = h5GameUrl.replaceFirst("region=oversea", regionParams);
        url = url.replaceFirst("region=cn", regionParams);
        if (url.contains("region=")) {
            Log.d("CmGameSdk", "game url : " + url);
            return url + platform + appid + luckytime;
        }
        // With no region parameter it is added as the first query parameter when there is no "?"
        // yet, so "g/index.html" becomes "g/index.html?region=cn".
        String finalUrl = url.contains("?")
                ? url + "&" + regionParams
                : url + "?" + regionParams;
        return finalUrl + platform + appid + luckytime;
    }

    public final String getH5GameVer() {
        return h5GameVer;
    }

    public final String getPkgVer() {
        return pkgVer;
    }

    public final String getRewardVideoId() {
        return rewardVideoId;
    }
}
