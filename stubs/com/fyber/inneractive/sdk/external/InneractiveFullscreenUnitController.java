// Stand-in for the Fyber Marketplace (Inneractive) SDK (interstitial and rewarded controller): show()
// reports the impression, the reward (when a rewarded listener is set) and the dismissal, in that
// order, each posted to the main looper. No real ad is shown.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private InneractiveFullscreenAdEventsListener eventsListener;
    private InneractiveFullScreenAdRewardedListener rewardedListener;

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        this.eventsListener = listener;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
        this.rewardedListener = listener;
    }

    public void show(Activity activity) {
        InneractiveAdSpot adSpot = spot;
        if (adSpot != null) adSpot.ready = false;
        post(() -> {
            if (eventsListener != null) eventsListener.onAdImpression(adSpot);
        });
        post(() -> {
            if (rewardedListener != null) rewardedListener.onAdRewarded(adSpot);
        });
        post(() -> {
            if (eventsListener != null) eventsListener.onAdDismissed(adSpot);
        });
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
