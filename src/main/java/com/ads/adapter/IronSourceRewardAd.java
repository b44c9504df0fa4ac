/*
 * Adapts an ironSource rewarded video to the ad-container contract. The demandOnly flag chooses
 * between the demand-only API keyed by instance id and the regular mediation API. show records
 * shown only when the chosen API reported availability. isLoaded then reads that flag together
 * with the same availability check.
 */
package com.ads.adapter;

import android.app.Activity;
import android.view.View;

import com.ironsource.mediationsdk.IronSource;
import com.zentafen.winner.adlibrary.AdContainer;

public class IronSourceRewardAd implements AdContainer {
    private String instanceId;
    private boolean shown = false;
    private boolean demandOnly = false;

    public IronSourceRewardAd(String instanceId, boolean demandOnly) {
        this.instanceId = instanceId;
        this.demandOnly = demandOnly;
    }

    @Override
    public void show(Activity activity) {
        if (demandOnly) {
            if (IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)) {
                IronSource.showISDemandOnlyRewardedVideo(instanceId);
                shown = true;
            }
        } else {
            if (IronSource.isRewardedVideoAvailable()) {
                // The availability check is global here, yet the instance id is handed to
                // showRewardedVideo as the placement name.
                IronSource.showRewardedVideo(instanceId);
                shown = true;
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public boolean isLoaded() {
        // Returns true once shown, or when the selected API reports no video available. It returns
        // false only while unshown and available.
        return shown || (demandOnly ? !IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId) : !IronSource.isRewardedVideoAvailable());
    }

    @Override
    public String getAdId() {
        return instanceId;
    }

    @Override
    public String getPlatform() {
        return demandOnly ? "isdl" : "ironsource";
    }

    @Override
    public void destroy() {
    }

    @Override
    public View getView() {
        return null;
    }

}
