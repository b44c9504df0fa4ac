// Stand-in for the Facebook Audience Network SDK (interstitial): it loads at once; show()
// reports displayed, the impression and dismissed in that order. No real ad is shown.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        post(() -> listener.onAdLoaded(this));
    }

    public void show() {
        post(() -> listener.onInterstitialDisplayed(this));
        post(() -> listener.onLoggingImpression(this));
        post(() -> listener.onInterstitialDismissed(this));
    }

    private void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) event.run();
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
