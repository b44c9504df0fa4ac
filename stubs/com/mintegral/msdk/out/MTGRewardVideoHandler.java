// Stand-in for the Mintegral SDK (rewarded video): it loads at once; show() reports
// shown (ad and end card), the completed video and the close with its reward, in that order, each
// posted to the main looper. No real ad is shown.
package com.mintegral.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MTGRewardVideoHandler {
    private final String placementId;
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Activity activity, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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

    public void show(String rewardId) {
        ready = false;
        post(() -> listener.onAdShow());
        post(() -> listener.onEndcardShow(placementId, unitId));
        post(() -> listener.onVideoComplete(placementId, unitId));
        post(() -> listener.onAdClose(true, rewardId, 1f));
    }

    private void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) event.run();
        });
    }
}
