// Stand-in for the AppLovin MAX mediation SDK (rewarded ad, one per ad unit): it loads at once;
// showAd() reports displayed, video started and completed, the reward and hidden, in that order,
// each posted to the main looper. No real ad is shown.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private final MaxAd ad;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        ad = new MaxAd(adUnitId);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd rewardedAd = instances.get(adUnitId);
        if (rewardedAd == null) {
            rewardedAd = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, rewardedAd);
        }
        return rewardedAd;
    }

    public void setListener(MaxRewardedAdListener listener) {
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
        post(() -> listener.onRewardedVideoStarted(ad));
        post(() -> listener.onRewardedVideoCompleted(ad));
        post(() -> listener.onUserRewarded(ad, new MaxReward()));
        post(() -> listener.onAdHidden(ad));
    }

    private void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) event.run();
        });
    }
}
