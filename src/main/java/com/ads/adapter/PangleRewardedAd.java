/*
 * Pangle rewarded video built on DefaultAd's ready flag: show marks the ad ready and plays it in
 * the GAME_GIFT_BONUS scene, and isLoaded reports that flag.
 */
package com.ads.adapter;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class PangleRewardedAd extends DefaultAd {
    private TTRewardVideoAd rewardVideoAd;
    private String placement;
    public PangleRewardedAd(TTRewardVideoAd ad, String placement) {
        this.rewardVideoAd = ad;
        this.placement = placement;
    }

    @Override
    public void show(Activity activity) {
        // The flag is set before the SDK call, so it is true even if showing throws.
        this.ready = true;
        rewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
    }

    @Override
    public boolean isLoaded() {
        return this.ready;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public String getPlatform() {
        return "pangle";
    }

    @Override
    public String getAdId() {
        return this.placement;
    }

    @Override
    public void setVisibility(int v) {

    }

    @Override
    public void destroy() {

    }

    /**
     * Overridden to do nothing, so DefaultAd.load cannot trigger playback.
     */
    @Override
    public void load() {

    }
}
