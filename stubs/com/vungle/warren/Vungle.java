// Stand-in for the Vungle SDK: init always succeeds, a placement loads at once and
// can then be played once. Playing reports start, reward and end, in that order, each posted to the
// main looper. No real ad is shown.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    private static final Set<String> loaded = new HashSet<>();
    private static Context appContext;

    public static void init(String appId, Context context, InitCallback callback) {
        appContext = context.getApplicationContext();
        post(callback::onSuccess);
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        post(() -> {
            loaded.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        loaded.remove(placementId);
        post(() -> callback.onAdStart(placementId));
        post(() -> callback.onAdRewarded(placementId));
        post(() -> callback.onAdEnd(placementId, true, false));
        post(() -> callback.onAdEnd(placementId));
    }

    /** Gives an empty view for a loaded placement, or null when none is loaded or init has not run. */
    public static VungleNativeAd getNativeAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (appContext == null || !loaded.remove(placementId)) return null;
        return new VungleNativeAd(appContext, placementId, callback);
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
