/*
 * Wraps a Facebook InterstitialAd, marking itself shown before showing it and releasing the SDK
 * object on destroy.
 */
package com.ads.adapter;

import com.facebook.ads.InterstitialAd;

public class FacebookInterstitialAdUnit extends BaseInterstitialAd {
    InterstitialAd ad;
    public FacebookInterstitialAdUnit(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void markShown() {
        this.shown = true;
        ad.show();
    }

    @Override
    public void destroy() {
        ad.destroy();
        // The listener is cleared after destroy so the wrapped ad no longer points at it.
        ad.setAdListener(null);
    }

    @Override
    public boolean isLoaded() {
        return shown || ad.isAdInvalidated();
    }

    @Override
    public String getAdId() {
        return ad.getPlacementId();
    }

    @Override
    public String getPlatform() {
        return "facebook";
    }
}
