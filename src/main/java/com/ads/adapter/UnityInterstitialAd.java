/*
 * Unity Ads interstitial addressed only by placement id; all of its state lives in the UnityAds
 * SDK, which this class queries for readiness.
 */
package com.ads.adapter;

import android.app.Activity;
import android.view.View;

import com.zentafen.winner.adlibrary.AdContainer;
import com.unity3d.ads.UnityAds;

public class UnityInterstitialAd implements AdContainer {
    private String placement;
    public UnityInterstitialAd(String placement) {
        this.placement = placement;
    }

    @Override
    public void show(Activity activity) {
        // Show is skipped without any callback when the placement is not ready, and isLoaded is
        // true in that same not-ready state.
        if (UnityAds.isReady(placement)) {
            UnityAds.show(activity, placement);
        }
    }

    @Override
    public  boolean isLoaded() {
        return  !UnityAds.isReady(placement);
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public String getPlatform() {
        return "unity";
    }

    @Override
    public String getAdId() {
        return placement;
    }

    @Override
    public void setVisibility(int v) {

    }

    @Override
    public void destroy() {

    }
}
