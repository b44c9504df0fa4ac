/*
 * Unity Ads adapter for banners, interstitials and rewarded videos. Every load needs initialize(),
 * which starts the SDK with the AdManager activity and registers one UnityAdsListener, and also
 * UnityAds.isInitialized(). Interstitial and rewarded loads report an already ready placement at
 * once and store a PendingLoad per placement id in callbacks; the shared listener later uses that
 * entry to report a delayed load, start, completion, reward, failure and close. Banners instead
 * get a listener set on UnityBanners for each load.
 */
package com.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.AdSize;
import com.zentafen.winner.adlibrary.internal.AdLogger;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import java.util.HashMap;

public class UnityAdapter extends BaseAdapter{
    private UnityAdsListener listener;
    /**
     * Records only that initialize() has called UnityAds.initialize; loads also check
     * UnityAds.isInitialized().
     */
    boolean initialized = false;
    /**
     * One entry per placement id; a new load for the same placement replaces the entry, so later
     * SDK events reach only the newest listener.
     */
    private HashMap<String, PendingLoad> callbacks = new HashMap<>();

    @Override
    public void loadBanner(Context context, String placementId, final AdSize size, AdListener listener) {
        if (initialize() && UnityAds.isInitialized()) {
            Activity activity = AdManager.getInstance().getActivity();
            if (activity == null) {
                listener.onAdFailed(AdError.NOT_INITIALIZED);
            } else {
                // The banner listener is global to UnityBanners, so each load replaces the
                // listener of the one before.
                UnityBanners.setBannerListener(new IUnityBannerListener() {
                    @Override
                    public void onUnityBannerLoaded(String s, View view) {
                        listener.onAdLoaded(new UnityBannerAd(s, view));
                    }

                    @Override
                    public void onUnityBannerUnloaded(String s) {

                    }

                    @Override
                    public void onUnityBannerShow(String s) {
                        listener.onAdDisplayed("unity");
                    }

                    @Override
                    public void onUnityBannerClick(String s) {
                        listener.onAdClicked();
                    }

                    @Override
                    public void onUnityBannerHide(String s) {

                    }

                    @Override
                    public void onUnityBannerError(String s) {
                        listener.onAdFailed(new AdError(0, s));
                    }
                });
                UnityBanners.destroy();
                // Loads into the AdManager activity checked above, not the context argument.
                UnityBanners.loadBanner(AdManager.getInstance().getActivity(), placementId);
            }
        } else {
            listener.onAdFailed(AdError.NOT_INITIALIZED);
        }
    }


    @Override
    public void loadInterstitial(Context context, String placementId, AdListener listener) {
        if (initialize() && UnityAds.isInitialized()) {
            boolean ready = UnityAds.isReady(placementId);
            // A ready placement is reported now and stored with false, so onUnityAdsReady will not
            // report it again; otherwise true marks a load still owed to the listener.
            if (ready) {
                listener.onAdLoaded(new UnityInterstitialAd(placementId));
            }
            callbacks.put(placementId, new PendingLoad(!ready, listener));
        } else {
            listener.onAdFailed(AdError.NOT_INITIALIZED);
        }
    }

    @Override
    public void loadRewardedVideo(final Activity activity, String placementId, final AdListener listener) {
        if (initialize() && UnityAds.isInitialized()) {
            boolean ready = UnityAds.isReady(placementId);
            if (ready) {
                // Rewarded placements use the same UnityInterstitialAd wrapper and the same
                // callbacks map as interstitials.
                listener.onAdLoaded(new UnityInterstitialAd(placementId));
            }
            callbacks.put(placementId, new PendingLoad(!ready, listener));
        } else {
            listener.onAdFailed(AdError.NOT_INITIALIZED);
        }
    }

    private boolean initialize() {
        // Returns false only while uninitialized with no activity; after the first success it
        // returns true without touching the SDK, so the listener is added once.
        if (!initialized) {
            Activity activity = AdManager.getInstance().getActivity();
            if (activity != null) {
                initialized = true;
                listener = new UnityAdsListener();
                UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID");
                UnityAds.addListener(listener);
            } else {
                return false;
            }
        }
        return true;
    }

    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {
            // Reports at most one delayed load per pending entry: the flag is cleared after the
            // call, so a second ready event for the same placement is ignored.
            if (callbacks.containsKey(placementId) && callbacks.get(placementId).ready) {
                callbacks.get(placementId).callback.onAdLoaded(new UnityInterstitialAd(placementId));
                callbacks.get(placementId).ready = false;
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            AdLogger.debug("unity ad start:" + placementId);
            if (callbacks.containsKey(placementId)) {
                callbacks.get(placementId).callback.onAdDisplayed("unity");
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            AdLogger.debug("unity ad finish:" + placementId + " state:" + finishState.toString());
            if (callbacks.containsKey(placementId)) {
                // COMPLETED reports video completion then reward, SKIPPED adds nothing, ERROR
                // reports INTERNAL_ERROR; every tracked placement then gets onAdClosed.
                if (finishState == UnityAds.FinishState.COMPLETED) {
                    callbacks.get(placementId).callback.onVideoCompleted();
                    callbacks.get(placementId).callback.onRewardEarned();
                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                } else if(finishState == UnityAds.FinishState.ERROR){
                    callbacks.get(placementId).callback.onAdFailed(AdError.INTERNAL_ERROR);
                }
                callbacks.get(placementId).callback.onAdClosed();
            } else {
                AdLogger.error("no callback found for unity ad placement:" + placementId);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {
            // SDK errors are only logged and sent to crash reporting as a caught exception; no
            // stored listener is called.
            AdLogger.error("unity error:" + placementId);
            CrashReport.postCatchedException(new Throwable("unity ad:"+placementId));

        }
    }

    /**
     * ready true means the listener still awaits onAdLoaded from onUnityAdsReady.
     */
    private static class PendingLoad {
        public boolean ready;
        public AdListener callback;

        public PendingLoad(boolean ready, AdListener callback) {
            this.ready = ready;
            this.callback = callback;
        }
    }
}
