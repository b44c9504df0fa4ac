package com.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.internal.AdLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges the global IronSource mediation listeners to AdListener callbacks. Interstitial events
 * go to the listener from the latest loadInterstitial call. Rewarded events go to every listener
 * stored in pendingRewards, except the reward itself, which goes to the shown placement's
 * listener; entries are never removed.
 */
public class IronSourceAdapter extends BaseAdapter {

    boolean initialized = false;
    private AdListener listener;
    private String placementId;

    private HashMap<String, PendingReward> pendingRewards = new HashMap<>();

    public IronSourceAdapter() {
        initialize();
    }

    /**
     * Installs new rewarded and interstitial listeners on the IronSource singleton each time it
     * runs, so callbacks reach the adapter constructed last. Always returns true.
     */
    private boolean initialize() {
        if (!initialized) {
            AdLogger.info("init ironsource mediatioin");
            IronSource.setRewardedVideoListener(new RewardedCallback());
            IronSource.setInterstitialListener(new InterstitialCallback());
        }
        return true;
    }

    @Override
    public void loadInterstitial(Context context, String placementId, AdListener listener) {
        // These fields are overwritten on every call, so only the newest request receives
        // interstitial callbacks.
        this.listener = listener;
        this.placementId = placementId;
        // The SDK load takes no placement; placementId is only echoed back in the
        // IronSourceInterstitialAd built on ready.
        IronSource.loadInterstitial();
    }

    @Override
    public void loadRewardedVideo(Activity activity, String placementId, AdListener listener) {
        // A null or empty id maps to "defaultid", so all such requests share one map entry and the
        // later listener replaces the earlier one.
        placementId = TextUtils.isEmpty(placementId) ? "defaultid" : placementId;
        // An available video is reported at once, and the entry is then stored as not pending,
        // so a later availability change to true does not report it loaded again.
        boolean available = IronSource.isRewardedVideoAvailable();
        if (available) {
            listener.onAdLoaded(new RewardedAd(placementId, false));
        }
        pendingRewards.put(placementId, new PendingReward(!available, listener));
    }

    private class InterstitialCallback implements InterstitialListener {

        @Override
        public void onInterstitialAdReady() {
            AdLogger.debug("is int ad available");
            listener.onAdLoaded(new IronSourceInterstitialAd(placementId, false));
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            listener.onAdFailed(new AdError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()));
        }

        @Override
        public void onInterstitialAdOpened() {

        }

        @Override
        public void onInterstitialAdClosed() {
            listener.onAdClosed();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            listener.onAdDisplayed("ironsource");
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            listener.onAdFailed(new AdError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()));
        }

        @Override
        public void onInterstitialAdClicked() {
            listener.onAdClicked();
        }
    }

    /**
     * pending stays true until the first availability report for this entry.
     */
    private static class PendingReward {
        public boolean pending;
        public AdListener listener;

        public PendingReward(boolean pennding, AdListener listener) {
            this.pending = pennding;
            this.listener = listener;
        }
    }

    /**
     * Apart from the reward, these SDK callbacks carry no placement to match, so every stored
     * listener receives every show event.
     */
    private class RewardedCallback implements RewardedVideoListener {

        @Override
        public void onRewardedVideoAdOpened() {
            for (PendingReward pendingRewardLoadRequest : pendingRewards.values()) {
                pendingRewardLoadRequest.listener.onAdDisplayed("ironsource");
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            for (PendingReward pendingRewardLoadRequest : pendingRewards.values()) {
                pendingRewardLoadRequest.listener.onAdClosed();
            }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            AdLogger.debug("ironsource reward ad available:" + available);
            // A change to false is only logged; pending entries stay pending.
            if (available) {
                for (Map.Entry<String, PendingReward> entry : pendingRewards.entrySet()) {
                    if (entry.getValue().pending) {
                        // report each pending request as loaded once
                        entry.getValue().listener.onAdLoaded(new RewardedAd(entry.getKey(), false));
                        entry.getValue().pending = false;
                    }
                }
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {

        }

        @Override
        public void onRewardedVideoAdEnded() {
            for (PendingReward pendingRewardLoadRequest : pendingRewards.values()) {
                pendingRewardLoadRequest.listener.onVideoCompleted();
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            // The reward goes only to the request for the placement that was shown.
            PendingReward pendingRewardLoadRequest = pendingRewards.get(placement.getPlacementName());
            if (pendingRewardLoadRequest != null) {
                pendingRewardLoadRequest.listener.onRewardEarned();
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            for (PendingReward pendingRewardLoadRequest : pendingRewards.values()) {
                pendingRewardLoadRequest.listener.onAdFailed(new AdError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()));
            }
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            for (PendingReward pendingRewardLoadRequest : pendingRewards.values()) {
                pendingRewardLoadRequest.listener.onAdClicked();
            }
        }
    }
}
