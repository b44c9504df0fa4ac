/*
 * Loads a banner into a RelativeLayout sized 320x50 dp, or 300x250 dp for SMART_BANNER or slots at
 * least 200 high. The placement id must parse as a long; otherwise the listener gets AD_ID_ERROR
 * and no banner is created. The banner is placed bottom-centred in the container. On success the
 * event listener wraps the container in a BannerAd; it also forwards clicks, displays and
 * dismissals. On failure it reports the status code's ordinal and sends the message to Bugly.
 */
package com.ads.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.AdSize;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public class InMobiAdProvider extends BaseAdapter {

    @Override
    public void loadBanner(final Context context, String placementId, AdSize adSize, final AdListener listener) {
        final RelativeLayout container = new RelativeLayout(context);
        int width = 320;
        int heigh = 50;
        // Example: a 320x100 request stays 320x50, while a 300x250 request switches because its
        // height reaches 200.
        if (adSize.equals(AdSize.SMART_BANNER) || adSize.height >= 200) {
            width = 300;
            heigh = 250;
        }
        container.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, width), DensityUtils.dpToPx(context, heigh)));
        //实例化广告条
        long mPlacementId = 0L;
        // The SDK takes a numeric placement id. A parse failure returns before the banner or its
        // listener exist.
        try {
            mPlacementId = Long.parseLong(placementId);
        } catch (NumberFormatException e) {
            listener.onAdFailed(AdError.AD_ID_ERROR);
            return;
        }
        InMobiBanner banner = new InMobiBanner(context, mPlacementId);
        // The banner gets its own params with the same size and sits at the bottom centre of the
        // container.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, width), DensityUtils.dpToPx(context, heigh));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.addView(banner, lp);
        //广告条的加载过程状态监听
        banner.setListener(new BannerAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                // The container, not the banner view, is wrapped, so the caller places the sized
                // container.
                BannerAd bannerAd = new BannerAd(container, inMobiBanner, "inmobi", placementId);
                listener.onAdLoaded(bannerAd);
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                listener.onAdFailed(new AdError(inMobiAdRequestStatus.getStatusCode().ordinal(), inMobiAdRequestStatus.getMessage()));
                // This report is sent for every locale, with the placement id attached as user
                // data.
                CrashReport.putUserData(context, "adid", placementId);
                CrashReport.postCatchedException(new Throwable("inmobi:" + inMobiAdRequestStatus.getMessage()));
            }


            @Override
            public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                listener.onAdClicked();

            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                listener.onAdDisplayed("inmobi");
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                listener.onAdClosed();
            }


        });
        // Loading starts only after the listener is set, so each result reaches it.
        banner.load();
    }
}
