/*
 * Wraps a Fyber ad spot as a rewarded ad. show displays the spot's selected fullscreen controller
 * in the given activity when the spot is ready. destroy releases the spot once and nulls the
 * field, so later show, isLoaded and destroy calls take their null branches.
 */
package com.ads.adapter;

import android.app.Activity;
import android.view.View;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.zentafen.winner.adlibrary.internal.AdLogger;

public class FyberRewardAd extends DefaultAd {
    InneractiveAdSpot spot;

    public FyberRewardAd(InneractiveAdSpot spot) {
        this.spot = spot;
    }

    @Override
    public void show(Activity activity) {
        // A null spot means destroy already ran. A not-ready spot only logs, and unlike the
        // interstitial this class records no shown state.
        if (spot != null && spot.isReady()) {
            AdLogger.debug("show fyber reward ad successfully");
            InneractiveFullscreenUnitController unitController = (InneractiveFullscreenUnitController) spot.getSelectedUnitController();
            if (unitController != null) {
                unitController.show(activity);
            }
        } else {
            AdLogger.debug("show fyber failed: not available");
        }
    }

    @Override
    public void destroy() {
        if (spot != null) {
            spot.destroy();
            spot = null;
        }
    }

    @Override
    public boolean isLoaded() {
        // Returns true when destroyed or not ready. A ready spot gives false.
        return spot != null ? !spot.isReady() : true;
    }

    /**
     * Nothing to fetch here, since the spot arrives through the constructor.
     */
    @Override
    public void load() {
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public String getPlatform() {
        return "fyber";
    }

    @Override
    public String getAdId() {
        return "";
    }
}
