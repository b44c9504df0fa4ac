// Stand-in for the Mintegral SDK (interstitial video): it loads at once; show()
// reports shown (ad and end card), the completed video and the close, in that order, each posted to
// the main looper. No real ad is shown.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MTGInterstitialVideoHandler {
    private final String placementId;
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> ready = true);
        post(() -> listener.onLoadSuccess(placementId, unitId));
        post(() -> listener.onVideoLoadSuccess(placementId, unitId));
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        post(() -> listener.onAdShow());
        post(() -> listener.onEndcardShow(placementId, unitId));
        post(() -> listener.onVideoComplete(placementId, unitId));
        post(() -> listener.onAdClose(true));
    }

    private void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) event.run();
        });
    }
}
