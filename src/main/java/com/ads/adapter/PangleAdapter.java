package com.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.AdSize;
import com.zentafen.winner.adlibrary.R;
import com.zentafen.winner.adlibrary.internal.AdLogger;
import com.zentafen.winner.adlibrary.internal.AdSource;
import com.zentafen.winner.adlibrary.internal.NativeType;
import com.zentafen.winner.common.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the Pangle SDK. It covers feed (mrec), full-screen interstitial and rewarded video
 * ads. Feed ads are rendered into this library's own layouts.
 */
public class PangleAdapter extends BaseAdapter {
    private static boolean initialized;

    /**
     * Configures the SDK once. Every load method gets its ad manager from TTAdSdk.getAdManager().
     * Debug mode follows AppConfig.DEBUG, and COPPA and GDPR are both passed as 0.
     */
    public static void init(final Context context) {
        TTAdSdk.init(
                context,
                new TTAdConfig.Builder()
                        .appId("YOUR_PANGLE_APP_ID")
                        .useTextureView(false)
                        .appName("Lucky Scratch")
                        .titleBarTheme(1)
                        .allowShowPageWhenScreenLock(true)
                        .debug(AppConfig.DEBUG)
                        .coppa(0)
                        .setGDPR(0)
                        .supportMultiProcess(false)
                        .build());

        initialized = true;
    }

    @Override
    public void loadMrec(Context context, String codeId, AdSize size, NativeType type, AdSource ads, final AdListener listener) {
        try {

            // Up to three feed ads are requested at 640x320, but only the first one returned is
            // turned into a view.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(640, 320)
                    .setAdCount(3)
                    .build();
            TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int i, String s) {
                    listener.onAdFailed(new AdError(i, s));
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> feedAds) {
                    if (feedAds == null || feedAds.size() <= 0) {
                        listener.onAdFailed(AdError.NO_FILL);
                        return;
                    }

                    //取第一条广告数据
                    TTFeedAd ad = feedAds.get(0);
                    // For feed video, the impression is reported when the video loads, and
                    // completion is forwarded. Pause, resume and start are only logged.
                    ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ttFeedAd) {

                            listener.onAdImpression("pangle");
                        }

                        @Override
                        public void onVideoError(int i, int i1) {
                            listener.onAdFailed(new AdError(i,String.valueOf(i1)));
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                            if (ttFeedAd != null) {
                                AdLogger.debugFormat("ad", "Start Video");
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                            if (ttFeedAd != null) {
                                AdLogger.debugFormat("ad", "Pause Video");
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                            if (ttFeedAd != null) {
                                AdLogger.debugFormat("ad", "ContinuePla Video");
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {

                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                            listener.onVideoCompleted();
                        }
                    });
                    // The listener gets the wrapped ad only after its view has been fully built
                    // and bound.
                    final View adView = createFeedView(context, ad, ads, size, listener);
                    PangleFeedAd ad1 = new PangleFeedAd(adView, ad, codeId);
                    listener.onAdLoaded(ad1);
                }
            });
        } catch (Exception e) {

            AdLogger.errorFormat("pangle error:", e.toString());
        }
    }

    @Override
    public void loadBanner(final Context context, final String codeId, final AdSize size, final AdListener listener) {
    }

    @Override
    public void loadInterstitial(Context context, String codeId, final AdListener listener) {
        try {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .isExpressAd(false)
                    .setImageAcceptedSize(1080, 1920)
                    .build();

            TTAdSdk.getAdManager().createAdNative(context).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    listener.onAdFailed(new AdError(i,s));
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullVideoAd) {

                    // The interaction listener is set before the ad is handed out so that events
                    // from the first show are caught. A skip is only logged.
                    ttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            listener.onAdImpression("pangle");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            listener.onAdClicked();
                        }

                        @Override
                        public void onAdClose() {
                            listener.onAdClosed();
                        }

                        @Override
                        public void onVideoComplete() {
                            listener.onVideoCompleted();
                        }

                        @Override
                        public void onSkippedVideo() {
                            AdLogger.debugFormat("PangleAdapter","ad skip " );
                        }
                    });

                    PangleFullScreenAd pangleFullScreenAd = new PangleFullScreenAd(codeId, ttFullVideoAd);
                    listener.onAdLoaded(pangleFullScreenAd);
                }

                @Override
                public void onFullScreenVideoCached() {

                }
            });
        } catch (Exception e) {
            AdLogger.errorFormat("pangle error:", e.getLocalizedMessage());
        }
    }

    @Override
    public void loadRewardedVideo(Activity activity, String codeId, AdListener listener) {
        try {
            // The app's user id is sent with the rewarded request.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .isExpressAd(false)
                    .setImageAcceptedSize(1080, 1920)
                    .setUserID(AdManager.getInstance().getUserId())
                    .build();

            TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot
                    , new RewardLoadListener(listener, codeId));
        } catch (Exception e) {
            AdLogger.errorFormat("pangle error:", e.getLocalizedMessage());
        }
    }

    private static class TextOnlyHolder {
        TextView text;
    }

    @Override
    public void loadNative(Context context, String codeId, final AdSource ads, final AdListener listener) {
        super.loadNative(context, codeId, ads, listener);
    }

    /**
     * Holds the child views that every feed layout shares. The subclasses add the media view that
     * bindNativeAd picks by holder type.
     */
    private static class AdViewHolder {
        ImageView iconView;
        Button ctaButton;
        TextView titleView;
        TextView sourceView;
        RelativeLayout logoLayout;
        TextView descView;
        ImageView dislikeView;

    }

    private static class LargePicHolder extends AdViewHolder {
        ImageView imageView;
    }

    private static class LargeVideoHolder extends AdViewHolder {
        FrameLayout videoContainer;
    }

    private static class SmallPicHolder extends AdViewHolder {
        ImageView imageView;
    }

    private static class GroupPicHolder extends AdViewHolder {
        RelativeLayout imageGroupLayout;
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
    }

    private View createFeedView(Context context, TTFeedAd ad, AdSource ads, AdSize size, AdListener listener) {
        // BANNER and FLUID_BANNER always use the small-picture layout, whatever the image mode.
        // Other sizes pick a layout by image mode, and unknown modes fall back to the text-only
        // layout.
        if (size.equals(AdSize.BANNER) || size.equals(AdSize.FLUID_BANNER)) {
            return createSmallPicView(context, ad, ads, listener);
        }

        final int imageMode = ad.getImageMode();
        switch (imageMode) {
            case 2: // 小图
                return createSmallPicView(context, ad, ads, listener);
            case 3: // 大图
                return createLargePicView(context, ad, ads, listener);
            case 5: // 视频
                return createLargeVideoView(context, ad, ads, listener);
            case 4: // 组图
                return createGroupPicView(context, ad, ads, listener);
            default:
                return createNormalView(context, ad, ads, listener);
        }
    }

    private View createNormalView(Context context, final TTFeedAd ad, AdSource ads, AdListener listener) {
        TextOnlyHolder holder = new TextOnlyHolder();
        View convertView = LayoutInflater.from(context).inflate(R.layout.listitem_normal, null, false);
        holder.text = convertView.findViewById(R.id.text_idle);
        holder.text.setText(ad.getTitle());
        List<View> clickViews = new ArrayList<>();
        clickViews.add(convertView);
        ad.registerViewForInteraction((ViewGroup) convertView, clickViews, new ArrayList<View>(),
                new ArrayList<View>(), null, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                listener.onAdClicked();
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                listener.onAdImpression("pangle");
            }
        });
        return convertView;
    }

    /**
     * Only the first entry of the image list is shown, and only if it is valid. The large image is
     * the one extra click view.
     */
    private View createLargePicView(final Context context, final TTFeedAd ad,final AdSource ads, final AdListener listener) {
        LayoutInflater from = LayoutInflater.from(context);
        View convertView = from.inflate(R.layout.listitem_ad_large_pic_layout, null, false);
        LargePicHolder holder = new LargePicHolder();
        holder.titleView = convertView.findViewById(R.id.tv_listitem_ad_title);
        holder.descView = convertView.findViewById(R.id.tv_listitem_ad_desc);
        holder.sourceView = convertView.findViewById(R.id.tv_listitem_ad_source);
        holder.imageView = convertView.findViewById(R.id.iv_listitem_large_image);
        holder.iconView = convertView.findViewById(R.id.iv_listitem_icon);
        holder.dislikeView = convertView.findViewById(R.id.iv_listitem_dislike);
        holder.ctaButton = convertView.findViewById(R.id.tt_creative_btn);

        ImageView adLogoView = (ImageView) ad.getAdLogoView();
        holder.logoLayout = convertView.findViewById(R.id.tt_ad_logo);
        addAdLogo(holder.logoLayout, adLogoView);
        List<View> clickViewList = new ArrayList<>(); //可点击的view
        clickViewList.add(holder.imageView);
        bindNativeAd(context, convertView, holder, clickViewList, ad, ads, listener);

        List<TTImage> tiList = ad.getImageList();
        if (tiList != null && !tiList.isEmpty()) {
            TTImage image = tiList.get(0);
            if (image != null && image.isValid()) {
                Glide.with(context).load(image.getImageUrl()).into(holder.imageView);
            }
        }
        return convertView;
    }

    /**
     * Images load only when the list holds at least three. With two or fewer, all three image
     * views stay empty. All three are registered as click views.
     */
    private View createGroupPicView(final Context context, final TTFeedAd ad,final AdSource ads, final AdListener listener) {
        LayoutInflater from = LayoutInflater.from(context);
        View convertView = from.inflate(R.layout.listitem_ad_group_pic, null, false);
        GroupPicHolder holder = new GroupPicHolder();
        holder.titleView = convertView.findViewById(R.id.tv_listitem_ad_title);
        holder.sourceView = convertView.findViewById(R.id.tv_listitem_ad_source);
        holder.imageGroupLayout = convertView.findViewById(R.id.layout_image_group);
        holder.descView = convertView.findViewById(R.id.tv_listitem_ad_desc);
        holder.imageView1 = convertView.findViewById(R.id.iv_listitem_image1);
        holder.imageView2 = convertView.findViewById(R.id.iv_listitem_image2);
        holder.imageView3 = convertView.findViewById(R.id.iv_listitem_image3);
        holder.iconView = convertView.findViewById(R.id.iv_listitem_icon);
        holder.dislikeView = convertView.findViewById(R.id.iv_listitem_dislike);
        holder.ctaButton = convertView.findViewById(R.id.tt_creative_btn);
        holder.logoLayout = convertView.findViewById(R.id.tt_ad_logo);
        addAdLogo(holder.logoLayout, (ImageView) ad.getAdLogoView());

        List<View> clickViewList = new ArrayList<>(); //可点击的view
        clickViewList.add(holder.imageView1);
        clickViewList.add(holder.imageView2);
        clickViewList.add(holder.imageView3);

        bindNativeAd(context, convertView, holder, clickViewList, ad, ads, listener);

        List<TTImage> tiList = ad.getImageList();
        // A list of four or more still shows only the first three.
        if (tiList != null && tiList.size() >= 3) {
            TTImage image1 = tiList.get(0);
            TTImage image2 = tiList.get(1);
            TTImage image3 = tiList.get(2);
            if (image1 != null && image1.isValid()) {
                Glide.with(context).load(image1.getImageUrl()).into(holder.imageView1);
            }
            if (image2 != null && image2.isValid()) {
                Glide.with(context).load(image2.getImageUrl()).into(holder.imageView2);
            }
            if (image3 != null && image3.isValid()) {
                Glide.with(context).load(image3.getImageUrl()).into(holder.imageView3);
            }
        }

        return convertView;
    }

    /**
     * Same binding as the large picture, with the small-picture layout. Banner sizes always end up
     * here.
     */
    private View createSmallPicView(Context context, final TTFeedAd ad,final AdSource ads,
                                    final AdListener listener) {

        LayoutInflater from = LayoutInflater.from(context);
        View convertView = from.inflate(R.layout.listitem_ad_small_pic, null, false);
        SmallPicHolder holder = new SmallPicHolder();
        holder.titleView = convertView.findViewById(R.id.tv_listitem_ad_title);
        holder.descView = convertView.findViewById(R.id.tv_listitem_ad_desc);
        holder.sourceView = convertView.findViewById(R.id.tv_listitem_ad_source);
        holder.imageView = convertView.findViewById(R.id.iv_listitem_small_image);
        holder.iconView = convertView.findViewById(R.id.iv_listitem_icon);
        holder.dislikeView = convertView.findViewById(R.id.iv_listitem_dislike);
        holder.ctaButton = convertView.findViewById(R.id.tt_creative_btn);

        ImageView adLogoView = (ImageView) ad.getAdLogoView();
        holder.logoLayout = convertView.findViewById(R.id.tt_ad_logo);
        addAdLogo(holder.logoLayout, adLogoView);
        final List<View> clickViewList = new ArrayList<>(); //可点击的view
        clickViewList.add(holder.imageView);
        bindNativeAd(context, convertView, holder, clickViewList, ad, ads, listener);
        List<TTImage> tiList = ad.getImageList();
        if (tiList != null && !tiList.isEmpty()) {
            TTImage image = tiList.get(0);
            if (image != null && image.isValid()) {
                Glide.with(context).load(image.getImageUrl()).into(holder.imageView);
            }
        }
        return convertView;
    }

    /**
     * The SDK's own ad view plays the video inside the container, and the container is the click
     * view.
     */
    private View createLargeVideoView(final Context context, final TTFeedAd ad,final AdSource ads, final AdListener listener) {
        LayoutInflater from = LayoutInflater.from(context);
        View convertView = from.inflate(R.layout.listitem_ad_large_video, null, false);
        LargeVideoHolder holder = new LargeVideoHolder();
        holder.titleView = convertView.findViewById(R.id.tv_listitem_ad_title);
        holder.descView = convertView.findViewById(R.id.tv_listitem_ad_desc);
        holder.sourceView = convertView.findViewById(R.id.tv_listitem_ad_source);
        holder.videoContainer = convertView.findViewById(R.id.iv_listitem_video);
        holder.iconView = convertView.findViewById(R.id.iv_listitem_icon);
        holder.dislikeView = convertView.findViewById(R.id.iv_listitem_dislike);
        holder.ctaButton = convertView.findViewById(R.id.tt_creative_btn);
        ImageView adLogoView = (ImageView) ad.getAdLogoView();
        holder.logoLayout = convertView.findViewById(R.id.tt_ad_logo);
        addAdLogo(holder.logoLayout, adLogoView);

        Log.e("VideoAdListener", "video ad duration:" + ad.getVideoDuration());

        //可点击的view
        ArrayList<View> clickViewList = new ArrayList<>();
        clickViewList.add(holder.videoContainer);
        bindNativeAd(context, convertView, holder, clickViewList, ad, ads, listener);

        if (holder.videoContainer != null) {
            View adView = ad.getAdView();
            // Android throws when a view that already has a parent is added, so the ad view moves
            // in only while it is unattached. The container is cleared first so that it holds just
            // this one view.
            if (adView != null && adView.getParent() == null) {
                holder.videoContainer.removeAllViews();
                holder.videoContainer.addView(adView);
            }
        }

        return convertView;
    }

    /**
     * Does nothing when either view is null. Otherwise the logo fills the logo layout.
     */
    private void addAdLogo(RelativeLayout logoLayout, ImageView adLogoView) {
        if (logoLayout == null || adLogoView == null) {
            return;
        }
        logoLayout.addView(adLogoView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 绑定原生广告事件
     */
    private void bindNativeAd(Context context, View convertView, final AdViewHolder viewHolder,
                              List<View> clickViewList, final TTFeedAd ad,
                              final AdSource ads, final AdListener listener) {

        //根据点击区域配置设置 creative view
        List<View> creativeViewList =new ArrayList<>();
        // With "all", the whole item is a creative view. With "content", only the media view of
        // the holder's type is. Any other value leaves the list empty, so only the call-to-action
        // button counts as creative.
        if("all".equals(ads.name)) {
            creativeViewList.add(convertView);
        }
        else {
            if ("content".equals(ads.name)) {
                if (viewHolder instanceof LargePicHolder) {
                    creativeViewList.add(((LargePicHolder) viewHolder).imageView);
                } else if (viewHolder instanceof LargeVideoHolder) {
                    creativeViewList.add(((LargeVideoHolder) viewHolder).videoContainer);
                } else if (viewHolder instanceof SmallPicHolder) {
                    creativeViewList.add(((SmallPicHolder) viewHolder).imageView);
                } else if (viewHolder instanceof GroupPicHolder) {
                    creativeViewList.add(((GroupPicHolder) viewHolder).imageGroupLayout);
                }
            }
        }

        // The call-to-action button is always registered as the creative button.
        List<View> creativeButtonList = new ArrayList<>();
        creativeButtonList.add(viewHolder.ctaButton);


        // Creative clicks are only logged. Shows report the impression, except for the video
        // layout, whose impression comes from onVideoLoad instead.
        ad.registerViewForInteraction((ViewGroup) convertView, clickViewList, creativeViewList,
                creativeButtonList, viewHolder.dislikeView, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        if (ad != null) {
                            AdLogger.debugFormat("PangleAdapter","ad"+ad.getTitle() + "clicked");
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        if (ad != null) {
                            AdLogger.debugFormat("PangleAdapter","ad"+ad.getTitle() + "button clicked");
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (ad != null) {
                            AdLogger.debugFormat("PangleAdapter","ad"+ad.getTitle() + "showed");
                            if (!(viewHolder instanceof LargeVideoHolder)) {
                                listener.onAdImpression("pangle");
                            }
                        }
                    }
                });

        viewHolder.titleView.setText(ad.getTitle());
        viewHolder.descView.setText(ad.getDescription());

        // Used when context is null. Otherwise the localized string applies, and both are replaced
        // by the ad's own source when it has one.
        String adSourceStr = "Ad Source";
        if (context != null) {
            adSourceStr = context.getString(R.string.tt_ad_source);
        }

        String sourceStr = ad.getSource();
        viewHolder.sourceView.setText(sourceStr != null ? sourceStr : adSourceStr);

        TTImage icon = ad.getIcon();
        if (icon != null && icon.isValid()) {
            Glide.with(context).load(icon.getImageUrl()).into(viewHolder.iconView);
        }

        Button btn = viewHolder.ctaButton;
        // Interaction type sets the button label: 4 shows the download text, 5 the call text, and
        // 2 and 3 the view text. Any other type hides the button.
        int interactionType = ad.getInteractionType();
        switch (interactionType) {
            case 4:
                btn.setVisibility(View.VISIBLE);

                String downloadStr = context == null ? "Download" : context.getString(R.string.tt_native_banner_download);
                btn.setText(downloadStr);
                break;
            case 5:
                btn.setVisibility(View.VISIBLE);
                String contactStr = context == null ? "call" : context.getString(
                        R.string.tt_native_banner_call);
                btn.setText(contactStr);
                break;
            case 3:
            case 2:
                btn.setVisibility(View.VISIBLE);
                String viewStr = context == null ? "view" : context.getString(R.string.tt_native_banner_view);
                btn.setText(viewStr);
                break;
            default:
                btn.setVisibility(View.GONE);
        }
    }

    /**
     * Load callback for rewarded video. It keeps the codeId so that the wrapper and the
     * interaction listener carry it.
     */
    private class RewardLoadListener implements TTAdNative.RewardVideoAdListener {
        protected String codeId;
        protected AdListener callback;

        public RewardLoadListener(AdListener callback, String codeId) {
            this.callback = callback;
            this.codeId = codeId;
        }

        @Override
        public void onError(int i, String s) {
            callback.onAdFailed(new AdError(i,s));
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            // The interaction listener is attached before the ad is wrapped and handed out, so
            // that the first show is tracked.
            ttRewardVideoAd.setRewardAdInteractionListener(new RewardInteractionListener(callback, codeId));
            PangleRewardedAd rewardedAd = new PangleRewardedAd(ttRewardVideoAd, codeId);
            callback.onAdLoaded(rewardedAd);
        }

        @Override
        public void onRewardVideoCached() {
        }
    }

    /**
     * Forwards rewarded-video events. Completion alone grants no reward here.
     */
    private static class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
        protected String codeId;
        protected AdListener callback;

        public RewardInteractionListener(AdListener callback, String codeId) {
            this.callback = callback;
            this.codeId = codeId;
        }

        @Override
        public void onAdShow() {
            callback.onAdImpression("pangle");
        }

        @Override
        public void onAdVideoBarClick() {
            callback.onAdClicked();
        }

        @Override
        public void onAdClose() {
            callback.onAdClosed();
        }

        @Override
        public void onVideoComplete() {
            callback.onVideoCompleted();
        }

        @Override
        public void onVideoError() {

        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            // The reward is given only when the SDK reports rewardVerify as true. Amount and name
            // are not passed on.
            if (rewardVerify) {
                callback.onRewarded();
            }
        }

        @Override
        public void onSkippedVideo() {

        }
    }
}
