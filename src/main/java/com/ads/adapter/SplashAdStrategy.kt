/*
 * Decides whether a splash ad is due on this app open, loads one through AdManager, and shows it
 * when it is due. prepareAd picks the placement and starts a load. The listener stores the loaded
 * ad in currentAd, which showSplashAd later shows before saving the show time in shared
 * preferences. Push-opened launches count with push_splash_Count against push_openint. Other
 * launches use splashCount, splashLastShow and the splashAd config. Whether an ad closes, fails or
 * is not shown, the caller is signalled by a Message with what = 3 posted on the default EventBus.
 */
package com.ads.adapter

import android.app.Activity
import android.os.Message
import com.zentafen.winner.adlibrary.AdAnalyticsListener
import com.zentafen.winner.adlibrary.AdContainer
import com.zentafen.winner.adlibrary.AdError
import com.zentafen.winner.adlibrary.AdManager
import com.zentafen.winner.adlibrary.AdSize
import com.zentafen.winner.common.AppGlobals
import com.zentafen.winner.common.bean.AdConfigBean
import com.zentafen.winner.common.utils.DateUtils
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.common.utils.SharedPreferencesUtil
import com.zentafen.winner.config.ConfigManager
import org.greenrobot.eventbus.EventBus

object SplashAdStrategy {
    /**
     * One listener is shared by every load; prepareAd replaces its placement name before each
     * load.
     */
    private val strategyListener = SplashListener("openint", true)
    private var placement: String = "openint"
    /**
     * Set by the listener when an ad loads and cleared when it closes; showSplashAd reads it.
     */
    var currentAd: AdContainer? = null
    private var isCachedAd: Boolean = false

    init {
        strategyListener.setEnabled(true)
    }

    // Start of the period in which no splash ad is shown
    private val lastSplashTime: Long
        get() = AppUtil.getInstallTime()

    /**
     * Push-opened launches follow their own config unless it is disabled, in which case the
     * default rules apply. With show_interval 2, counts 0, 3 and 6 are due; nothing here
     * increments push_splash_Count.
     */
    fun isSplashDue(): Boolean {
        if (SharedPreferencesUtil.get().pushOpen) {
            val pushOpenint = ConfigManager.getInstance().appConfig.push_openint
            if (!pushOpenint.isEnable) {
                Logger.debug("SplashAd", "push SplashAd not enable, start default splash ad logic")
                return isDefaultSplashDue()
            }
            val openTimes = SharedPreferencesUtil.get().getInt("push_splash_Count", 0)
            return openTimes % (pushOpenint.show_interval + 1) == 0
        }
        return isDefaultSplashDue()
    }

    /**
     * Needs four things: the feature is enabled, the quiet period since lastSplashTime has passed,
     * the time since the last show exceeds interval_minutes, and the open count falls on the
     * first_show/show_interval cadence.
     */
    private fun isDefaultSplashDue(): Boolean {
        val splashAd = ConfigManager.getInstance().appConfig.splashAd
        if (!splashAd.enable) {
            Logger.debug("SplashAd", "not enable")
            return false
        }
        val timeScope = DateUtils.hoursToMillis(splashAd.show_hour)
        // During the quiet period the counter is reset, so counting starts fresh once the period
        // ends.
        if (System.currentTimeMillis() - lastSplashTime <= timeScope) {
            SharedPreferencesUtil.get().setInt("splashCount", 0)
            Logger.debug("SplashAd", "not 24 hours")
            return false
        }
        // The +1 counts the current open, which showSplashAd stores only after calling
        // isSplashDue. With first_show 3 and show_interval 2, opens 3, 5 and 7 are due.
        val openTimes = SharedPreferencesUtil.get().getInt("splashCount", 0) + 1
        val lastShowTime = SharedPreferencesUtil.get().getLong("splashLastShow", 0L)
        val showInterval = System.currentTimeMillis() - lastShowTime
        Logger.debug("SplashAd", "open times:%d, show interval:%d", openTimes, showInterval / 1000)
        return (showInterval > DateUtils.minutesToMillis(splashAd.interval_minutes)
                && openTimes >= splashAd.first_show
                && (openTimes - splashAd.first_show) % splashAd.show_interval == 0)
    }

    /**
     * Needs to run before showSplashAd for the listener to fill currentAd in time.
     */
    fun prepareAd() {
        if (SharedPreferencesUtil.get().pushOpen) {
            placement = "push_openint"
        }
        Logger.error(
            "SplashAdStrategy",
            "data = $placement"
        )

        strategyListener.setPlacementName(placement)
        AdManager.getInstance().loadBanner(AdSize.SMART_BANNER, strategyListener)
    }

    /**
     * Clamps the configured timeout into 2..10; for example, 15 becomes 10 and 0 becomes 2.
     */
    fun getLoadTimeout(): Int {
        return if (SharedPreferencesUtil.get().pushOpen) {
            val pushOpenint = ConfigManager.getInstance().appConfig.push_openint
            (pushOpenint.load_timeout).coerceAtLeast(2).coerceAtMost(10)
        } else {
            ConfigManager.getInstance().appConfig.splashAd.load_timeout.coerceAtLeast(2)
                .coerceAtMost(10)
        }
    }

    fun showSplashAd(activity: Activity) {
        // Evaluated before the counter update below, which matches the +1 in isDefaultSplashDue.
        val targetSplashDue = isSplashDue()
        // Push-placement opens do not advance splashCount.
        if (placement != "push_openint") {
            val openTimes = SharedPreferencesUtil.get().getInt("splashCount", 0) + 1
            SharedPreferencesUtil.get().setInt("splashCount", openTimes)
        }
        if (targetSplashDue) {
            AppUtil.reportAdPlacementChance(placement)
            if (currentAd != null && currentAd!!.isLoaded) {
                currentAd = null
            }
            this.currentAd?.let {
                Logger.debug("SplashAd", "show splash ad")
                it.show(activity)
                Analytics.track(
                    "",
                    "ga_ad_show_" + placement,
                    it.platform,
                    it.adId,
                    isCachedAd
                )
                AppUtil.reportAdPlacementImpression(placement)
                // Saved only after an actual show; it feeds the interval check in
                // isDefaultSplashDue.
                SharedPreferencesUtil.get().setLong(
                    "splashLastShow",
                    System.currentTimeMillis()
                )
                return
            }
            Logger.debug("SplashAd", "ad not available")
        }
        // Reached when nothing is shown, so the caller still gets the same what = 3 signal that
        // close and failure send.
        AppGlobals.getMainHandler().postDelayed(
            NotifyTask,
            100
        )
    }

    /**
     * Writes each loaded ad into the outer object's state and turns close and failure into the
     * what = 3 EventBus signal.
     */
    internal class SplashListener(placement: String, needTrack: Boolean) : AdAnalyticsListener(placement, needTrack) {
        override fun onAdLoaded(ad: AdContainer, cached: Boolean) {
            super.onAdLoaded(ad, cached)
            currentAd = ad
            isCachedAd = cached
            // Checks the ad's loaded state again 8 seconds after loading.
            AppGlobals.getMainHandler().postDelayed(
                FillCheckTask(ad, cached),
                8000L
            )
            Analytics.trackGroup(
                "ga_pv_task",
                "ga_ad_show_" + placement,
                ad.platform,
                ad.adId
            )
        }

        override fun onAdClosed(unit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdClosed(unit)
            // Drops the ad so that a closed ad is not shown again.
            currentAd = null
            Logger.debug(
                "SplashAdStrategy",
                "PLACEMENT_SPLASH=$placement"
            )

            unit?.let {
                Analytics.trackGroup(
                    "ga_pv_task",
                    "ga_ad_close_" + placement,
                    it.platform,
                    it.ad_id
                )
            }

            val message: Message = Message.obtain()
            message.what = 3
            EventBus.getDefault().post(message)
        }

        override fun onAdFailed(error: AdError?, unit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdFailed(error, unit)
            // ad close do the same thing
            val message = Message.obtain()
            message.what = 3
            EventBus.getDefault().post(message)
            unit?.let {
                Analytics.trackGroup(
                    "ga_pv_task",
                    "ga_ad_fail_" + placement,
                    it.platform,
                    it.ad_id
                )
            }
        }

        /**
         * Reports a fill event only if the ad no longer reports as loaded when the check runs.
         */
        private class FillCheckTask(
            private val ad: AdContainer,
            private val cached: Boolean
        ) : Runnable {

            override fun run() {
                if (ad.isLoaded) return
                Analytics.track("", "ga_ad_fill_openint_8s", ad.platform, ad.adId, cached)
            }
        }

    }

    /**
     * A singleton runnable, so repeated posts reuse one instance.
     */
    object NotifyTask : Runnable {
        override fun run() {
            Logger.debug("SplashAd", "data=" + "WHAT_DEAL_WITH_NOTIFICATION")
            val message: Message = Message.obtain()
            message.what = 3
            EventBus.getDefault().post(message)
        }
    }
}
