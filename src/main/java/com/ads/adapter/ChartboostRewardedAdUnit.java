/*
 * Exposes a Chartboost rewarded-video location as an AdContainer. It holds no state besides the
 * location string and queries the static Chartboost SDK on every show and isLoaded call. It has no
 * view of its own, so getView returns null.
 */
package com.ads.adapter;

import android.app.Activity;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.zentafen.winner.adlibrary.AdContainer;

public class ChartboostRewardedAdUnit implements AdContainer {
    private String location;
    public ChartboostRewardedAdUnit(String location) {
        this.location = location;
    }

    public void showRewardedVideo() {
        // Nothing is shown when the SDK has no rewarded video for this location.
        if (Chartboost.hasRewardedVideo(location)) {
            Chartboost.showRewardedVideo(location);
        }
    }

    @Override
    public void show(Activity activity) {
        showRewardedVideo();
    }

    @Override
    public boolean isLoaded() {
        return !Chartboost.hasRewardedVideo(location);
    }

    @Override
    public String getAdId() {
        return location;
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
        return "chartboost";
    }

    @Override
    public void destroy() {

    }
}
