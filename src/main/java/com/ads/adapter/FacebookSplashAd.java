/*
 * Presents a Facebook NativeAd as a splash ad. show marks it shown, registers it in AdRegistry
 * under its placement id, and starts SplashAdActivity with that id as the adid extra. The AdSource
 * name and priority are passed along as the clickable_area and closebutton_size extras. The
 * interstitial listener set here is only stored and returned by its getter.
 */
package com.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.zentafen.winner.adlibrary.AdContainer;
import com.zentafen.winner.adlibrary.internal.AdRegistry;
import com.zentafen.winner.adlibrary.internal.AdSource;
import com.zentafen.winner.adlibrary.internal.activity.SplashAdActivity;

public class FacebookSplashAd extends NativeAd implements AdContainer {
    private InterstitialAdListener listener;
    private AdSource adConfig;
    /**
     * Set by show and never reset, so isLoaded returns true from the first display onward.
     */
    private boolean shown;
    public FacebookSplashAd(Context context, String placementId, AdSource adConfig) {
        super(context, placementId);
        this.adConfig = adConfig;
    }
    @Override
    public void show(Activity activity) {
        shown = true;
        // The ad is registered before the activity is started, keyed by the same id placed in the
        // adid extra.
        AdRegistry.getInstance().put(getAdId(), this);
        Intent intent = new Intent(activity, SplashAdActivity.class);
        intent.putExtra("adid",getAdId());
        intent.putExtra("clickable_area",adConfig.name);
        intent.putExtra("closebutton_size", adConfig.priority);
        activity.startActivity(intent);
    }

    public void setInterstitialListener(InterstitialAdListener interstitialListener) {
        this.listener =interstitialListener;
    }

    public InterstitialAdListener getInterstitialListener() {
        return listener;
    }

    @Override
    public boolean isLoaded() {
        // True after a display or once the SDK marks the ad invalidated.
        return shown || super.isAdInvalidated();
    }

    @Override
    public String getAdId() {
        return getPlacementId();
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
