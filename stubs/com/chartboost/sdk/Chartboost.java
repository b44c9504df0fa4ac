// Stand-in for the Chartboost SDK: start always succeeds, caching a location succeeds at
// once and showing it reports displayed, completed (rewarded videos) and closed, in that order; all
// delegate calls are posted to the main looper. No real ad is shown.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static ChartboostDelegate delegate;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();

    /**
     * The app ID and signature are ignored here, whereas the Chartboost SDK uses them to
     * authenticate the app.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        post(d -> d.didInitialize());
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static void cacheInterstitial(String location) {
        post(d -> {
            if (!d.shouldRequestInterstitial(location)) return;
            interstitials.add(location);
            d.didCacheInterstitial(location);
        });
    }

    public static void showInterstitial(String location) {
        if (delegate != null && !delegate.shouldDisplayInterstitial(location)) return;
        if (!interstitials.remove(location)) return;
        post(d -> d.willDisplayInterstitial(location));
        post(d -> d.didDisplayInterstitial(location));
        post(d -> d.didDismissInterstitial(location));
        post(d -> d.didCloseInterstitial(location));
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void cacheRewardedVideo(String location) {
        post(d -> {
            rewardedVideos.add(location);
            d.didCacheRewardedVideo(location);
        });
    }

    public static void showRewardedVideo(String location) {
        if (delegate != null && !delegate.shouldDisplayRewardedVideo(location)) return;
        if (!rewardedVideos.remove(location)) return;
        post(d -> d.willDisplayVideo(location));
        post(d -> d.didDisplayRewardedVideo(location));
        // The reward is fixed at 1, unlike Chartboost, which reports the amount configured for the
        // location.
        post(d -> d.didCompleteRewardedVideo(location, 1));
        post(d -> d.didDismissRewardedVideo(location));
        post(d -> d.didCloseRewardedVideo(location));
    }

    private interface Event {
        void run(ChartboostDelegate delegate);
    }

    private static void post(Event event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (delegate != null) event.run(delegate);
        });
    }
}
