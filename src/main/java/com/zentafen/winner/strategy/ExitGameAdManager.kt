/*
 * Preloads an interstitial for leaving a game through AdManager, decides whether it may be shown,
 * and records each ad lifecycle event. onAdLoaded on the shared listener stores the loaded
 * container in adInstance, and onAdClosed calls loadExitAd again so the next ad starts loading.
 * shouldShowExitAd checks the enable flag, the hours since install and a play-count interval from
 * preferences. loadExitAd must run before showExitAd, because adInstance is only set from the
 * listener.
 */
package com.zentafen.winner.strategy

import com.ads.adapter.AppUtil
import com.ads.adapter.Analytics
import com.zentafen.winner.adlibrary.AdAnalyticsListener
import com.zentafen.winner.adlibrary.AdContainer
import com.zentafen.winner.adlibrary.AdError
import com.zentafen.winner.adlibrary.AdManager
import com.zentafen.winner.common.bean.AdConfigBean
import com.zentafen.winner.common.utils.DateUtils
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.config.ConfigManager
import com.zentafen.winner.ui.base.BaseActivity

object ExitGameAdManager {
    /**
     * Written only by onAdLoaded, where each new load replaces the previous container, and read by
     * showExitAd.
     */
    private var adInstance: AdContainer? = null
    /**
     * One listener serves every load, so all requests report under "quitcheetahgame_int".
     */
    private val exitAdListener = ExitAdListener()

    /**
     * Each override calls super first, then sends a "ga_pv_task" event with the unit's platform
     * and ad id; when adUnit is null only super runs.
     */
    class ExitAdListener : AdAnalyticsListener("quitcheetahgame_int", true) {
        override fun onAdRequested(adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdRequested(adUnit)
            adUnit?.let{
                Analytics.trackAdEvent("ga_pv_task", "ga_ad_request_baoquexitgame_nativeint",
                    it.platform,
                    it.ad_id)
            }
        }

        override fun onAdLoaded(adContainer: AdContainer, flag: Boolean) {
            super.onAdLoaded(adContainer, flag)
            adInstance = adContainer
            Analytics.trackAdEvent("ga_pv_task", "ga_ad_fill_baoquexitgame_nativeint",
                adContainer.getPlatform(),
                adContainer.getAdId()
            )
        }

        override fun onAdClosed(adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdClosed(adUnit)
            // Closing starts the next load at once, so the chain close → load → onAdLoaded refills
            // adInstance before the next exit.
            loadExitAd()
            adUnit?.let{
                Analytics.trackAdEvent("ga_pv_task", "ga_ad_close_baoquexitgame_nativeint",
                    it.platform,
                    it.ad_id)
            }
        }

        override fun onAdShown(adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdShown(adUnit)
            adUnit?.let{
                Analytics.trackAdEvent("ga_pv_task", "ga_ad_click_baoquexitgame_nativeint",
                    it.platform,
                    it.ad_id)
            }
        }

        override fun onVideoFinished(adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onVideoFinished(adUnit)
            adUnit?.let{
                Analytics.trackAdEvent("ga_pv_task", "ga_ad_playvideofinished_baoquexitgame_nativeint",
                    it.platform,
                    it.ad_id)
            }
        }

        override fun onAdImpression(adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdImpression(adUnit)
            adUnit?.let{
                Analytics.trackAdEvent("ga_pv_task", "ga_ad_impression_baoquexitgame_nativeint",
                    it.platform,
                    it.ad_id)
            }
        }

        override fun onAdFailed(error: AdError?, adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdFailed(error, adUnit )
            adUnit?.let{
                Analytics.trackAdEvent("ga_pv_task", "ga_ad_fail_baoquexitgame_nativeint",
                    it.platform,
                    it.ad_id)
            }
        }
    }

    /**
     * Example: with show_hour 24, more than 24 hours must have passed since install; then with
     * interval 3, playCount 6 gives 6 % 3 = 0 and true, 7 gives false, 0 gives true, and interval
     * 0 always gives true.
     */
    fun shouldShowExitAd(): Boolean {
        //退出游戏广告
        val installDuration = AppUtil.getInstallTime()
        val exitAd = ConfigManager.getInstance().getAppConfig().baoqu_game_nativeint
        if (exitAd.enable &&
            System.currentTimeMillis() - installDuration > DateUtils.hoursToMillis(exitAd.show_hour.toFloat())) {
            //本次退出时播放的局数达到配置的局数间隔时播放退出游戏广告
            val interval = exitAd.interval_exitgame
            val playCount = PrefsStore.getInstance().getInt(
                "baoqu_game_count",
                0
            )
            Logger.debug("BaoquExitGameIntAd", "playCount=$playCount", " interval=$interval")
            // Testing interval == 0 first keeps the modulo from dividing by zero, which would
            // throw ArithmeticException.
            return interval == 0 || playCount % interval == 0
        }
        return false
    }

    fun loadExitAd() {
        AdManager.getInstance().loadInterstitial("quitcheetahgame_int", exitAdListener)
    }

    /**
     * Returns early when shouldShowExitAd is false; otherwise it reports a placement chance before
     * checking whether an ad is available, so chances are counted even when nothing is shown.
     */
    fun showExitAd(activity: BaseActivity) {
        if(!shouldShowExitAd()){
            return
        }
        //展示机会上报
        AppUtil.reportAdPlacementChance("baoquexitgame_nativeint");
        val result = adInstance != null && adInstance!!.isLoaded()
        if (result) {
            adInstance = null
        }
        if (adInstance != null) {
            Logger.debug("BaoquExitGameIntAd", "show ExitGameIntAd ad")
            adInstance!!.show(activity)
            //展示上报
            AppUtil.reportAdPlacementImpression("baoquexitgame_nativeint");
        } else {
            Logger.debug("BaoquExitGameIntAd", "ad not available")
        }
    }
}
