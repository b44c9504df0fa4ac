/*
 * Decides whether the exit-app interstitial (placement exitapp_int) may be loaded or shown, using
 * the exitapp_nativeint app config, the app's install age and the last show time saved under
 * exitLastShow. Loads go through AdManager with one shared ExitAppAdListener, which writes the
 * loaded ad back through setCachedAd and clears it on close. showExitAd stores the caller's
 * callback so the listener can report impression and close to that screen.
 */
package com.ads.adapter

import com.zentafen.winner.adlibrary.AdContainer
import com.zentafen.winner.adlibrary.AdManager
import com.zentafen.winner.common.utils.DateUtils
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.config.ConfigManager
import com.zentafen.winner.ui.base.BaseActivity

object ExitAdStrategy {
    private val exitAppListener =
        ExitAppAdListener("exitapp_int", true).apply { setEnabled(true) }
    internal var isFromCache = false
    private var cachedAd: AdContainer? = null
    /**
     * Set by showExitAd just before a show and read by ExitAppAdListener; nothing here clears it
     * when the ad closes.
     */
    internal var callback: ExitAdCallback? = null

    interface ExitAdCallback {
        fun onAdImpression()
        fun onAdClosed()
    }

    fun setCachedAd(ad: AdContainer?) {
        cachedAd = ad
    }

    fun loadAd() {
        if (isEligible()) AdManager.getInstance().loadInterstitial("exitapp_int", exitAppListener)
    }

    /**
     * The age test is strict, so an install age equal to the threshold still returns false. For
     * example, if hoursToMillis(24) is 86,400,000, an install 25 hours old (90,000,000 ms) passes.
     */
    fun isEligible(): Boolean {
        val exitNative = ConfigManager.getInstance().getAppConfig().exitapp_nativeint
        if (!exitNative.isEnable) {
            Logger.debug("ExitAdStrategy", "not enable")
            return false
        }
        val showTime = System.currentTimeMillis() - AppUtil.getInstallTime()
        if (showTime <= DateUtils.hoursToMillis(exitNative.showtime)) {
            Logger.debug("ExitAdStrategy", "not 24 hours")
            return false
        }
        return true
    }

    fun isShowable(): Boolean {
        val exitNative = ConfigManager.getInstance().getAppConfig().exitapp_nativeint
        if (!exitNative.isEnable) {
            Logger.debug("ExitAdStrategy", "not enable")
            return false
        }
        // 安装后多久内不展示
        val showTime = System.currentTimeMillis() - AppUtil.getInstallTime()
        if (showTime <= DateUtils.hoursToMillis(exitNative.showtime)) {
            Logger.debug("ExitAdStrategy", "not 24 hours")
            return false
        }
        val lastShowTime = PrefsStore.getInstance().getLong("exitLastShow", 0L)
        val interval = System.currentTimeMillis() - lastShowTime
        // 每次展示后间隔多久才展示
        Logger.debug("ExitAdStrategy", "show interval:%d", interval / 1000)
        // Strictly greater. Because of the default 0 above, a never-shown ad passes any interval
        // shorter than the current epoch time.
        val showable = interval > DateUtils.minutesToMillis(exitNative.interval)
        return showable
    }

    /**
     * Returns true only after showing an ad and saving exitLastShow; a false result leaves the
     * saved time untouched.
     */
    fun showExitAd(activity: BaseActivity, onAdCallBack: ExitAdCallback): Boolean {
        if (isShowable()) {
            AppUtil.reportAdPlacementChance("exitapp_int")
            var ad: AdContainer? = null
            if (null != (cachedAd) && cachedAd!!.isLoaded) {
                AdManager.getInstance().pausePlacement("exitapp_int")
                cachedAd = null
            } else {
                ad = cachedAd
            }
            if (null != ad) {
                callback = onAdCallBack
                Logger.debug("ExitAdStrategy", "show exit ad")
                ad.show(activity)
                Logger.debug("ExitAdStrategy", "shown exit ad")
                Analytics.logEvent(
                    "",
                    "ga_ad_show_exitapp_int",
                    ad.getPlatform(),
                    ad.getAdId(),
                    isFromCache
                )
                AppUtil.reportAdPlacementImpression("exitapp_int")
                PrefsStore.getInstance().setLong("exitLastShow", System.currentTimeMillis())
                return true
            } else {
                Logger.debug("ExitAdStrategy", "ad not available")
            }
        }
        return false
    }
}
