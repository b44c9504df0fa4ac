/*
 * Gates the exit offer-wall interstitial (placement exitfyber_int) on the exit_fyber app config,
 * the app's install age and the last show time kept under exitFyberLastShow. Ads are requested
 * through AdManager with one shared ExitFyberAdListener, which writes the loaded ad into cachedAd
 * and clears it on close. showExitAd returns true only when it actually displayed an ad. In that
 * case it records the show time that the next isShowable call measures against.
 */
package com.ads.adapter

import com.zentafen.winner.adlibrary.AdContainer
import com.zentafen.winner.adlibrary.AdManager
import com.zentafen.winner.common.utils.DateUtils
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.config.ConfigManager
import com.zentafen.winner.ui.base.BaseActivity

object ExitOfferWallStrategy {
    internal var isFromCache = false
    private var cachedAd: AdContainer? = null
    /**
     * One listener instance serves every request, so all load results land in this object's
     * cachedAd.
     */
    private val exitFyberListener =
        ExitFyberAdListener("exitfyber_int", true)

    fun setCachedAd(ad: AdContainer?) {
        cachedAd = ad
    }

    fun loadAdIfEligible() {
        if (isEligible()) AdManager.getInstance().loadInterstitial("exitfyber_int", exitFyberListener)
    }

    /**
     * Skips isEligible; ExitFyberAdListener calls this after each close to refill the placement.
     */
    fun loadAdNow() {
        AdManager.getInstance().loadInterstitial("exitfyber_int", exitFyberListener)
    }

    fun isEligible(): Boolean {
        val exitFyber = ConfigManager.getInstance().getAppConfig().exit_fyber
        if (!exitFyber.isEnable) {
            Logger.debug("ExitAdStrategy", "not enable")
            return false
        }
        val showTime = System.currentTimeMillis() - AppUtil.getInstallTime()
        if (showTime <= DateUtils.hoursToMillis(exitFyber.showtime)) {
            Logger.debug("ExitAdStrategy", "not 24 hours")
            return false
        }
        return true
    }

    /**
     * Applies the same install-age test as isEligible, plus a minimum gap since the last show. A
     * disabled config returns before any time is read.
     */
    fun isShowable(): Boolean {
        val exitFyber = ConfigManager.getInstance().getAppConfig().exit_fyber
        if (!exitFyber.isEnable) {
            Logger.debug("ExitAdStrategy", "not enable")
            return false
        }
        // 安装后多久内不展示
        val showTime = System.currentTimeMillis() - AppUtil.getInstallTime()
        if (showTime <= DateUtils.hoursToMillis(exitFyber.showtime)) {
            Logger.debug("ExitAdStrategy", "not 24 hours")
            return false
        }
        val lastShowTime = PrefsStore.getInstance().getLong("exitFyberLastShow", 0L)
        // With no stored time, the default 0 makes this the full epoch time, so a first show
        // passes for any configured interval shorter than that.
        val interval = System.currentTimeMillis() - lastShowTime
        // 每次展示后间隔多久才展示
        Logger.debug("ExitAdStrategy", "show interval:%d", interval / 1000)
        // For example, if minutesToMillis(10) is 600,000, a show 599,000 ms ago returns false and
        // one 601,000 ms ago returns true.
        val showable = interval > DateUtils.minutesToMillis(exitFyber.interval)
        return showable
    }

    fun showExitAd(activity: BaseActivity): Boolean {
        if (isShowable()) {
            AppUtil.reportAdPlacementChance("exitfyber_int")
            var ad: AdContainer? = null
            if (null != (cachedAd) && cachedAd!!.isLoaded) {
                AdManager.getInstance().pausePlacement("exitfyber_int")
                loadAdNow()
                cachedAd = null
            } else {
                ad = cachedAd
            }
            if (null != ad) {
                Logger.debug("ExitAdStrategy", "show exit ad")
                ad.show(activity)
                Logger.debug("ExitAdStrategy", "shown exit ad")
                Analytics.logEvent(
                    "",
                    "ga_ad_show_exitfyber_int",
                    ad.getPlatform(),
                    ad.getAdId(),
                    isFromCache
                )
                AppUtil.reportAdPlacementImpression("exitfyber_int")
                // Written only on a successful show, so attempts that show nothing do not push
                // back the next allowed show.
                PrefsStore.getInstance().setLong("exitFyberLastShow", System.currentTimeMillis())
                return true
            } else {
                Logger.debug("ExitAdStrategy", "ad not available")
            }
        }
        return false
    }
}
