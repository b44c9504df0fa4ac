/*
 * Vungle interstitial built on the shared interstitial base. Unlike PangleFullScreenAd, playback
 * starts in markShown. isLoaded combines the inherited shown flag with whether Vungle can still
 * play the placement.
 */
package com.ads.adapter;

import android.view.View;

import com.vungle.warren.AdConfig;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class VungleInterstitialAd extends BaseInterstitialAd {
    private String placement;
    private PlayAdCallback callback;
    public VungleInterstitialAd (String placement, PlayAdCallback callback) {
        this.placement = placement;
        this.callback = callback;
    }

    @Override
    public void markShown() {
        // Does nothing when Vungle cannot play the placement, so the callback gets no event in
        // that case.
        if (Vungle.canPlayAd(placement)) {
            Vungle.playAd(placement, createAdConfig(), callback);
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isLoaded() {
        return shown || !Vungle.canPlayAd(placement);
    }

    @Override
    public String getAdId() {
        return placement;
    }

    private AdConfig createAdConfig() {
        AdConfig config = new AdConfig();
        // An immediately enabled back button is the only setting that differs from VungleAdPlayer.
        config.setBackButtonImmediatelyEnabled(true);
        config.setAdOrientation(0);
        config.setMuted(false);
        config.setOrdinal(5);
        return config;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public String getPlatform() {
        return "vungle";
    }
}
