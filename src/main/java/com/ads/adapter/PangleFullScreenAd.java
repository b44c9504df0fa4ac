/*
 * Wraps a loaded Pangle full-screen video so it can be shown through the shared interstitial base.
 * Its inherited shown flag is set when show plays the video, and that flag is what isLoaded
 * returns.
 */
package com.ads.adapter;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class PangleFullScreenAd  extends BaseInterstitialAd {
    private String placement;
    TTFullScreenVideoAd fullScreenAd;
    public PangleFullScreenAd(String placement, TTFullScreenVideoAd ad) {
        this.placement = placement;
        fullScreenAd = ad;
    }
    @Override
    public void show(Activity activity) {
        // A null ad makes show a no-op and leaves shown false.
        if (fullScreenAd != null) {
            fullScreenAd.showFullScreenVideoAd(activity);
            this.shown = true;
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void markShown() {

    }

    @Override
    public String getPlatform() {
        return "pangle";
    }

    @Override
    public boolean isLoaded() {
        return this.shown;
    }

    @Override
    public String getAdId() {
        return this.placement;
    }

    @Override
    public void setVisibility(int v) {

    }
}
