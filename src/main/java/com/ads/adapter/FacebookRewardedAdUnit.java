/*
 * Wraps a Facebook RewardedVideoAd as an AdContainer that has no view of its own. Both show
 * overloads set shown before calling the SDK. destroy releases the ad and then detaches its
 * listener.
 */
package com.ads.adapter;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.RewardedVideoAd;
import com.zentafen.winner.adlibrary.AdContainer;

public class FacebookRewardedAdUnit implements AdContainer {
    RewardedVideoAd ad;
    boolean shown = false;

    public FacebookRewardedAdUnit(RewardedVideoAd ad) {
        this.ad = ad;
    }

    public void show() {
        this.shown = true;
        ad.show();
    }

    @Override
    public void show(Activity activity) {
        show();
    }

    @Override
    public void destroy() {
        ad.destroy();
        ad.setAdListener(null);
    }

    @Override
    public boolean isLoaded() {
        // The shown flag makes this true after a display, even while the SDK still reports the ad
        // as valid.
        return shown || ad.isAdInvalidated();
    }

    @Override
    public String getAdId() {
        return ad.getPlacementId();
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public String getPlatform() {
        return "facebook";
    }

}
