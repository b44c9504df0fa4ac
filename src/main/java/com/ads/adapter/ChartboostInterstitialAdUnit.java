/*
 * Adapts a Chartboost interstitial location to the interstitial ad type. All ad state lives in the
 * static Chartboost SDK, keyed by the location string, so this object keeps only that string and
 * has nothing to hide or release.
 */
package com.ads.adapter;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

public class ChartboostInterstitialAdUnit extends BaseInterstitialAd {
    private String location;
    public ChartboostInterstitialAdUnit(String location) {
        this.location = location;
    }

    @Override
    public void markShown() {
        // Does nothing when the SDK reports no interstitial for this location.
        if (Chartboost.hasInterstitial(location)) {
            Chartboost.showInterstitial(location);
        }
    }

    @Override
    public void show(Activity activity) {
        markShown();
    }

    @Override
    public boolean isLoaded() {
        return !Chartboost.hasInterstitial(location);
    }

    @Override
    public String getAdId() {
        return location;
    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public String getPlatform() {
        return "chartboost";
    }

    @Override
    public void destroy() {

    }
}
