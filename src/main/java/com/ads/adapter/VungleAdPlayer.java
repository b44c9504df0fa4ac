/*
 * Plays a Vungle ad for a placement, with all ad state held by the Vungle SDK. Show and load both
 * start playback, and playback events go to the PlayAdCallback given at construction.
 */
package com.ads.adapter;

import android.app.Activity;
import android.view.View;

import com.zentafen.winner.adlibrary.AdContainer;
import com.vungle.warren.AdConfig;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class VungleAdPlayer implements AdContainer {
    private boolean shown = false;
    private String placement;
    private PlayAdCallback callback;
    public VungleAdPlayer(String placement, PlayAdCallback callback) {
        this.placement = placement;
        this.callback = callback;
    }

    public void load() {
        // Playback starts only when Vungle says the placement can play; otherwise this method does
        // nothing and the callback is not invoked.
        if (Vungle.canPlayAd(placement)) {
            Vungle.playAd(placement, createAdConfig(), callback);
        }
    }

    @Override
    public void show(Activity activity) {
        load();
    }


    @Override
    public boolean isLoaded() {
        return shown || !Vungle.canPlayAd(placement);
    }

    @Override
    public String getAdId() {
        return placement;
    }

    /**
     * Same settings as VungleInterstitialAd except that the back button is not enabled
     * immediately; orientation 0 and ordinal 5 are passed to the SDK as given.
     */
    private AdConfig createAdConfig() {
        AdConfig config = new AdConfig();
        config.setBackButtonImmediatelyEnabled(false);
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

    @Override
    public void setVisibility(int v) {

    }

    @Override
    public void destroy() {

    }

}
