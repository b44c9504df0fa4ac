/*
 * Adapts an AppLovin MAX rewarded ad to the library's ad interface, exposing the placement id and
 * the caller-supplied network name.
 */
package com.ads.adapter;

import android.app.Activity;

import com.applovin.mediation.ads.MaxRewardedAd;

public class AppLovinRewardAd extends DefaultAd {
    private MaxRewardedAd ad;
    private String placementId;
    private String networkName;

    public AppLovinRewardAd(MaxRewardedAd maxRewardedAd, String placementId, String networkName) {
        this.placementId = placementId;
        ad = maxRewardedAd;
        this.networkName = networkName;
    }

    @Override
    public void show(Activity activity) {
        // The inherited ready flag is set before the readiness check, so isLoaded returns true
        // after any show call, even one that displayed nothing.
        ready = true;
        if (ad.isReady())
            ad.showAd();
    }

    @Override
    public boolean isLoaded() {
        return ready || !ad.isReady();
    }

    @Override
    public String getAdId() {
        return placementId;
    }

    @Override
    public String getPlatform() {
        return networkName;
    }
}
