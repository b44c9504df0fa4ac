/*
 * Native ad container built on the Facebook Audience Network SDK. It inflates a layout that can
 * show a gif, fills it from a NativeAd or NativeBannerAd, and registers the chosen views for
 * clicks. renderAd reads the shared AdConfig to decide three things: whether the empty area is
 * clickable, whether the call-to-action button shakes, and whether the light-beam gif is shown.
 * The type argument widens the set of clickable views. The shake is a scheduled task held in
 * shakeDisposable, disposed on detach and scheduled again on reattach, and each run animates the
 * button with a one-in-two chance.
 */
package com.zentafen.winner.adlibrary.internal.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.zentafen.winner.adlibrary.AdSize;
import com.zentafen.winner.adlibrary.R;
import com.zentafen.winner.adlibrary.config.AdConfigManager;
import com.zentafen.winner.common.bean.AdConfigBean;
import com.zentafen.winner.common.utils.Logger;
import com.ads.adapter.Disposable;
import com.ads.adapter.DensityUtils;
import com.ads.adapter.Scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.GifDrawable;

public class ResultNativeView extends NativeAdLayout {
    
    /**
     * Holds the pending shake task; it becomes non-null only when renderAd schedules a shake, and
     * onAttachedToWindow reschedules only in that case.
     */
    private Disposable shakeDisposable;
    /**
     * Call-to-action button kept so the shake animation can reach it after renderAd returns.
     */
    private TextView callToActionView;
    
    public ResultNativeView(Context context) {
        this(context, null);
    }
    
    public ResultNativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ResultNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * Each call adds another inflated view to this layout without removing earlier ones. Type
     * "all" makes the body, title, icon and media clickable, and "content" adds the media only.
     * Any other value leaves just the button plus, if configured, the empty area.
     */
    public void renderAd(Context context, NativeAdBase ad, AdSize adSize, String type) {
        // Unregister views previously bound to the ad
        ad.unregisterView();
        
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the Ad view.
        final View adView = inflater.inflate(R.layout.layout_facebook_nativeadgif, null, false);
        
        // Add the AdOptionsView
        ViewGroup adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        NativeAdLayout nativeAdLayout = adView.findViewById(R.id.nativead_layout);
        // The options view is bound to the inflated layout's own NativeAdLayout, not to this view.
        AdOptionsView adOptionsView = new AdOptionsView(context, ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        
        
        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        View nativeAdContainer = adView.findViewById(R.id.native_ad_media_container);
        ImageView gifAdView = adView.findViewById(R.id.gifView);
    
        // The container height is the ad size minus 100 dp, converted to pixels; for example, a
        // 300 dp AdSize gives a 200 dp box.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nativeAdContainer.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 设置广告的尺寸
        layoutParams.height = DensityUtils.dpToPx(context, adSize.height - 100);
        // Without a cover image this falls back to the container height, so the image clamp below
        // then changes nothing.
        int adHeight = ad.getAdCoverImage() != null ? ad.getAdCoverImage().getHeight() : layoutParams.height;
        if (ad instanceof com.facebook.ads.NativeAd) {
            com.facebook.ads.NativeAd nativeAd = (com.facebook.ads.NativeAd) ad;
            NativeAd.AdCreativeType creativeType = nativeAd.getAdCreativeType();
            // 适配图片，防止图片尺寸小于容器最小高度，导致显示空白
            if (creativeType == NativeAd.AdCreativeType.IMAGE) {
                // Image creatives shrink the box to the cover height: a 600 container with a
                // 400-high image becomes 400, while a taller image leaves it as it is.
                if (layoutParams.height > adHeight) {
                    layoutParams.height = adHeight;
                }
            } else if (creativeType == NativeAd.AdCreativeType.CAROUSEL) {
                // Carousels keep the full height derived from the ad size.
                layoutParams.height = DensityUtils.dpToPx(context, adSize.height - 100);
            }
        }
        
        
        nativeAdContainer.setLayoutParams(layoutParams);
        
        
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        nativeAdBody.requestFocus();
        String adBodyText = ad.getAdBodyText();
        // Falls back to the social context text when the body is null or empty.
        if (TextUtils.isEmpty(adBodyText)) {
            nativeAdBody.setText(ad.getAdSocialContext());
        } else {
            nativeAdBody.setText(adBodyText);
        }
        nativeAdTitle.setText(ad.getAdvertiserName());
        callToActionView = adView.findViewById(R.id.native_ad_call_to_action);
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        callToActionView.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        callToActionView.setText(ad.getAdCallToAction());
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        // The sponsored label is optional in the layout, hence the null check.
        if (sponsoredLabel != null) {
            sponsoredLabel.setText(ad.getSponsoredTranslation());
        }
        
        
        // Views that respond to clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(callToActionView);
        
        // Config flags are read once per render, so changes only show on the next renderAd.
        AdConfigBean.AdConfig adConfig = AdConfigManager.getInstance().getAdConfig();
        if (adConfig.getEmpty_area()) {
            // Registers the whole inner ad layout, so taps on otherwise empty space also count as
            // clicks.
            clickableViews.add(nativeAdLayout);
        }
        
        
        // 按钮震动
        if (adConfig.getAd_button()) {
            // Disposes a shake left over from an earlier render, so only one shake task is ever
            // pending.
            if (shakeDisposable != null) {
                shakeDisposable.dispose();
            }
            shakeDisposable = Scheduler.schedule(() -> shakeButton(context), 1000L);
            Logger.debug("ResultNativeView", "data=getAd_button");
        }
    
        if (adConfig.getLight_beam()) {
            // 光束旋转
            try {
                GifDrawable gifFromResource = new GifDrawable(getContext().getResources(), R.raw.ad);
                gifAdView.setImageDrawable(gifFromResource);
            } catch (Throwable tr) {
                tr.printStackTrace();
                gifAdView.setVisibility(View.GONE);
            }
            gifAdView.setVisibility(View.VISIBLE);
            Logger.debug("ResultNativeView", "data=getLight_beam");
        }
    
        if ("all".equals(type)) {
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdIcon);
        }
        
        // Banner ads register with the icon as their only media view. Full native ads use the
        // overload that also takes a media view when the layout contains one.
        if (ad instanceof NativeBannerAd) {
            NativeBannerAd nativeBannerAd = (NativeBannerAd) ad;
            nativeBannerAd.registerViewForInteraction(nativeAdLayout, nativeAdIcon, clickableViews);
        } else {
            if ("all".equals(type) ||
                    "content".equals(type)) {
                if (nativeAdMedia != null) {
                    clickableViews.add(nativeAdMedia);
                }
            }
            if (nativeAdMedia == null) {
                ((NativeAd) ad).registerViewForInteraction(nativeAdLayout, nativeAdIcon, clickableViews);
            } else {
                ((NativeAd) ad).registerViewForInteraction(nativeAdLayout, nativeAdMedia, nativeAdIcon, clickableViews);
            }
        }
        
        // The inflated tree is attached only after click registration is done.
        addView(adView);
    }
    
    private void shakeButton(Context context) {
        Random rd = new Random();
        // nextInt(10) yields 0 to 9, and the five even values 0, 2, 4, 6 and 8 give a 50% chance
        // per run.
        if (rd.nextInt(10) % 2 == 0) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.ad_shake_anim);
            callToActionView.startAnimation(animation);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shakeDisposable != null) {
            shakeDisposable.dispose();
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            if (shakeDisposable != null) {
                Logger.debug("ResultNativeView", "data=setShakeAnim");
                shakeDisposable.dispose();
                shakeDisposable = Scheduler.schedule(() -> shakeButtonView(), 1000L);
            }
        } catch (Throwable tr) {
        }
    }
    
    /**
     * Same one-in-two shake as shakeButton, but it needs no Context argument.
     */
    private void shakeButtonView() {
        Random rd = new Random();
        if (rd.nextInt(10) % 2 == 0) {
            Animation animation = AnimationUtils.loadAnimation(callToActionView.getContext(), R.anim.ad_shake_anim);
            callToActionView.startAnimation(animation);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (1 == 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
