/*
 * Adapts the Facebook ads SDK to the BaseAdapter load calls for banners, native ads,
 * interstitials, rewarded videos and splash ads. Each load method builds an SDK ad object,
 * attaches a FacebookAdListener that wraps the caller's AdListener, and starts loading. The
 * listener's onAdLoaded override either wraps the loaded ad in a library unit (BannerAd,
 * FacebookInterstitialAdUnit, FacebookRewardedAdUnit) or casts it to AdContainer before passing it
 * on. Native ads become views through renderNativeAd, or through ResultNativeView when the ad
 * config turns on extra effects for full-width slots. Clicks, impressions, closes, rewards and
 * errors reach the same callback through the shared listener.
 */
package com.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.zentafen.winner.adlibrary.AdContainer;
import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.AdSize;
import com.zentafen.winner.adlibrary.R;
import com.zentafen.winner.adlibrary.config.AdConfigManager;
import com.zentafen.winner.adlibrary.internal.AdLogger;
import com.zentafen.winner.adlibrary.internal.AdSource;
import com.zentafen.winner.adlibrary.internal.NativeType;
import com.zentafen.winner.adlibrary.internal.view.ResultNativeView;
import com.zentafen.winner.common.bean.AdConfigBean;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Locale;

public class FacebookAdProvider extends BaseAdapter {
    @Override
    public void loadBanner(Context context, String placementId, AdSize adSize, final AdListener listener) {
        // The library size is converted first, so the SDK view is created with a size it knows.
        // The caller's size object must not be null.
        com.facebook.ads.AdSize size = adSizeFor(adSize);

        final AdView adView = new AdView(context, placementId, size);
        // The override reads the captured AdView rather than the callback's Ad, so the view that
        // was loaded becomes the BannerAd content. The BannerAd is tagged "facebook" and carries
        // the SDK's placement id.
        adView.setAdListener(new FacebookAdListener(listener) {
            @Override
            public void onAdLoaded(Ad ad) {
                BannerAd bannerAd = new BannerAd(adView, ad, "facebook", ad.getPlacementId());
                callback.onAdLoaded(bannerAd);
            }
        });
        adView.loadAd();
    }

    /**
     * BANNER, LARGE_BANNER and FLUID_BANNER all map to the 50-high banner. MEDIUM_RECTANGLE and
     * SMART_BANNER map to the 250-high rectangle. Any other size is passed through as its own
     * width and height. adSize must not be null, since equals is called on it.
     */
    private com.facebook.ads.AdSize adSizeFor(AdSize adSize) {
        if (adSize.equals(AdSize.LARGE_BANNER)) {
            return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        }
        if (adSize.equals(AdSize.BANNER)) {
            return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        }
        if (adSize.equals(AdSize.FLUID_BANNER)) {
            return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        }
        if (adSize.equals(AdSize.MEDIUM_RECTANGLE) || adSize.equals(AdSize.SMART_BANNER)) {
            return com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
        }
        // Example: a 320 by 100 size that matches none of the constants above yields an SDK size
        // of 320 by 100.
        return new com.facebook.ads.AdSize(adSize.width, adSize.height);
    }

    @Override
    public void loadMrec(Context context, String placementId, AdSize adSize, final com.zentafen.winner.adlibrary.internal.NativeType nativeType, AdSource source, AdListener listener) {

        // The listener is built before the ad object because the NATIVE_INT and NATIVE_REWARD
        // wrappers also take it as their interstitial or reward listener. This lets close and
        // reward events reach the same callback.
        FacebookAdListener adListener = new FacebookAdListener(listener) {
            @Override
            public void onAdLoaded(Ad ad) {
                // Only plain native and native banner ads are rendered here. The other types are
                // wrapper classes whose loaded object is passed on directly as an AdContainer.
                if (nativeType == NativeType.NATIVE || nativeType == NativeType.NATIVE_BANNER) {
                    // A width of Integer.MAX_VALUE marks a full-width slot. Only there can the
                    // config flags empty_area, ad_button or light_beam switch rendering to
                    // ResultNativeView, which gets the same source name.
                    if (Integer.MAX_VALUE == adSize.width) {
                        AdConfigBean.AdConfig firstAdConfig = AdConfigManager.getInstance().getAdConfig();
                        if (firstAdConfig.getEmpty_area() || firstAdConfig.getAd_button() || firstAdConfig.getLight_beam()) {
                            ResultNativeView bannerContainer = new ResultNativeView(context);
                            bannerContainer.renderAd(context, (NativeAdBase) ad, adSize, source.name);
                            BannerAd bannerAd = new BannerAd(bannerContainer, ad, "facebook", ad.getPlacementId());
                            callback.onAdLoaded(bannerAd);
                        } else {
                            NativeAdLayout adView = renderNativeAd(context, (NativeAdBase) ad, adSize, source.name);
                            BannerAd bannerAd = new BannerAd(adView, ad, "facebook", ad.getPlacementId());
                            callback.onAdLoaded(bannerAd);
                        }

                    } else {
                        NativeAdLayout adView = renderNativeAd(context, (NativeAdBase) ad, adSize, source.name);
                        BannerAd bannerAd = new BannerAd(adView, ad, "facebook", ad.getPlacementId());
                        callback.onAdLoaded(bannerAd);
                    }

                } else {
                    callback.onAdLoaded((AdContainer) ad);
                }
            }
        };
        NativeAdBase nativeAd = null;
        // Any type not named below falls back to a plain NativeAd, like NATIVE.
        switch (nativeType) {

            case NATIVE_BANNER:
                nativeAd = new NativeBannerAd(context, placementId);
                break;
            case NATIVE:
                nativeAd = new NativeAd(context, placementId);
                break;
            case NATIVE_INT:
                FacebookNativeInterstitialAd interstitialAd = new FacebookNativeInterstitialAd(context, placementId, source);
                interstitialAd.setInterstitialListener(adListener);
                nativeAd = interstitialAd;
                break;
            case NATIVE_REWARD:
                FacebookNativeRewardedAd rewardedAd = new FacebookNativeRewardedAd(context, placementId);
                rewardedAd.setRewardListener(adListener);
                nativeAd = rewardedAd;
                break;
            default:
                nativeAd = new NativeAd(context, placementId);

        }


        // This runs for every branch, so the wrapper types receive the listener twice: once
        // through their own setter and once here.
        nativeAd.setAdListener(adListener);
        nativeAd.loadAd();

    }

    /**
     * Builds the view for a loaded native ad. It picks a layout by slot size, adds the ad-choices
     * view, sizes the media area for tall slots, fills the text fields, and registers clickable
     * views according to adarea. The return value is the NativeAdLayout found inside the inflated
     * layout, not the inflated root.
     */
    private NativeAdLayout renderNativeAd(Context context, NativeAdBase nativeAd, AdSize adSize, String adarea) {
        // Drops any earlier view registration so the ad can be registered again with the new
        // layout at the end.
        nativeAd.unregisterView();
        AdLogger.debugFormat("load native ad size localHeight(%d, %d) px%d",
                adSize.width, adSize.height, DensityUtils.dpToPx(context, adSize.height));
        LayoutInflater inflater = LayoutInflater.from(context);
        // BANNER and FLUID_BANNER use the small layout, and LARGE_BANNER uses the medium one.
        // Every other size keeps this default layout.
        int layoutId = R.layout.layout_facebook_nativead;

        if (adSize.equals(AdSize.BANNER) || adSize.equals(AdSize.FLUID_BANNER)) {
            layoutId = R.layout.layout_facebook_nativead_small;
        } else if (adSize.equals(AdSize.LARGE_BANNER)) {
            layoutId = R.layout.layout_facebook_nativead_medium;
        }
        View nativeAdView = inflater.inflate(layoutId, null, false);
        ViewGroup adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        NativeAdLayout adView = nativeAdView.findViewById(R.id.nativead_layout);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adView);
        // Small layouts get a single 10dp ad-choices icon so it fits the banner height.
        if (adSize.equals(AdSize.BANNER) || adSize.equals(AdSize.FLUID_BANNER)) {
            adOptionsView.setSingleIcon(true);
            adOptionsView.setIconSizeDp(10);
        }
        // Clearing first leaves exactly one options view in the container.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        MediaView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = null;
        // A media view is used only for SMART_BANNER or for slots at least 150 high. Otherwise
        // nativeAdMedia stays null and the ad is registered without media below.
        if (adSize.equals(AdSize.SMART_BANNER) || adSize.height >= 150) {
            nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
            // SMART_BANNER keeps the layout's own media size. Other tall slots get a full-width
            // media container whose height is the slot height minus 100dp; for example, a height
            // of 250 gives 150dp, converted to pixels.
            if (!adSize.equals(AdSize.SMART_BANNER)) {
                View mediaContainer = nativeAdView.findViewById(R.id.native_ad_media_container);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
                params.width = -1;
                params.height = DensityUtils.dpToPx(context, adSize.height - 100);
                // mherrder is the cover image height when a cover image exists. Otherwise it
                // equals the computed container height, which makes the image cap below a no-op.
                int mherrder = nativeAd.getAdCoverImage() != null ? nativeAd.getAdCoverImage().getHeight() : params.height;
                AdLogger.debugFormat("facebook cover image localHeight:%d", mherrder);
                if (nativeAd instanceof NativeAd) {
                    NativeAd.AdCreativeType adCreativeType = ((NativeAd) nativeAd).getAdCreativeType();
                    // Image creatives never grow past the cover height; a computed height of 400
                    // with a 300 cover becomes 300. Carousel creatives reset to the full computed
                    // height. Any other creative type keeps the computed value.
                    if (adCreativeType == NativeAd.AdCreativeType.IMAGE) {
                        if (params.height > mherrder) {
                            params.height = mherrder;
                        }
                    } else if (adCreativeType == NativeAd.AdCreativeType.CAROUSEL) {
                        params.height = DensityUtils.dpToPx(context, adSize.height - 100);
                    }

                }
                // The params object was changed in place, and setting it back makes the container
                // lay out with the new size.
                mediaContainer.setLayoutParams(params);
            }

        }
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        nativeAdBody.requestFocus();
        String adBody = nativeAd.getAdBodyText();
        // The body view falls back to the social-context text when the ad has no body text.
        if (TextUtils.isEmpty(adBody)) {
            nativeAdBody.setText(nativeAd.getAdSocialContext());
        } else {
            nativeAdBody.setText(adBody);
        }
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        TextView nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        // The sponsored label is optional, since a layout without that id returns null here.
        if (sponsoredLabel != null) {
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        }
        // The call-to-action is always clickable. "all" adds the body, title and icon. Further
        // down, "all" or "content" also adds the media view for non-banner ads, and any other area
        // leaves only the button clickable.
        ArrayList<View> mClickViews = new ArrayList<>();
        mClickViews.add(nativeAdCallToAction);
        AdLogger.info("clickable area:" + adarea);
        if ("all".equals(adarea)) {
            //全区域点击，将所有view添加到列表中
            mClickViews.add(nativeAdBody);
            mClickViews.add(nativeAdTitle);
            mClickViews.add(nativeAdIcon);
        }
        // NativeBannerAd has no media view, so it registers with the icon only. Any other
        // NativeAdBase is handled as a NativeAd and registered with or without media, depending on
        // whether a media view was found above.
        if (nativeAd instanceof NativeBannerAd) {
            NativeBannerAd nativeBannerAd = (NativeBannerAd) nativeAd;
            nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, mClickViews);
        } else {
            if ("all".equals(adarea) || "content".equals(adarea)) {
                if (nativeAdMedia != null) {
                    mClickViews.add(nativeAdMedia);
                }
            }
            NativeAd nativeAd3 = (NativeAd) nativeAd;
            if (nativeAdMedia == null) {
                //不带大图的模式
                nativeAd3.registerViewForInteraction(adView, nativeAdIcon, mClickViews);
            } else {
                //带大图的模式
                nativeAd3.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, mClickViews);
            }

        }
        return adView;
    }

    @Override
    public void loadInterstitial(Context context, String placementId, AdListener listener) {
        final InterstitialAd interstitialAd = new InterstitialAd(context, placementId);
        interstitialAd.setAdListener(new FacebookAdListener(listener) {
            @Override
            public void onAdLoaded(Ad ad) {
                // The captured InterstitialAd is wrapped, rather than the callback's Ad, and the
                // resulting unit is what the caller receives.
                FacebookInterstitialAdUnit interstitialAdUnit = new FacebookInterstitialAdUnit(interstitialAd);
                callback.onAdLoaded(interstitialAdUnit);
            }

        });
        interstitialAd.loadAd();
    }

    @Override
    public void loadRewardedVideo(Activity activity, String placementId, AdListener listener) {
        final RewardedVideoAd rewardedAd = new RewardedVideoAd(activity, placementId);
        rewardedAd.setAdListener(new FacebookAdListener(listener) {
            @Override
            public void onAdLoaded(Ad ad) {
                // The unit is built from the callback's Ad cast back to RewardedVideoAd, not from
                // the captured local.
                FacebookRewardedAdUnit rewardedAdUnit = new FacebookRewardedAdUnit((RewardedVideoAd) ad);
                callback.onAdLoaded(rewardedAdUnit);

            }
        });
        rewardedAd.loadAd();
    }

    @Override
    public void loadSplash(Context context, String placementId, AdSource source, AdListener listener) {
        FacebookAdListener adListener = new FacebookAdListener(listener) {
            @Override
            public void onAdLoaded(Ad ad) {
                callback.onAdLoaded((AdContainer) ad);
            }
        };

        // FacebookSplashAd gets the listener both as interstitial listener and as ad listener. The
        // loaded object itself is passed on as an AdContainer.
        FacebookSplashAd interstitialAd = new FacebookSplashAd(context, placementId, source);
        interstitialAd.setInterstitialListener(adListener);
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd();
    }

    /**
     * A single listener type covers interstitial, native and rewarded-video events, so every load
     * method can share it. Its onAdLoaded does nothing by default, so each load method overrides
     * it to deliver its own unit. The callback field is the caller's AdListener and receives every
     * forwarded event.
     */
    public static class FacebookAdListener implements InterstitialAdListener, NativeAdListener, RewardedVideoAdListener {

        protected AdListener callback;

        public FacebookAdListener(AdListener callback) {
            this.callback = callback;
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            callback.onAdClosed();
        }

        @Override
        public void onError(Ad ad, com.facebook.ads.AdError adError) {
            // The caller hears about the error first. Then, unless the default locale's country is
            // CN, the placement id and error message go to Bugly as a caught exception. The
            // activity for that report comes from AdManager, and ad must be non-null because its
            // placement id is read.
            callback.onAdFailed(new AdError(adError.getErrorCode(), adError.getErrorMessage()));
            String country = Locale.getDefault().getCountry();
            if (!country.equals("CN")) {
                CrashReport.putUserData(AdManager.getInstance().getActivity(), "adid", ad.getPlacementId());
                CrashReport.postCatchedException(new Throwable("Facebook: " + adError.getErrorMessage()));
            }

        }


        @Override
        public void onAdLoaded(Ad ad) {

        }

        @Override
        public void onAdClicked(Ad ad) {
            callback.onAdClicked();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // The SDK's impression log is what counts as a display, and it is reported under the
            // name "facebook".
            callback.onAdDisplayed("facebook");
        }

        @Override
        public void onMediaDownloaded(Ad ad) {

        }

        @Override
        public void onRewardedVideoCompleted() {
            // A completed rewarded video reports completion and then grants the reward, in that
            // order.
            callback.onVideoCompleted();
            callback.onRewardEarned();
        }

        @Override
        public void onRewardedVideoClosed() {
            // Closing a rewarded video maps to the same onAdClosed as dismissing an interstitial.
            callback.onAdClosed();
        }
    }
}
