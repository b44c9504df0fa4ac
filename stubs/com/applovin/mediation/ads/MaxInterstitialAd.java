// Stand-in for the AppLovin MAX mediation SDK (interstitial): it loads at once; showAd() reports
// displayed and then hidden, each posted to the main looper. No real ad is shown.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final MaxAd ad;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        ad = new MaxAd(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        post(() -> listener.onAdDisplayed(ad));
        post(() -> listener.onAdHidden(ad));
    }

    private void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) event.run();
        });
    }
}
