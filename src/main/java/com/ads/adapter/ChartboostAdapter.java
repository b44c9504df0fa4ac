/*
 * Drives Chartboost interstitial and rewarded video loading and routes the SDK's global delegate
 * callbacks back to the listener registered for each location. A load first makes sure the
 * delegate is registered, which needs an Activity from AdManager. It then either reports an
 * already-cached ad at once or asks Chartboost to cache one and waits for the didCache or
 * didFailToLoad callback. The callbacks map, keyed by location string, is the only link between
 * those asynchronous callbacks and the caller's AdListener, and both ad types share it.
 */
package com.ads.adapter;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.AdSize;
import com.zentafen.winner.adlibrary.internal.AdLogger;
import com.zentafen.winner.common.utils.Logger;

import java.util.HashMap;

public class ChartboostAdapter extends BaseAdapter {
    /**
     * Per-location record holding the listener that receives events and whether a cache request is
     * outstanding.
     */
    private static class CallbackEntry {
        public boolean loading;
        public AdListener callback;
        public CallbackEntry(boolean loading, AdListener callback) {
            this.loading = loading;
            this.callback = callback;
        }
    }
    /**
     * Set once the delegate has been handed to Chartboost, and stays true for the life of this
     * adapter.
     */
    boolean initialized = false;
    /**
     * Maps each location to its latest entry. Each load replaces any previous entry for that
     * location, so events from an earlier request reach the newest listener. An interstitial and a
     * rewarded video that use the same location name share one entry.
     */
    private HashMap<String, CallbackEntry> callbacks = new HashMap<String, CallbackEntry>();

    /**
     * Clears the loading flag for a known location; locations without an entry are ignored, so
     * delegate events for unregistered locations do not throw.
     */
    private void resetLoading(String placement) {
        if (callbacks.containsKey(placement)) {
            callbacks.get(placement).loading = false;
        }
    }
    /**
     * The single delegate registered with the SDK, which looks up the listener by location for
     * every event. Close, click and completion events log an error when no entry exists, while
     * cache and failure events for such locations are dropped without a log.
     */
    public ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public boolean shouldRequestInterstitial(String location) {
            Logger.debug("ChartboostAdapter", "Should request interstitial at " + location + "?");
            return true;
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            Logger.debug("ChartboostAdapter", "Should display interstitial at " + location + "?");
            return true;
        }

        @Override
        public void didCacheInterstitial(String location) {
            Logger.debug("ChartboostAdapter", "Interstitial cached at " + location);
            resetLoading(location);
            // A fresh ad unit is built for the cached location, and the entry stays in the map so
            // later click and close events can still find the listener.
            if (callbacks.containsKey(location)) {
                callbacks.get(location).callback.onAdLoaded(new ChartboostInterstitialAdUnit(location));
            }
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError e) {
            Logger.debug("ChartboostAdapter", "Interstitial failed to load at " + location + " with error: " + e.name());
            resetLoading(location);
            AdError error = AdError.CHARTBOOST_ERROR;
            if (e != null) {
                error.message = e.name();
            }
            if (callbacks.containsKey(location)) {
                callbacks.get(location).callback.onAdFailed(error);
            }
        }

        @Override
        public void willDisplayInterstitial(String location) {
            Logger.debug("ChartboostAdapter", "Will display interstitial at " + location);
        }

        @Override
        public void didDismissInterstitial(String location) {
            Logger.debug("ChartboostAdapter", "Interstitial dismissed at " + location);
        }

        @Override
        public void didCloseInterstitial(String location) {
            Logger.debug("ChartboostAdapter", "Interstitial closed at " + location);
            // Close is the only end-of-display event forwarded; dismiss only logs.
            if (callbacks.containsKey(location)) {
                callbacks.get(location).callback.onAdClosed();
            } else {
                AdLogger.error("no callback found for unity ad placement:" + location);
            }
        }

        @Override
        public void didClickInterstitial(String location) {
            Logger.debug("ChartboostAdapter", "Interstitial clicked at " + location);
            if (callbacks.containsKey(location)) {
                callbacks.get(location).callback.onAdClicked();
            } else {
                AdLogger.error("no callback found for unity ad placement:" + location);
            }
        }

        @Override
        public void didDisplayInterstitial(String location) {
            Logger.debug("ChartboostAdapter", "Interstitial displayed at " + location);
            // Displaying clears the loading flag as well, like caching and failure do.
            resetLoading(location);
        }

        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            Logger.debug("ChartboostAdapter", "Should display rewarded video at " + location + "?");
            return true;
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            Logger.debug("ChartboostAdapter", "Did cache rewarded video " + location);
            resetLoading(location);
            if (callbacks.containsKey(location)) {
                callbacks.get(location).callback.onAdLoaded(new ChartboostRewardedAdUnit(location));
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError e) {
            Logger.debug("ChartboostAdapter", "Rewarded Video failed to load at " + location + " with error: " + e.name());
            resetLoading(location);
            AdError error = AdError.CHARTBOOST_ERROR;
            if (e != null) {
                error.message = e.name();
            }
            if (callbacks.containsKey(location)) {
                callbacks.get(location).callback.onAdFailed(error);
            }
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            Logger.debug("ChartboostAdapter", "Rewarded video dismissed at " + location);
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            Logger.debug("ChartboostAdapter", "Rewarded video closed at " + location);
            if (callbacks.containsKey(location)) {
                callbacks.get(location).callback.onAdClosed();
            } else {
                AdLogger.error("no callback found for unity ad placement:" + location);
            }
        }

        @Override
        public void didClickRewardedVideo(String location) {
            Logger.debug("ChartboostAdapter", "Rewarded video clicked at " + location);
            if (callbacks.containsKey(location)) {
                callbacks.get(location).callback.onAdClicked();
            } else {
                AdLogger.error("no callback found for unity ad placement:" + location);
            }
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            Logger.debug("ChartboostAdapter", "Rewarded video completed at " + location + "for reward: " + reward);
            // The SDK's single completion event becomes two listener calls, video completion first
            // and then the reward; the reward amount is only logged.
            if (callbacks.containsKey(location)) {
                callbacks.get(location).callback.onVideoCompleted();
                callbacks.get(location).callback.onRewardEarned();
            } else {
                AdLogger.error("no callback found for unity ad placement:" + location);
            }
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            Logger.debug("ChartboostAdapter", "Rewarded video displayed at " + location);
        }

        @Override
        public void willDisplayVideo(String location) {
            Logger.debug("ChartboostAdapter", "Will display video at " + location);
        }

        @Override
        public void didInitialize() {
            Logger.debug("ChartboostAdapter", "Chartboost SDK is initialized and ready!");
        }
    };

    @Override
    public void loadInterstitial(Context context,  String placement, AdListener listener) {
        // If no Activity is available yet, the load fails at once with NOT_INITIALIZED and nothing
        // is stored; a later load retries the registration.
        if (!initialize()) {
            listener.onAdFailed(AdError.NOT_INITIALIZED);
            return;
        }

        // An already-cached ad is reported synchronously, before the entry is stored below.
        // Otherwise a cache request is started and the result arrives through the delegate.
        if (Chartboost.hasInterstitial(placement)) {
            listener.onAdLoaded(new ChartboostInterstitialAdUnit(placement));
        } else {
            Chartboost.cacheInterstitial(placement);
        }

        // The entry is stored in both cases, marked as loading even when the ad was already
        // cached.
        callbacks.put(placement, new CallbackEntry(true, listener));
    }

    @Override
    public void loadRewardedVideo(Activity activity,  String placement, AdListener listener) {
        if (!initialize()) {
            listener.onAdFailed(AdError.NOT_INITIALIZED);
            return;
        }
        // Same flow as interstitials, using the rewarded cache and ad unit.
        if (Chartboost.hasRewardedVideo(placement)) {
            listener.onAdLoaded(new ChartboostRewardedAdUnit(placement));
        } else {
            Chartboost.cacheRewardedVideo(placement);
        }
        callbacks.put(placement, new CallbackEntry(true, listener));
    }

    @Override
    public void loadBanner(Context context,  String placement, AdSize size, AdListener listener) {
        // banner loading is a no-op here
    }

    // registers the delegate once an activity is available
    private boolean initialize() {
        if (!initialized) {
            // The Activity is only checked for presence and is not passed to Chartboost; once
            // registration succeeds, later calls skip the check.
            Activity act = AdManager.getInstance().getActivity();
            if (act != null) {
                initialized = true;

                Chartboost.setDelegate(delegate);
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
}
