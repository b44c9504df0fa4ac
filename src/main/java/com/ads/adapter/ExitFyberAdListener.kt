/*
 * Handles the exitfyber_int interstitial the same way ExitAppAdListener handles its placement, but
 * feeds ExitOfferWallStrategy. Each lifecycle event goes to the AdAnalyticsListener base, then to
 * a ga_pv_task event with an exitfyber_int suffix when the ad unit is non-null. A load stores the
 * ad and cache flag in the strategy. A close clears the cached ad and at once requests a new one,
 * so the placement is refilled after every close. Nothing is relayed to a screen callback.
 */
package com.ads.adapter

import com.zentafen.winner.adlibrary.AdAnalyticsListener
import com.zentafen.winner.adlibrary.AdContainer
import com.zentafen.winner.adlibrary.AdError
import com.zentafen.winner.common.bean.AdConfigBean
import com.zentafen.winner.common.utils.Logger

class ExitFyberAdListener(
    placementName: String?,
    retryOnFailure: Boolean
) : AdAnalyticsListener(placementName, retryOnFailure) {

    override fun onAdRequested(bean: AdConfigBean.AdConfig.AdUnit?) {
        super.onAdRequested(bean)
        if (bean != null) Analytics.logEvent(
            "ga_pv_task",
            "ga_ad_request_exitfyber_int",
            bean.platform,
            bean.ad_id
        )
    }

    /**
     * The isFromCache value set here is later attached to the ga_ad_show_exitfyber_int event.
     */
    override fun onAdLoaded(ad: AdContainer, fromCache: Boolean) {
        super.onAdLoaded(ad, fromCache)
        ExitOfferWallStrategy.setCachedAd(ad)
        ExitOfferWallStrategy.isFromCache = fromCache
        Analytics.logEvent(
            "ga_pv_task",
            "ga_ad_fill_exitfyber_int",
            ad.getPlatform(),
            ad.getAdId()
        )
        Logger.debug("ExitOfferWallStrategy", "onAdLoaded")
    }

    override fun onAdShown(bean: AdConfigBean.AdConfig.AdUnit?) {
        super.onAdShown(bean)
        if (bean != null) Analytics.logEvent(
            "ga_pv_task",
            "ga_ad_click_exitfyber_int",
            bean.platform,
            bean.ad_id
        )
    }

    override fun onVideoFinished(bean: AdConfigBean.AdConfig.AdUnit?) {
        super.onVideoFinished(bean)
        if (bean != null) Analytics.logEvent(
            "ga_pv_task",
            "ga_ad_play_exitfyber_int",
            bean.platform,
            bean.ad_id
        )
        Logger.debug("ExitOfferWallStrategy", "onAdCompleted")
    }

    override fun onAdImpression(bean: AdConfigBean.AdConfig.AdUnit?) {
        super.onAdImpression(bean)
        if (bean != null) Analytics.logEvent(
            "ga_pv_task",
            "ga_ad_impression_exitfyber_int",
            bean.platform,
            bean.ad_id
        )
        Logger.debug("ExitOfferWallStrategy", "onAdImpression")
    }

    override fun onAdClosed(bean: AdConfigBean.AdConfig.AdUnit?) {
        super.onAdClosed(bean)
        // Cleared before the reload starts, so the closed ad is dropped and the next onAdLoaded
        // supplies the replacement.
        ExitOfferWallStrategy.setCachedAd(null)
        if (bean != null) Analytics.logEvent(
            "ga_pv_task",
            "ga_ad_close_exitfyber_int",
            bean.platform,
            bean.ad_id
        )
        Logger.debug("ExitOfferWallStrategy", "onAdClosed")
        // Uses loadAdNow rather than loadAdIfEligible, so this reload ignores the enable flag and
        // the install-age gate.
        ExitOfferWallStrategy.loadAdNow()
    }

    override fun onAdFailed(error: AdError?, bean: AdConfigBean.AdConfig.AdUnit?) {
        super.onAdFailed(error, bean)
        if (bean != null) Analytics.logEvent(
            "ga_pv_task",
            "ga_ad_fail_exitfyber_int",
            bean.platform,
            bean.ad_id
        )
    }
}
