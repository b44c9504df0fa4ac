package com.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.AdSize;
import com.zentafen.winner.common.utils.Logger;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MTGBannerView;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Adapter for the Mintegral SDK. Every codeId must pack two SDK ids joined by "_". The first is
 * passed to the handler or view as its first id argument, and the second as its second.
 */
public class MintegralAdapter extends BaseAdapter {

    @Override
    public void loadInterstitial(final Context context, final String codeId, final AdListener callback) {
        try {
            // Only the first two parts are used, so "a_b_c" loads with "a" and "b". Java's split
            // drops trailing empty parts, so "abc_" yields one part and fails with AD_ID_ERROR.
            String[] sids = codeId.split("_");
            if (sids.length < 2) {
                callback.onAdFailed(AdError.AD_ID_ERROR);
                return;
            }

            final MTGInterstitialVideoHandler handler = new MTGInterstitialVideoHandler(context, sids[0], sids[1]);
            handler.setRewardVideoListener(new VideoListener(callback) {
                @Override
                public void onVideoLoadSuccess(String s, String s1) {
                    // The wrapper is created and handed to the caller only from this load-success
                    // callback, after the base listener has logged it.
                    super.onVideoLoadSuccess(s, s1);
                    MintegralInterstitialAd ad = new MintegralInterstitialAd(handler, codeId);
                    callback.onAdLoaded(ad);
                }
            });

            handler.load();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadRewardedVideo(final Activity activity, final String codeId, final AdListener callback) {
        try {
            String[] sids = codeId.split("_");
            // Same id rule as the interstitial: at least two "_"-separated parts, or AD_ID_ERROR.
            if (sids.length < 2) {
                callback.onAdFailed(AdError.AD_ID_ERROR);
                return;
            }

            final MTGRewardVideoHandler handler = new MTGRewardVideoHandler(activity, sids[0], sids[1]);
            handler.setRewardVideoListener(new VideoListener(callback) {
                @Override
                public void onVideoLoadSuccess(String s, String s1) {
                    super.onVideoLoadSuccess(s, s1);
                    MintegralRewardAd ad = new MintegralRewardAd(handler, codeId);
                    callback.onAdLoaded(ad);
                }
            });

            handler.load();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadBanner(final Context context, final String codeId, final AdSize adSize, final AdListener listener) {
        final RelativeLayout bannerLayout = new RelativeLayout(context);

        int bannerSizeWidth;
        int bannerSizeHeight;
        int mintegralBannerType;

        // A smart banner or any height of 200 or more gets 300x250 dp with SDK size type 2.
        // Everything else gets 320x50 dp with type 4, so a requested 320x100 ends up 320x50.
        if (adSize.equals(AdSize.SMART_BANNER) || adSize.height >= 200) {
            bannerSizeWidth = 300;
            bannerSizeHeight = 250;
            mintegralBannerType = 2;
        } else {
            bannerSizeWidth = 320;
            bannerSizeHeight = 50;
            mintegralBannerType = 4;
        }

        Logger.debug("MintegralAdapter", "data bannerSize" + mintegralBannerType);

        // The container and the banner view get the same dp size converted to pixels, so the
        // banner fills its container exactly.
        bannerLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(context, bannerSizeWidth), DensityUtils.dpToPx(context, bannerSizeHeight)));
        final MTGBannerView mtgBannerView = new MTGBannerView(context);
        final String[] sids = codeId.split("_");
        if (sids.length < 2) {
            listener.onAdFailed(AdError.AD_ID_ERROR);
            return;
        }

        mtgBannerView.init(new BannerSize(mintegralBannerType, 1294, 720), sids[0], sids[1]);
        RelativeLayout.LayoutParams bannerViewLayoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(context, bannerSizeWidth), DensityUtils.dpToPx(context, bannerSizeHeight));
        // The banner sits at the bottom, horizontally centred, in its container.
        bannerViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerLayout.addView(mtgBannerView, bannerViewLayoutParams);

        // The listener is attached before load() so that the load result reaches the caller.
        mtgBannerView.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onLoadFailed(String error) {
                AdError adError = AdError.MINTEGRAL_ERROR;
                adError.message = error;
                listener.onAdFailed(adError);

                CrashReport.putUserData(context, "adid", codeId);
                CrashReport.postCatchedException(new Throwable("mintegral:" + error));

                Logger.debug("MintegralAdapter", "data " + codeId + error);
            }

            @Override
            public void onLoadSuccessed() {
                Logger.debug("MintegralAdapter", "data onLoadSuccessed" + codeId);
                BannerAdWrapper ad = new BannerAdWrapper(bannerLayout, mtgBannerView, "mintegral", codeId);

                listener.onAdLoaded(ad);
            }

            @Override
            public void onLogImpression() {
                Logger.debug("MintegralAdapter", "dataonAdImpression" + codeId);
                listener.onAdImpression("mintegral");
            }

            @Override
            public void onClick() {
                listener.onAdClicked();
            }

            @Override
            public void closeFullScreen() {

            }

            @Override
            public void onCloseBanner() {

            }

            @Override
            public void showFullScreen() {

            }

            @Override
            public void onLeaveApp() {

            }
        });
        mtgBannerView.load();
    }

    /**
     * Shared by the interstitial and rewarded handlers. Both ad kinds therefore report a reward
     * when the video completes.
     */
    private static class VideoListener implements InterstitialVideoListener, RewardVideoListener {
        protected AdListener callback;

        public VideoListener(AdListener lis) {
            this.callback = lis;
        }

        @Override
        public void onVideoAdClicked(String placement, String unit) {
            callback.onAdClicked();
        }

        @Override
        public void onVideoComplete(String placement, String unit) {
            // Completion is reported before the reward, and the reward is given on every completed
            // video.
            callback.onVideoCompleted();
            callback.onRewarded();
        }

        @Override
        public void onEndcardShow(String placement, String unit) {
            // The impression is counted when the end card shows. onAdShow below reports nothing.
            callback.onAdImpression("mintegral");
        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            Logger.debug("MintegralAdapter","MintegralonVideoLoadFail:" + errorMsg);
            AdError adError = AdError.MINTEGRAL_ERROR;
            callback.onAdFailed(adError);
            CrashReport.postCatchedException(new Throwable("mintegral: " + errorMsg));
        }

        @Override
        public void onVideoLoadSuccess(String s, String s1) {
            Logger.debug("MintegralAdapter","MintegralonVideoLoadSuccess:"+ s + "_" + s1);
        }

        @Override
        public void onLoadSuccess(String s, String s1) {
            Logger.debug("MintegralAdapter","MintegralonLoadSuccess:"+ s);
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClose(boolean isCompleteView) {
            // Both close overloads forward to onAdClosed, whichever one the handler invokes.
            callback.onAdClosed();
        }

        @Override
        public void onShowFail(String errorMsg) {
            AdError adError = AdError.MINTEGRAL_ERROR;
            adError.message = errorMsg;
            callback.onAdFailed(adError);
            CrashReport.postCatchedException(new Throwable("mintegral: " + errorMsg));
        }

        @Override
        public void onAdCloseWithIVReward(boolean b, int i) {

        }

        @Override
        public void onAdClose(boolean b, String s, float v) {
            callback.onAdClosed();
        }
    }
}
