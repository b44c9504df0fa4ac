/*
 * Loads AppLovin zone interstitials and incentivized ads through the AppLovin SDK and turns SDK
 * callbacks into AdListener events. Each load creates an AppLovinListener bound to the caller's
 * callback, and overrides its adReceived per ad type to wrap the result in an ad unit. The shared
 * base methods relay click, display, hide, playback-end, reward and load-failure events.
 */
package com.ads.adapter;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.zentafen.winner.adlibrary.AdError;

import java.util.Map;

public class AppLovinAdapter extends BaseAdapter {

    @Override
    public void loadInterstitial(Context context,  String placement, AdListener callback) {
        AppLovinSdk sdk = AppLovinSdk.getInstance(context);
        // The placement string is used as the zone id; on success the ad is wrapped together with
        // this listener instance.
        sdk.getAdService().loadNextAdForZoneId(placement, new AppLovinListener(callback) {
            @Override
            public void adReceived(final AppLovinAd ad) {
                callback.onAdLoaded(new AppLovinInterstitialAdUnit(ad, this));
            }
        });
    }

    @Override
    public void loadRewardedVideo(final Activity activity,  String placement, AdListener callback) {
        // A fresh incentivized object is created per call, and the wrapper receives this object
        // rather than the AppLovinAd passed to adReceived.
        final AppLovinIncentivizedInterstitial incentivized = AppLovinIncentivizedInterstitial.create(placement, AppLovinSdk.getInstance(activity));
        incentivized.preload(new AppLovinListener(callback) {
            @Override
            public void adReceived(AppLovinAd ad) {
                callback.onAdLoaded(new AppLovinIncentivizedAdUnit(incentivized, this));
            }
        });
    }

    /**
     * Implements every AppLovin listener interface so that one object can serve loading, display,
     * click, playback and reward events. Events that are not surfaced, such as quota or rejected
     * rewards, are left empty.
     */
    public static class AppLovinListener implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {
        protected AdListener callback;
        public AppLovinListener(AdListener cb) {
            callback = cb;
        }

        @Override
        public void adReceived(AppLovinAd ad) {
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            // A load failure carries the raw AppLovin code plus readable text from errorMessage.
            callback.onAdFailed(new AdError(errorCode, AppLovinAdapter.errorMessage(errorCode)));
        }

        @Override
        public void adClicked(final AppLovinAd ad) {
            callback.onAdClicked();
        }

        @Override
        public void adDisplayed(final AppLovinAd ad) {
            callback.onAdDisplayed("applovin");
        }

        @Override
        public void adHidden(final AppLovinAd ad) {
            callback.onAdClosed();
        }

        @Override
        public void videoPlaybackBegan(final AppLovinAd ad) {
        }

        @Override
        public void videoPlaybackEnded(final AppLovinAd ad, final double percentViewed, final boolean fullyWatched) {
            callback.onVideoCompleted();
        }

        @Override
        public void userOverQuota(final AppLovinAd ad, final Map<String, String> response) {
        }

        @Override
        public void userRewardRejected(final AppLovinAd ad, final Map<String, String> response) {
        }

        @Override
        public void validationRequestFailed(final AppLovinAd ad, final int errorCode) {
        }

        @Override
        public void userRewardVerified(final AppLovinAd ad, final Map<String, String> response) {
            // Only a verified reward grants the reward; over-quota, rejected and failed-validation
            // responses are ignored.
            callback.onRewardEarned();
        }

        @Override
        public void userDeclinedToViewAd(final AppLovinAd ad) {
        }
    }

    /**
     * Maps the codes handled in the switch to short text; any other code falls to the generic
     * form, e.g. 42 gives "error code:42".
     */
    private static String errorMessage(int error) {
        String error_msg = "";
        switch(error) {
            case -103:
                error_msg += "no network";
                break;
            case -102:
                error_msg += "fetch timeout";
                break;
            case 204:
                error_msg += "no fill";
                break;
            case -7:
                error_msg += "invalid zone";
                break;
            case -6:
                error_msg += "render error";
                break;
            case -300:
                error_msg += "no ad preloaded";
                break;
            default:
                error_msg += "error code:" + error;
        }
        return error_msg;
    }
}
