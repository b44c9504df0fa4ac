// Stand-in for the Unity Ads SDK (the one banner): it loads at once as an empty
// frame; attaching it to a window reports it shown. Callbacks are posted to the main looper. No real
// ad is shown.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class UnityBanners {
    private static IUnityBannerListener listener;
    private static FrameLayout banner;

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void loadBanner(Activity activity, String placementId) {
        FrameLayout view = new FrameLayout(activity) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                post(() -> listener.onUnityBannerShow(placementId));
            }
        };
        banner = view;
        post(() -> listener.onUnityBannerLoaded(placementId, view));
    }

    public static void destroy() {
        if (banner != null && banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) event.run();
        });
    }
}
