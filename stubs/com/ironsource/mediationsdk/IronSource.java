// Stand-in for the ironSource mediation SDK: init always succeeds, rewarded videos and the
// offerwall are available once their ad unit is initialised, interstitials load at once. Showing
// reports opened, rewarded (for rewarded videos) and closed, each posted to the main looper. No real
// ad is shown.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL }

    private static RewardedVideoListener rewardedListener;
    private static InterstitialListener interstitialListener;
    private static OfferwallListener offerwallListener;
    private static ISDemandOnlyRewardedVideoListener demandOnlyRewardedListener;
    private static ISDemandOnlyInterstitialListener demandOnlyInterstitialListener;
    private static boolean rewardedAvailable;
    private static boolean interstitialReady;
    private static boolean offerwallAvailable;
    private static final Set<String> demandOnlyInterstitials = new HashSet<>();
    private static final Set<String> demandOnlyRewarded = new HashSet<>();

    /**
     * Interstitials need no init here. Only rewarded video and offerwall are marked available,
     * posted to the main looper, with no network call.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        for (AD_UNIT unit : adUnits) {
            if (unit == AD_UNIT.REWARDED_VIDEO) {
                post(() -> {
                    rewardedAvailable = true;
                    if (rewardedListener != null) rewardedListener.onRewardedVideoAvailabilityChanged(true);
                });
            } else if (unit == AD_UNIT.OFFERWALL) {
                post(() -> {
                    offerwallAvailable = true;
                    if (offerwallListener != null) offerwallListener.onOfferwallAvailable(true);
                });
            }
        }
    }

    /**
     * Does nothing, yet the demand-only load and show calls below work without it.
     */
    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void setUserId(String userId) {
    }

    /**
     * The listener is dropped, so nothing is ever logged to it in this stub.
     */
    public static void setLogListener(LogListener listener) {
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void setAdaptersDebug(boolean enabled) {
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        post(() -> {
            interstitialReady = true;
            if (interstitialListener != null) interstitialListener.onInterstitialAdReady();
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * Reports opened, show succeeded and closed even if no interstitial was loaded; no show-failed
     * callback is ever made here.
     */
    public static void showInterstitial(String placementName) {
        interstitialReady = false;
        InterstitialListener l = interstitialListener;
        if (l == null) return;
        post(l::onInterstitialAdOpened);
        post(l::onInterstitialAdShowSucceeded);
        post(l::onInterstitialAdClosed);
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAvailable;
    }

    /**
     * Fires the whole open-to-close sequence with a reward even when isRewardedVideoAvailable is
     * false, and availability stays true afterwards; nothing is shown.
     */
    public static void showRewardedVideo(String placementName) {
        RewardedVideoListener l = rewardedListener;
        if (l == null) return;
        post(l::onRewardedVideoAdOpened);
        post(l::onRewardedVideoAdStarted);
        post(l::onRewardedVideoAdEnded);
        post(() -> l.onRewardedVideoAdRewarded(new Placement(placementName)));
        post(l::onRewardedVideoAdClosed);
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        demandOnlyRewardedListener = listener;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        demandOnlyInterstitialListener = listener;
    }

    public static void loadISDemandOnlyInterstitial(String instanceId) {
        post(() -> {
            demandOnlyInterstitials.add(instanceId);
            if (demandOnlyInterstitialListener != null) demandOnlyInterstitialListener.onInterstitialAdReady(instanceId);
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return demandOnlyInterstitials.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        demandOnlyInterstitials.remove(instanceId);
        ISDemandOnlyInterstitialListener l = demandOnlyInterstitialListener;
        if (l == null) return;
        post(() -> l.onInterstitialAdOpened(instanceId));
        post(() -> l.onInterstitialAdClosed(instanceId));
    }

    public static void loadISDemandOnlyRewardedVideo(String instanceId) {
        post(() -> {
            demandOnlyRewarded.add(instanceId);
            if (demandOnlyRewardedListener != null) demandOnlyRewardedListener.onRewardedVideoAdLoadSuccess(instanceId);
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return demandOnlyRewarded.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        demandOnlyRewarded.remove(instanceId);
        ISDemandOnlyRewardedVideoListener l = demandOnlyRewardedListener;
        if (l == null) return;
        post(() -> l.onRewardedVideoAdOpened(instanceId));
        post(() -> l.onRewardedVideoAdRewarded(instanceId));
        post(() -> l.onRewardedVideoAdClosed(instanceId));
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static boolean isOfferwallAvailable() {
        return offerwallAvailable;
    }

    public static void showOfferwall() {
        OfferwallListener l = offerwallListener;
        if (l == null) return;
        post(l::onOfferwallOpened);
        post(l::onOfferwallClosed);
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
