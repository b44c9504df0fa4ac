/*
 * Holds an AppLovin ad that has already been received, together with its listener, and renders it
 * on demand in an interstitial dialog built from the AdManager context. It sets the shown flag
 * inherited from BaseInterstitialAd after rendering.
 */
package com.ads.adapter;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinSdk;
import com.zentafen.winner.adlibrary.AdManager;

public class AppLovinInterstitialAdUnit extends BaseInterstitialAd {
    private AppLovinAd ad;
    private AppLovinAdapter.AppLovinListener listener;
    public AppLovinInterstitialAdUnit(AppLovinAd ad, AppLovinAdapter.AppLovinListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    public void markShown() {
        Context context = AdManager.getInstance().getContext();
        // A new dialog is created on every call, so the listener is attached before showAndRender;
        // that lets this display's click, display and playback events reach it.
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
        dialog.setAdClickListener(listener);
        dialog.setAdDisplayListener(listener);
        dialog.setAdVideoPlaybackListener(listener);
        dialog.showAndRender(ad);
        shown = true;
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
