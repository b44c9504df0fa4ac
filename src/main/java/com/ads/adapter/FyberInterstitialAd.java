/*
 * Wraps a Fyber ad spot as an interstitial. show asks the spot for its selected fullscreen unit
 * controller and displays it in the given activity. destroy releases the spot and nulls the field,
 * so later calls take their null branches.
 */
package com.ads.adapter;

import android.app.Activity;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.zentafen.winner.adlibrary.internal.AdLogger;

public class FyberInterstitialAd extends BaseInterstitialAd {
    InneractiveAdSpot spot;

    public FyberInterstitialAd(InneractiveAdSpot spot) {
        this.spot = spot;
    }

    @Override
    public void show(Activity activity) {
        if (spot != null && spot.isReady()) {
            AdLogger.debug("show fyber int ad successfully");
            InneractiveFullscreenUnitController unitController = (InneractiveFullscreenUnitController) spot.getSelectedUnitController();
            if (unitController != null) {
                unitController.show(activity);
            }
        } else {
            AdLogger.debug("show fyber failed: not available");
        }
        // Set even when nothing was displayed. The isLoaded override here ignores this flag and
        // looks only at the spot.
        shown = true;
    }

    @Override
    public String getPlatform() {
        return "fyber";
    }

    @Override
    public String getAdId() {
        return "";
    }

    @Override
    public boolean isLoaded() {
        // Returns true when the spot is gone after destroy or is not ready. It returns false only
        // while a live spot reports ready.
        return spot != null ? !spot.isReady() : true;
    }

    @Override
    public void destroy() {
        if (spot != null) {
            spot.destroy();
            spot = null;
        }
    }
}
