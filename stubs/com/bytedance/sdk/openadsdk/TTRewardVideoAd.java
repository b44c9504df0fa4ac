// Stand-in for the Pangle (ByteDance) ads SDK (rewarded video): showing it reports shown, video
// complete, the verified reward and closed, in that order, each posted to the main looper. No real
// ad is shown.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String customScene) {
        RewardAdInteractionListener l = listener;
        if (l == null) return;
        post(l::onAdShow);
        post(l::onVideoComplete);
        post(() -> l.onRewardVerify(true, 1, ""));
        post(l::onAdClose);
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
