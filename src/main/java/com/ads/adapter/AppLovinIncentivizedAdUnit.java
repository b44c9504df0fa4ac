/*
 * Wraps an AppLovinIncentivizedInterstitial as an ad unit. Showing plays the ad through the
 * app-wide context from AdManager, with the single listener filling all four callback slots. The
 * ad id is the ad's zone id.
 */
package com.ads.adapter;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.zentafen.winner.adlibrary.AdManager;

public class AppLovinIncentivizedAdUnit extends DefaultAd {
    private AppLovinAdapter.AppLovinListener listener;
    private AppLovinIncentivizedInterstitial ad;

    public AppLovinIncentivizedAdUnit(AppLovinIncentivizedInterstitial ad, AppLovinAdapter.AppLovinListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    public void markShown() {
        ad.show(AdManager.getInstance().getContext(),listener,listener,listener,listener);
        // Within this class ready is set only here, so isLoaded reports true once a show call has
        // run.
        ready = true;
    }

    @Override
    public void show(Activity activity) {
        markShown();
    }

    @Override
    public boolean isLoaded() {
        return ready;
    }

    @Override
    public String getAdId() {
        return ad.getZoneId();
    }

    @Override
    public String getPlatform() {
        return "applovin";
    }
}
