/*
 * Adapts an ironSource interstitial to the ad-container contract. The demandOnly flag, fixed at
 * construction, chooses between the demand-only API keyed by instance id and the regular mediation
 * API. show marks the ad shown only when the chosen API reported ready. isLoaded combines that
 * flag with the same readiness check.
 */
package com.ads.adapter;

import android.app.Activity;
import android.view.View;

import com.ironsource.mediationsdk.IronSource;
import com.zentafen.winner.adlibrary.AdContainer;

public class IronSourceInterstitialAd implements AdContainer {
    private String instanceId;
    private boolean shown = false;
    private boolean demandOnly = false;

    public IronSourceInterstitialAd(String instanceId, boolean demandOnly) {
        this.instanceId = instanceId;
        this.demandOnly = demandOnly;
    }

    @Override
    public void show(Activity activity) {
        if (demandOnly) {
            if (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
                IronSource.showISDemandOnlyInterstitial(instanceId);
                shown = true;
            }
        } else {
            if (IronSource.isInterstitialReady()) {
                // On this path readiness is checked globally, without the instance id. The
                // instance id is still passed to showInterstitial as its placement name.
                IronSource.showInterstitial(instanceId);
                shown = true;
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public boolean isLoaded() {
        // Returns true once shown, or while the selected API reports nothing ready. For example,
        // demandOnly with an unready instance gives true.
        return shown || (demandOnly ? !IronSource.isISDemandOnlyInterstitialReady(instanceId) : !IronSource.isInterstitialReady());
    }

    @Override
    public String getAdId() {
        return instanceId;
    }

    @Override
    public String getPlatform() {
        // The tag separates demand-only traffic from regular mediation.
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
