/*
 * Vungle adapter: each load stores the caller's listener in callbacks under its placement id and
 * calls Vungle.loadAd with one of three shared callback objects, chosen by ad kind. Those
 * callbacks look up the listener by placement id on every event. MREC loads yield a native MREC
 * view in a BannerAdWrapper, interstitials a VungleInterstitialAd and rewarded videos a
 * VungleAdPlayer; the latter two receive defaultCallback. SDK init results are only logged.
 */
package com.ads.adapter;

import android.app.Activity;
import android.content.Context;

import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.AdSize;
import com.zentafen.winner.adlibrary.internal.AdLogger;
import com.zentafen.winner.adlibrary.internal.AdSource;
import com.zentafen.winner.adlibrary.internal.NativeType;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

import java.util.HashMap;

public class VungleAdapter extends BaseAdapter {
    /**
     * Newest listener per placement id; a repeated load for the same placement replaces the
     * previous one.
     */
    private HashMap<String, AdListener> callbacks = new HashMap<>();
    /**
     * Load callback for interstitials and the object handed to every VungleInterstitialAd and
     * VungleAdPlayer.
     */
    private VungleCallback defaultCallback = new VungleCallback();
    /**
     * Load and play callback for MREC loads.
     */
    private VungleLoadCallback loadListener = new  VungleLoadCallback();
    /**
     * Load callback for rewarded videos.
     */
    private VungleNativeCallback nativeListener = new VungleNativeCallback();


    public static void init(Context context) {
        // Success and errors are only logged; auto-cache notices are ignored.
        Vungle.init("YOUR_VUNGLE_APP_ID", context, new InitCallback() {
            @Override
            public void onSuccess() {
                AdLogger.info("vungle init success");
            }

            @Override
            public void onError(VungleException e) {
                e.printStackTrace();
                AdLogger.error("vungle init error:" + e.toString());
            }

            @Override
            public void onAutoCacheAdAvailable(String s) {
            }
        });
    }

    @Override
    public void loadMrec(Context context, final String placementId, AdSize adType, NativeType nativeType, AdSource adSource, AdListener listener) {
        // Stored before loadAd so the callback finds the listener by placement id whenever it
        // fires.
        callbacks.put(placementId, listener);
        Vungle.loadAd(placementId, loadListener);
    }

    @Override
    public void loadInterstitial(Context context, final String placementId, AdListener listener) {
        callbacks.put(placementId, listener);
        Vungle.loadAd(placementId, defaultCallback);
    }

    @Override
    public void loadRewardedVideo(Activity activity, final String placementId, AdListener listener) {
        callbacks.put(placementId, listener);
        Vungle.loadAd(placementId, this.nativeListener);
    }

    private class VungleNativeCallback extends VungleCallback{

        /**
         * Overrides only the load result; errors and play events behave as in VungleCallback.
         */
        @Override
        public void onAdLoad(String s) {
            VungleAdPlayer inter = new VungleAdPlayer(s, defaultCallback);
            callbacks.get(s).onAdLoaded(inter);
        }
    }

    private class VungleCallback implements LoadAdCallback, PlayAdCallback {
        @Override
        public void onAdLoad(String s) {
            VungleInterstitialAd inter = new VungleInterstitialAd(s, defaultCallback);
            callbacks.get(s).onAdLoaded(inter);
        }

        @Override
        public void onError(String s, VungleException e) {
            AdLogger.error("vungle load error:" + e.toString());
            try {
                // Reports Vungle's exception code and message; for code 9 it then reruns init with
                // the AdManager activity.
                callbacks.get(s).onAdFailed(new AdError(e.getExceptionCode(), e.getLocalizedMessage()));
                if (e.getExceptionCode() == 9) {
                    VungleAdapter.init(AdManager.getInstance().getActivity());
                }
            } catch (ClassCastException ce) {
                ce.printStackTrace();
                callbacks.get(s).onAdFailed(AdError.LOAD_TIMEOUT);
            }
        }

        @Override
        public void onAdStart(String s) {
            callbacks.get(s).onAdDisplayed("vungle");
        }

        @Override
        public void onAdEnd(String s, boolean b, boolean b1) {
            // When the first flag is true, reward is reported before video completion, the reverse
            // of the Unity adapter; close is reported either way.
            if (b) {
                callbacks.get(s).onRewardEarned();
                callbacks.get(s).onVideoCompleted();
            }
            callbacks.get(s).onAdClosed();
        }

        /**
         * The single-argument end, reward, leave-app and click events are ignored, so this
         * callback reports no clicks.
         */
        @Override
        public void onAdEnd(String s) {

        }

        @Override
        public void onAdRewarded(String s) {

        }

        @Override
        public void onAdLeftApplication(String s) {

        }

        @Override
        public void onAdClick(String s) {

        }
    }
    /**
     * Unlike VungleCallback, this callback reports clicks through onAdClick.
     */
    private class VungleLoadCallback implements LoadAdCallback, PlayAdCallback{

        @Override
        public void onAdLoad(String s) {
            com.vungle.warren.AdConfig config = new com.vungle.warren.AdConfig();
            config.setAdSize(com.vungle.warren.AdConfig.AdSize.VUNGLE_MREC);
            // This object is passed as the play callback, so the native ad's start and click
            // events arrive here. Its onAdEnd does nothing, so no close is ever reported. When
            // getNativeAd returns null, the listener is told the load failed.
            VungleNativeAd nativeAd = Vungle.getNativeAd(s, config, this);
            if (nativeAd != null) {
                // The rendered native view is wrapped with the native ad, the network name and the
                // placement id.
                callbacks.get(s).onAdLoaded(new BannerAdWrapper(nativeAd.renderNativeView(), nativeAd, "vungle", s));
            } else {
                callbacks.get(s).onAdFailed(AdError.LOAD_TIMEOUT);
            }
        }

        @Override
        public void onError(String s, VungleException e) {
            AdLogger.error("vungle load error:" + e.toString());
            try {
                // Reruns init before reporting the failure, the reverse order of VungleCallback.
                if (e.getExceptionCode() == 9) {
                    VungleAdapter.init(AdManager.getInstance().getActivity());
                }
                callbacks.get(s).onAdFailed(new AdError(e.getExceptionCode(), e.getLocalizedMessage()));
            } catch (ClassCastException ce) {
                ce.printStackTrace();
                callbacks.get(s).onAdFailed(AdError.LOAD_TIMEOUT);
            }

        }

        @Override
        public void onAdStart(String s) {
            // Start events of the native MREC are reported as a display.
            callbacks.get(s).onAdDisplayed("vungle");
        }

        @Override
        public void onAdEnd(String s, boolean b, boolean b1) {
        }

        @Override
        public void onAdEnd(String s) {

        }

        @Override
        public void onAdRewarded(String s) {

        }

        @Override
        public void onAdLeftApplication(String s) {

        }

        @Override
        public void onAdClick(String s) {
            callbacks.get(s).onAdClicked();
        }
    }
}
