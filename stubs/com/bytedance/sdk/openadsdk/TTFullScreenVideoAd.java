// Stand-in for the Pangle (ByteDance) ads SDK (full-screen video): showing it reports shown, video
// complete and closed, in that order, each posted to the main looper. No real ad is shown.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        FullScreenVideoAdInteractionListener l = listener;
        if (l == null) return;
        post(l::onAdShow);
        post(l::onVideoComplete);
        post(l::onAdClose);
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
