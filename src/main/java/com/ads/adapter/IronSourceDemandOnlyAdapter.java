/*
 * Loads IronSource demand-only interstitial and rewarded ads per placement and routes each SDK
 * callback back to the AdListener that requested that placement. Each load records its listener in
 * a map keyed by placement id and then asks the SDK to load that id. The SDK callbacks carry the
 * id back, and the inner callback classes look the listener up in the same map. Both maps keep
 * only the latest listener per id and entries are never removed, so the listener stays reachable
 * for later show, click and close events.
 */
package com.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.internal.AdLogger;

import java.util.HashMap;

public class IronSourceDemandOnlyAdapter extends BaseAdapter {
    boolean initialized = false;

    /**
     * Holds the latest listener for each interstitial placement id; a second load of the same id
     * replaces the first.
     */
    private HashMap<String, AdListener> interstitialListeners = new HashMap<>();

    private HashMap<String, AdListener> rewardedListeners = new HashMap<>();


    /**
     * Registers this instance's two callback objects with IronSource's static listener setters;
     * those callbacks then read this instance's maps.
     */
    public IronSourceDemandOnlyAdapter() {
        initialize();
    }

    private boolean initialize() {
        if (!initialized) {
            AdLogger.info("init ironsource demand only");
            IronSource.setISDemandOnlyRewardedVideoListener(new DemandOnlyRewardedCallback());
            IronSource.setISDemandOnlyInterstitialListener(new DemandOnlyInterstitialCallback());
        }
        return true;
    }

    @Override
    public void loadInterstitial(Context context, String placementId, AdListener listener) {
        // Null or empty ids fall back to "defaultid", and the same normalized id is both the map
        // key and the id sent to the SDK, so callbacks for it find this listener. Example:
        // loadInterstitial(ctx, "", l) stores l under "defaultid" and loads "defaultid".
        placementId = TextUtils.isEmpty(placementId) ? "defaultid" : placementId;
        // The listener is stored before the SDK load starts, because the ready or failed callback
        // looks it up by id.
        interstitialListeners.put(placementId, listener);
        IronSource.loadISDemandOnlyInterstitial(placementId);
    }

    @Override
    public void loadRewardedVideo(Activity activity, String placementId, AdListener listener) {
        placementId = TextUtils.isEmpty(placementId) ? "defaultid" : placementId;
        rewardedListeners.put(placementId, listener);
        IronSource.loadISDemandOnlyRewardedVideo(placementId);
    }

    private class DemandOnlyInterstitialCallback implements ISDemandOnlyInterstitialListener {

        @Override
        public void onInterstitialAdReady(String placementId) {
            AdLogger.debug("is int ad available");
            // Wraps the ad with the same placement id and the flag true, where the mediation
            // adapter passes false; there is no null check, so this relies on a load for this id
            // having stored a listener.
            interstitialListeners.get(placementId).onAdLoaded(new IronSourceInterstitialAd(placementId, true));
        }


        @Override
        public void onInterstitialAdLoadFailed(String placementId, IronSourceError ironSourceError) {
            interstitialListeners.get(placementId).onAdFailed(new AdError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()));
        }

        @Override
        public void onInterstitialAdOpened(String placementId) {
            // Shows are reported under the network label "isdl", the same label used for rewarded
            // ads.
            interstitialListeners.get(placementId).onAdDisplayed("isdl");
        }

        @Override
        public void onInterstitialAdClosed(String placementId) {
            interstitialListeners.get(placementId).onAdClosed();
        }


        @Override
        public void onInterstitialAdShowFailed(String placementId, IronSourceError ironSourceError) {
            interstitialListeners.get(placementId).onAdFailed(new AdError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()));
        }

        @Override
        public void onInterstitialAdClicked(String placementId) {
            interstitialListeners.get(placementId).onAdClicked();
        }
    }


    /**
     * Every callback goes only to the listener stored for its placementId.
     */
    private class DemandOnlyRewardedCallback implements ISDemandOnlyRewardedVideoListener {


        @Override
        public void onRewardedVideoAdOpened(String placementId) {
            // Opened, closed and load-failed lookups skip an id with no stored listener; the other
            // rewarded callbacks call the stored listener directly.
            AdListener pendingRewardLoadRequest = rewardedListeners.get(placementId);
            if (pendingRewardLoadRequest != null) {
                pendingRewardLoadRequest.onAdDisplayed("isdl");
            }
        }

        @Override
        public void onRewardedVideoAdClosed(String placementId) {
            AdListener pendingRewardLoadRequest = rewardedListeners.get(placementId);
            if (pendingRewardLoadRequest != null) {
                pendingRewardLoadRequest.onAdClosed();
            }
        }

        @Override
        public void onRewardedVideoAdLoadSuccess(String placementId) {
            AdLogger.debug("ironsource reward ad load success:" + placementId);
            // Builds the RewardedAd with the SDK-reported id, which matches the key stored by
            // loadRewardedVideo, including the "defaultid" fallback.
            rewardedListeners.get(placementId).onAdLoaded(new RewardedAd(placementId, true));
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String placementId, IronSourceError ironSourceError) {
            AdListener adListener = rewardedListeners.get(placementId);
            if (adListener != null) {
                adListener.onAdFailed(new AdError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()));
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(String placementId) {
            rewardedListeners.get(placementId).onRewardEarned();
        }

        @Override
        public void onRewardedVideoAdShowFailed(String placementId, IronSourceError ironSourceError) {
            rewardedListeners.get(placementId).onAdFailed(new AdError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()));
        }

        @Override
        public void onRewardedVideoAdClicked(String placementId) {
            rewardedListeners.get(placementId).onAdClicked();
        }
    }
}
