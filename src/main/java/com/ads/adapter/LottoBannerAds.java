/*
 * Loads a banner placement through AdManager into a given container and logs each stage to
 * analytics under event names built from analyticsTag. The shorter showBanner overloads fill in
 * defaults (fluid size, no cache, no click callback) and all end in the six-argument form. That
 * form builds one AdListener capturing the container, tag and callback and passes it to
 * loadPlacement. The container is changed only when onAdLoaded arrives.
 */
package com.ads.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zentafen.winner.adlibrary.AdContainer;
import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.AdListener;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.AdSize;
import com.zentafen.winner.common.bean.AdConfigBean;

public class LottoBannerAds {

    public static void showBanner(ViewGroup container, String placement, String analyticsTag) {
        // Defaults the size to AdSize.FLUID_BANNER.
        showBanner(container, AdSize.FLUID_BANNER, placement, analyticsTag);
    }


    public static void showBanner(ViewGroup container, AdSize size, String placement, String analyticsTag) {
        showBanner(container, size, placement, analyticsTag, false);
    }

    public static void showBanner(ViewGroup container, AdSize size, String placement, String analyticsTag, boolean cache) {
        showBanner(container, size, placement, analyticsTag, cache, null);
    }


    public static void showBanner(ViewGroup container, AdSize size, String placement, String analyticsTag, boolean cache, VoidCallback clickCallback) {

        // A null container leaves ctx null for loadPlacement, and onAdLoaded then only logs the
        // fill event.
        Context ctx = null;
        if (container != null) {
            ctx = container.getContext();
        }

        AdListener listener = new AdListener() {
            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit data) {
                // Each event name is an action prefix plus analyticsTag; for example, tag "home"
                // gives "ga_ad_request_home".
                Analytics.logEvent("ga_pv_lotto_play", "ga_ad_request_" + analyticsTag, data.platform, data.ad_id);

            }

            @Override
            public void onAdFailed(AdError base, AdConfigBean.AdConfig.AdUnit data) {
                Analytics.logEvent("ga_pv_lotto_play", "ga_ad_fail_" + analyticsTag, data.platform, data.ad_id, base.code, base.message);

            }

            @Override
            public void onAdLoaded(AdContainer adUnit, boolean fullFill) {
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                    // Drops any earlier banner so only the new one remains.
                    container.removeAllViews();
                    View adView = adUnit.getView();
                    // An Android view can have only one parent, and addView throws
                    // IllegalStateException for a view still attached elsewhere, so a reused ad
                    // view is detached first.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    container.addView(adView);
                    AppUtil.reportAdPlacementImpression(analyticsTag);
                    Analytics.logEvent("ga_pv_lotto_play", "ga_ad_show_" + analyticsTag, adUnit.getPlatform(), adUnit.getAdId(), fullFill);

                }
                // A load that is not a full fill is logged separately, even when there is no
                // container to place it in.
                if (!fullFill) {
                    Analytics.logEvent("ga_pv_lotto_play", "ga_ad_fill_" + analyticsTag, adUnit.getPlatform(), adUnit.getAdId());
                }
            }

            @Override
            public void onAdShown(AdConfigBean.AdConfig.AdUnit data) {
                // onAdShown is logged as a click and is what triggers clickCallback.
                Analytics.logEvent("ga_pv_lotto_play", "ga_ad_click_" + analyticsTag, data.platform, data.ad_id);
                if (clickCallback != null) {
                    clickCallback.invoke();
                }
            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit data) {
                Analytics.logEvent("ga_pv_lotto_play", "ga_ad_impression_" + analyticsTag, data.platform, data.ad_id);
            }
        };
        // The last argument is the negation of cache, so the default cache=false passes true.
        AdManager.getInstance().loadPlacement(ctx, size, placement, listener, !cache);
    }
}
