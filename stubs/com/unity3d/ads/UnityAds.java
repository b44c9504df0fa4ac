// Stand-in for the Unity Ads SDK: initialize() succeeds at once; a placement starts
// loading the first time it is asked about and is ready at once (onUnityAdsReady posted to the main
// looper). show() reports start and a completed finish, each posted. No real ad is shown.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState { COMPLETED, SKIPPED, ERROR }

    public enum UnityAdsError {}

    private static boolean initialized;
    private static final Set<IUnityAdsListener> listeners = new HashSet<>();
    private static final Set<String> loading = new HashSet<>();
    private static final Set<String> ready = new HashSet<>();

    public static void initialize(Activity activity, String gameId) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static boolean isReady(String placementId) {
        if (initialized && !ready.contains(placementId) && loading.add(placementId)) {
            post(() -> {
                loading.remove(placementId);
                ready.add(placementId);
                for (IUnityAdsListener l : listeners) l.onUnityAdsReady(placementId);
            });
        }
        return ready.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {
        if (!ready.remove(placementId)) return;
        post(() -> {
            for (IUnityAdsListener l : listeners) l.onUnityAdsStart(placementId);
        });
        post(() -> {
            for (IUnityAdsListener l : listeners) l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
