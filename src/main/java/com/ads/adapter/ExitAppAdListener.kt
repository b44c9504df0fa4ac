/*
 * Passes each lifecycle event for the exit-app interstitial to the AdAnalyticsListener base. It
 * then logs one ga_pv_task analytics event with an exitapp_nativeint suffix and keeps
 * ExitAdStrategy's shared state in step. A load stores the ad and its cache flag in the strategy,
 * while impression and close are relayed to the strategy's current callback. A close also drops
 * the cached ad.
 */
package com.ads.adapter

import com.zentafen.winner.adlibrary.AdAnalyticsListener
import com.zentafen.winner.adlibrary.AdContainer
import com.zentafen.winner.adlibrary.AdError
import com.zentafen.winner.common.bean.AdConfigBean

class ExitAppAdListener(
    placementName: String?,
    retryOnFailure: Boolean
) : AdAnalyticsListener(placementName, retryOnFailure) {

    override fun onAdRequested(bean: AdConfigBean.AdConfig.AdUnit?) {
        super.onAdRequested(bean)
        // An event with a null ad unit still reaches the base class but produces no analytics
        // event.
        if (bean != null) Analytics.logEvent(
            "ga_pv_task",
            "ga_ad_request_exitapp_nativeint",
            bean.platform,
            bean.ad_id
        )
    }

    override fun onAdLoaded(ad: AdContainer, fromCache: Boolean) {
        super.onAdLoaded(ad, fromCache)
        // Stores the ad and whether it came from the cache; isFromCache is later sent with the
        // ga_ad_show_exitapp_int event.
        ExitAdStrategy.setCachedAd(ad)
        ExitAdStrategy.isFromCache = fromCache
        Analytics.logEvent(
            "ga_pv_task",
            "ga_ad_fill_exitapp_nativeint",
            ad.getPlatform(),
            ad.getAdId()
        )
    }

    override fun onAdShown(bean: AdConfigBean.AdConfig.AdUnit?) {
        super.onAdShown(bean)
        if (bean != null) Analytics.logEvent(
            "ga_pv_task",
            "ga_ad_click_exitapp_nativeint",
            bean.platform,
            bean.ad_id
        )
    }

    override fun onVideoFinished(bean: AdConfigBean.AdConfig.AdUnit?) {
        super.onVideoFinished(bean)
        if (bean != null) Analytics.logEvent(
            "ga_pv_task",
            "ga_ad_playvideofinished_exitapp_nativeint",
            bean.platform,
            bean.ad_id
        )
    }

    override fun onAdImpression(bean: AdConfigBean.AdConfig.AdUnit?) {
        super.onAdImpression(bean)
        if (bean != null) Analytics.logEvent(
            "ga_pv_task",
            "ga_ad_impression_exitapp_nativeint",
            bean.platform,
            bean.ad_id
        )
        // Does nothing when showExitAd has never set a callback.
        ExitAdStrategy.callback?.onAdImpression()
    }

    override fun onAdClosed(bean: AdConfigBean.AdConfig.AdUnit?) {
        super.onAdClosed(bean)
        // The ad is cleared before the callback runs, so a caller reacting to onAdClosed finds no
        // cached ad in the strategy.
        ExitAdStrategy.setCachedAd(null)
        ExitAdStrategy.callback?.onAdClosed()
        if (bean != null) Analytics.logEvent(
            "ga_pv_task",
            "ga_ad_close_exitapp_nativeint",
            bean.platform,
            bean.ad_id
        )
    }

    override fun onAdFailed(error: AdError?, bean: AdConfigBean.AdConfig.AdUnit?) {
        super.onAdFailed(error, bean)
        if (bean != null) Analytics.logEvent(
            "ga_pv_task",
            "ga_ad_fail_exitapp_nativeint",
            bean.platform,
            bean.ad_id
        )
    }
}
