/*
 * Wraps a Mintegral interstitial video handler. show displays the video and records it only when
 * the handler is ready. isLoaded returns true once shown, or when the handler is missing or not
 * ready.
 */
package com.ads.adapter;

import android.app.Activity;

import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

public class MintegralInterstitialAd extends BaseInterstitialAd {
    MTGInterstitialVideoHandler handler;
    private String placementId;

    public MintegralInterstitialAd(MTGInterstitialVideoHandler handler, String placementId) {
        this.placementId = placementId;
        this.handler = handler;
    }

    @Override
    public void show(Activity activity) {
        if (handler != null && handler.isReady()) {
            handler.show();
            shown = true;
        }
    }

    @Override
    public String getAdId() {
        return placementId;
    }

    @Override
    public boolean isLoaded() {
        // Only an unshown ad with a handler consults readiness. Every other case falls through to
        // true.
        if (!shown) {
            if (handler != null) {
                return !handler.isReady();
            }
        }
        return true;
    }

    @Override
    public String getPlatform() {
        return "mintegral";
    }

    @Override
    public void destroy() {
        if (handler != null) {
            // Only the listener is detached here. The handler stays referenced, so later readiness
            // checks still reach it.
            handler.setRewardVideoListener(null);
        }
    }
}
