/*
 * Adapts AppLovin MAX banner, MREC, interstitial and rewarded ads to the library's AdListener
 * callbacks. Banner and MREC loads build a MaxAdView for the Activity and translate view events
 * inline. Interstitial and rewarded loads attach a MaxListener subclass whose onAdLoaded wraps the
 * loaded MAX object in the library's ad type. describeErrorCode turns error codes into AdError
 * messages, and resolveNetworkName shortens the network names MAX reports to a known label before
 * they reach listeners.
 */
package com.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.AdSize;
import com.zentafen.winner.adlibrary.internal.AdLogger;
import com.zentafen.winner.adlibrary.internal.AdSource;
import com.zentafen.winner.adlibrary.internal.NativeType;
import com.zentafen.winner.common.utils.Logger;
import com.tencent.bugly.crashreport.CrashReport;

public class MaxAdapter extends BaseAdapter {

    /**
     * Forwards MAX full-screen and rewarded events to one AdListener. Its own onAdLoaded only
     * logs, so a load reports success only when a subclass overrides it, as loadInterstitial and
     * loadRewardedVideo do.
     */
    public static class MaxListener implements MaxAdListener, MaxRewardedAdListener {
        AdListener listener;

        public MaxListener(AdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {

        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            Logger.debug("MaxAdapter", "data=onRewardedVideoCompleted" + ad.getAdUnitId());
            listener.onVideoCompleted();
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            Logger.debug("MaxAdapter", "data=onUserRewarded" + ad.getAdUnitId());
            listener.onRewardEarned();
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            Logger.debug("MaxAdapter", "data=onAdLoaded" + ad.getAdUnitId());

        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {
            Logger.debug("MaxAdapter", "data=onAdLoadFailed" + errorCode + adUnitId);
            // Load failures also go to Bugly's CrashReport as a caught exception carrying the same
            // described message; display failures below only notify the listener.
            listener.onAdFailed(new AdError(errorCode, describeErrorCode(errorCode)));
            CrashReport.postCatchedException(new Throwable("max ad failed:" + describeErrorCode(errorCode)));
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            // Network label example: a MAX network name of "Google AdMob" reaches the listener as
            // "admob".
            listener.onAdDisplayed(resolveNetworkName(ad.getNetworkName()));
        }

        @Override
        public void onAdHidden(MaxAd ad) {

            listener.onAdClosed();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            Logger.debug("MaxAdapter", "data=onAdClicked" + ad.getAdUnitId());
            listener.onAdClicked();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, int errorCode) {
            listener.onAdFailed(new AdError(errorCode, describeErrorCode(errorCode)));

        }

    }

    /**
     * Maps four MAX error codes to short text and formats any other code as "error code:" plus the
     * number; for example, 204 gives "no fill" and 5 gives "error code:5".
     */
    private static String describeErrorCode(int errorCode) {
        String errorMessage;
        switch (errorCode) {
            case -300:
                errorMessage = "no ad preloaded";
                break;
            case 204:
                errorMessage = "no fill";
                break;
            case -102:
                errorMessage = "fetch timeout";
                break;
            case -1:
                errorMessage = "invalid zone";
                break;
            default:
                errorMessage = "error code:" + errorCode;
        }
        return errorMessage;
    }

    @Override
    public void loadBanner(Context context, String placementId, AdSize adSize, AdListener listener) {
        AdLogger.debug("max banner load");
        // MaxAdView needs an Activity, so any other Context fails at once with ACTIVITY_REQUIRED
        // and no view is created.
        if (context instanceof Activity) {
            AdLogger.debug("max banner load activity");

            MaxAdView adView = new MaxAdView(placementId, (Activity) context);
            // The width fills the parent, and the height is adSize.height in dp converted to
            // pixels; for example, 50 dp on a density-2 screen gives 100 px.
            adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(context, adSize.height)));
            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd maxAd) {

                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {

                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    // Success is reported only with a ready view, wrapped as a BannerAd labelled
                    // "max" with the loaded ad unit id.
                    BannerAd bannerAd = new BannerAd(adView, null, "max", maxAd.getAdUnitId());
                    listener.onAdLoaded(bannerAd);
                }

                @Override
                public void onAdLoadFailed(String s, int i) {
                    // Here the message is the callback's string argument as given, not the
                    // describeErrorCode text that loadMrec uses.
                    listener.onAdFailed(new AdError(i, s));
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, int i) {

                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    listener.onAdDisplayed("max");
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    listener.onAdClosed();
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    listener.onAdClicked();
                }
            });

            adView.loadAd();
        } else {
            listener.onAdFailed(AdError.ACTIVITY_REQUIRED);
        }
    }

    @Override
    public void loadMrec(Context context, String placementId, AdSize adSize, NativeType nativeType, AdSource adSource, AdListener listener) {
        AdLogger.debug("max mrec load:");
        if (context instanceof Activity) {
            AdLogger.debug("max mrec load Activity:");

            MaxAdView mrecView = new MaxAdView(placementId, MaxAdFormat.MREC, (Activity) context);
            mrecView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd maxAd) {

                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {

                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    AdLogger.debug("max mrec load successed");

                    // If the Activity is finishing by load time, the view is destroyed and the
                    // listener receives no callback at all for this load.
                    if (((Activity) context).isFinishing()) {
                        mrecView.destroy();
                        return;
                    }
                    BannerAd bannerAd = new BannerAd(mrecView, null, "max", maxAd.getAdUnitId());
                    listener.onAdLoaded(bannerAd);
                    AdLogger.debug("max mrec load successed oncallback");
                }

                @Override
                public void onAdLoadFailed(String s, int i) {
                    AdLogger.debug("max mrec load failed:" + i);
                    // The view is destroyed and the listener receives the failure callback.
                    mrecView.destroy();
                    listener.onAdFailed(new AdError(i, describeErrorCode(i)));
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, int i) {

                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    listener.onAdDisplayed("max");
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    listener.onAdClosed();
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    listener.onAdClicked();
                }
            });


            // MREC size is fixed at 300x250 dp
            int width = AppLovinSdkUtils.dpToPx(context, 300);
            int height = AppLovinSdkUtils.dpToPx(context, 250);
            mrecView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

            // Load the ad!
            mrecView.loadAd();
        } else {
            listener.onAdFailed(AdError.ACTIVITY_REQUIRED);
        }

    }

    @Override
    public void loadInterstitial(final Context context, String placementId, AdListener listener) {
        // The context passed in is not used; the MAX interstitial is bound to the Activity that
        // AdManager currently holds, and a null Activity fails with CONTEXT_REQUIRED before any ad
        // object is made.
        Activity activity = AdManager.getInstance().getActivity();
        if (activity == null) {
            listener.onAdFailed(AdError.CONTEXT_REQUIRED);
        } else {
            final MaxInterstitialAd interstitialAd = new MaxInterstitialAd(placementId, activity);


            // The listener is set before loadAd so the load result reaches it. The override hands
            // the same MaxInterstitialAd instance that was loaded to AppLovinInterstitialAd2,
            // along with the resolved network name.
            interstitialAd.setListener(new MaxListener(listener) {

                @Override
                public void onAdLoaded(MaxAd ad) {
                    listener.onAdLoaded(new AppLovinInterstitialAd2(interstitialAd, placementId, resolveNetworkName(ad.getNetworkName())));
                }
            });
            interstitialAd.loadAd();
        }

    }

    @Override
    public void loadRewardedVideo(Activity activity, String placementId, AdListener listener) {
        final MaxRewardedAd rewardedAd;
        // Unlike loadInterstitial, this uses the Activity passed in. Each load sets a new
        // MaxListener on the instance that getInstance returns for this placementId before calling
        // loadAd.
        rewardedAd = MaxRewardedAd.getInstance(placementId, activity);
        rewardedAd.setListener(new MaxListener(listener) {

            @Override
            public void onAdLoaded(MaxAd ad) {
                // Reward, completion, display, click and close events come through the inherited
                // MaxListener methods; only load success is handled here.
                listener.onAdLoaded(new AppLovinRewardAd(rewardedAd, placementId, resolveNetworkName(ad.getNetworkName())));

            }

        });
        rewardedAd.loadAd();
    }

    /**
     * Lowercases the name and returns the first list entry it contains, so list order decides
     * which entry wins when several match. With no match the original name is returned unchanged,
     * and null or empty gives "unknown". Example: "AppLovin Bidding" gives "applovin", while
     * "Pangle" stays "Pangle".
     */
    private static String resolveNetworkName(String networkName) {
        String[] networks = new String[]{"facebook", "unity", "applovin", "adcolony", "mintegral", "applovin", "inmobi", "tapjoy", "chartboost", "vungle", "admob", "ironsource"};
        if (!TextUtils.isEmpty(networkName)) {
            for (String network : networks) {
                if (networkName.toLowerCase().contains(network)) {
                    return network;
                }
            }
            return networkName;
        } else {
            return "unknown";
        }
    }
}
