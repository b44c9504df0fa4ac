/*
 * Decides whether to offer an exit popup with a rewarded video when the user leaves one of the
 * mini-games, and loads and shows the ads behind it. setExitGameType runs when a game is entered:
 * it records the activity and game type and, when the preload rule passes, starts the
 * "extra_reward" and "extra_int" placements. onExit raises a per-game exit counter in PrefsStore,
 * applies the show rule, fetches reward info from the server when none is held and then opens
 * ExitGameDialog. One dialog action leads to the rewarded video, whose close triggers a second
 * server reward call and a coin dialog; the other leads to the interstitial. All state lives in
 * fields of this singleton and is shared by its nested callback objects.
 */
package com.zentafen.winner.strategy

import android.app.Activity
import android.app.Application
import android.content.ContextWrapper
import android.content.DialogInterface
import android.os.Bundle
import com.ads.adapter.AppUtil
import com.ads.adapter.Analytics
import com.ads.adapter.Callback0
import com.ads.adapter.Consumer
import com.zentafen.winner.R
import com.zentafen.winner.adlibrary.AdAnalyticsListener
import com.zentafen.winner.adlibrary.AdContainer
import com.zentafen.winner.adlibrary.AdLoadError
import com.zentafen.winner.adlibrary.AdListener
import com.zentafen.winner.adlibrary.AdManager
import com.zentafen.winner.common.StatusManager
import com.zentafen.winner.common.bean.AdConfigBean
import com.zentafen.winner.common.bean.RewardIntBean
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.common.http.ApiException
import com.zentafen.winner.common.utils.AppLogger
import com.zentafen.winner.common.utils.DateUtils
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.config.ConfigManager
import com.zentafen.winner.ui.base.BaseActivity
import com.zentafen.winner.ui.main.ExitGameDialog
import com.zentafen.winner.widget.LuckyWinDialog
import java.util.WeakHashMap

object ExitGamePopupStrategy {

    /**
     * Dialog last opened by showExitWindow; the reward listener dismisses it after the video
     * closes, and it is cleared when its activity is destroyed.
     */
    private var exitWindow: ExitGameDialog? = null
    /**
     * Activity used for dialogs, ads and progress; replaced on each setExitGameType and onExit
     * call and set to null when that activity is destroyed.
     */
    private var currentActivity: BaseActivity? = null

    //退出游戏点击
    private var gameType : String?=null

    //退出广告
    private var rewardAd : AdContainer?=null
    /**
     * Set by reloadRewardAd when the user asked for the video but none could be shown;
     * ExtraRewardAdListener.onAdLoaded displays an ad only while this is true, and
     * ProgressTimeoutRunnable clears it after 5000 ms so a later load is only stored.
     */
    private var rewardPending =false;
    /**
     * fromCache flag of the last interstitial load; used only as the last argument of the
     * exitgamereward show event.
     */
    private var rewardReady =false;

    /**
     * Last interstitial delivered by intAdListener; showIntAd either shows it or discards it.
     */
    private var intAd : AdContainer?=null

    /**
     * Set by onAdRewarded and read then reset in onAdClosed, so the reward_type 7 request is sent
     * only for a video that reported its reward before closing.
     */
    private var rewardGranted =false;
    /**
     * Coin value from the reward_type 6 response; 0 means none is held, so onExit asks the server
     * first. showExitWindow resets it to 0 after handing it to the dialog, so each window needs a
     * fresh request.
     */
    private var exitStep =0
    /**
     * reward_remaining_num from the same response; the window opens only while this is above 0.
     */
    private var remainingNum =0
    // 退出弹窗广告显示
    private var windowShowing =false

    /**
     * Cached copy of the stored gameType+"exit_count" value, refreshed only inside
     * checkExitConditions; -1 means no value was stored for that key.
     */
    private var exitCount =0

    fun setGameType(gameType: String?) {
        ExitGamePopupStrategy.gameType = gameType
    }

    /**
     * Also called from ExtraRewardAdListener.onAdLoaded for every load, so rewardAd always holds
     * the newest container, which may be null.
     */
    fun setRewardAd(rewardAd: AdContainer?) {
        ExitGamePopupStrategy.rewardAd = rewardAd
    }

    /**
     * Removing before adding leaves exactly one registration of the callback object on the
     * application, so repeated calls do not make onActivityDestroyed run several times per
     * activity.
     */
    private fun trackActivity(activity: BaseActivity) {
        activity.application.unregisterActivityLifecycleCallbacks(ReleaseOnDestroyCallbacks)
        activity.application.registerActivityLifecycleCallbacks(ReleaseOnDestroyCallbacks)
    }

    /**
     * Lets the singleton drop its references to an activity once it is destroyed, so the static
     * fields do not keep it alive; only onActivityDestroyed does any work.
     */
    private object ReleaseOnDestroyCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            // A dialog holds its activity inside a theme wrapper, so the wrapper's base context is
            // compared; a context that is not a ContextWrapper makes the cast null and the dialog
            // reference is kept.
            if ((exitWindow?.context as? ContextWrapper)?.baseContext === activity) {
                exitWindow = null
            }
            if (currentActivity === activity) {
                currentActivity = null
            }
        }
    }

    /**
     * Order matters here: gameType must be set before checkExitConditions, because that method
     * builds its prefs keys from it and reloads exitCount. NONE or a finishing activity skips
     * preloading; otherwise a passing rule starts both ad loads so they can be ready by the time
     * onExit runs.
     */
    fun setExitGameType(activity: BaseActivity,gameType:String){
        currentActivity = activity
        trackActivity(activity)
        ExitGamePopupStrategy.gameType = gameType
        if(GameType.NONE.flagName == ExitGamePopupStrategy.gameType){
            return
        }
        if(currentActivity?.isFinishing==true) {
            return
        }
        AppLogger.debug("ExitGameIntAd","setExitGameTypeNew")
        if(checkExitConditions()) {
            showRewardAd()
            loadIntAd()
        }
    }


    /**
     * Runs when the user leaves the game. The stored counter is raised first from the cached
     * field: -1 stores 1, a cached 2 stores 3. canShowExitAd then reads the exitCount field, which
     * this method does not reload.
     */
    fun onExit(activity: BaseActivity) {
        currentActivity = activity
        trackActivity(activity)
        if(exitCount == -1){
            PrefsStore.getInstance().setInt(gameType+"exit_count",1)
        } else{
            PrefsStore.getInstance().setInt(gameType+"exit_count",exitCount+1)
        }
        if (canShowExitAd()) {
            AppLogger.debug("ExitGameIntAd","remainingNum: ${remainingNum}")
            // With exitStep 0 the window waits for the server: ShowRemainingAction opens it only
            // after a successful response with remainingNum above 0, and a failed request shows
            // nothing.
            if (exitStep==0){
                requestRewardInt(ShowRemainingAction)
            }else{
                if (remainingNum>0){
                    showExitWindow()
                }
            }
        }else {
            // A failed rule marks the game as NONE, so these show checks match no game branch
            // until the type is set again.
            gameType = GameType.NONE.flagName
        }
    }

    /**
     * 退出弹窗展示逻辑
     */
    private fun showExitWindow() {
        // windowShowing stops a second window from stacking on one that has not been dismissed
        // yet.
        if (windowShowing) return

        val activity = currentActivity ?: return
        // 判断activity状态
        if (activity.isFinishing) return

        // The dialog receives the current exitStep plus the two actions; ResetOnDismissListener
        // runs however the dialog closes.
        exitWindow = ExitGameDialog(activity)
        exitWindow?.showExitReward(exitStep,ShowWindowAction,DismissWindowAction)
        exitWindow?.setOnDismissListener(ResetOnDismissListener)
        windowShowing = true
        Analytics.setProperty("extra_window","1")
        // Storing LastShow starts the interval_minutes cooldown checked by both rule methods, and
        // zeroing exit_count restarts the exit counting for this game type.
        PrefsStore.getInstance().setLong(gameType+"LastShow", System.currentTimeMillis())
        PrefsStore.getInstance().setInt(gameType+"exit_count",0)
        exitStep =0
    }

    /**
     * 显示视频广告
     */
    fun showRewardAd() {
        // Each call creates a new listener for the extra_reward placement; its onAdLoaded stores
        // the ad and shows it only when rewardPending is set, so the same call serves as a plain
        // preload or as load-and-show.
        val listener = ExtraRewardAdListener()
        AdManager.getInstance().showPlacement(currentActivity, "extra_reward", listener)
    }

    /**
     * Shows the coin dialog with the amount from the reward_type 7 response; dismissing it
     * refreshes StatusManager. Nothing happens without a live activity.
     */
    private fun showRemainingToast(remaining: Int) {
        val activity = currentActivity ?: return
        if (activity.isFinishing) return
        val builder = LuckyWinDialog.LuckyWinBuilder(activity);
        builder.withDoubleCoins(remaining.toString()).withDismissCallback(DialogDismissAction)
        val coinDialog = builder.build()
        coinDialog.show()
    }

    /**
     * Runs from ShowWindowAction. A held rewardAd is shown at once only when its isLoaded is false
     * and the activity is alive; when isLoaded is true the placement is paused instead. If nothing
     * was shown and imp_enable is on, a progress dialog appears, rewardPending is set and a new
     * load starts. With imp_enable off and nothing shown, only the chance report is made.
     */
    private fun reloadRewardAd() {
        AppUtil.reportAdPlacementChance("exitgamereward")
        var adShown = false
        if (rewardAd != null) {
            if (!rewardAd!!.isLoaded) {
                if (currentActivity?.isFinishing == false) {
                    rewardAd!!.show(currentActivity!!)
                    // rewardReady here is the fromCache flag of the last interstitial load.
                    Analytics.logEvent("", "ga_ad_show_exitgamereward",
                        rewardAd!!.platform, rewardAd!!.adId, rewardReady)
                    AppUtil.reportAdPlacementImpression("exitgamereward")
                    adShown = true
                }
            } else {
                AdManager.getInstance().pausePlacement("extra_reward")
            }
        }
        if (ConfigManager.getInstance().config.exitgame_window.imp_enable && !adShown) {
            AppLogger.info("reload reward ad")
            rewardPending = true
            currentActivity?.showProgress(R.string.ad_load_message)
            showRewardAd()
            // Caps the wait for the fresh load at 5000 ms; if the load finishes first, onAdLoaded
            // has already dismissed the progress.
            currentActivity?.post(ProgressTimeoutRunnable, 5000)
        }
    }

    /**
     * 是否可以展示退出游戏弹窗
     */
    private fun canShowExitAd(): Boolean {
        // Decides at exit time whether the window may open. Each game type has its own config
        // fields (the lotto ones spelled letto_) with the same gates: enabled flag, install age
        // over showtime hours, at least interval_minutes since LastShow and enter_interval_minutes
        // since LastShowEnter, and a count gate. A time never stored reads as 0, so its interval
        // gate passes. A gameType matching none of the four flag names gives false.
        val installTime = AppUtil.getInstallTime()
        val configExit = ConfigManager.getInstance().config.exitgame_window
        var adAvailable = false
        if (GameType.SCRATCH.flagName==gameType){
            adAvailable = configExit.scratch_enable && System.currentTimeMillis() - installTime > DateUtils.hoursToMillis(configExit.scratch_showtime)
            if (adAvailable){
                AppLogger.debug("ExitGamePopupStrategy", "SCRATCH reach 24 hours")
                val timeDif = System.currentTimeMillis() - PrefsStore.getInstance().getLong(gameType+"LastShow",0)
                val timeDifEnter = System.currentTimeMillis() - PrefsStore.getInstance().getLong(gameType+"LastShowEnter",0)
                // Count gate: it applies only when exitCount is not -1 and scratch_count is
                // neither 0 nor 1, and then blocks while exitCount < scratch_count; count 3 blocks
                // at 0, 1 and 2 and passes at 3, while a negative count blocks at every known
                // exitCount.
                if (timeDif<DateUtils.minutesToMillis(
                        configExit.scratch_interval_minutes
                    ) || timeDifEnter<DateUtils.minutesToMillis(
                        configExit.scratch_enter_interval_minutes) || (exitCount!=-1 && configExit.scratch_count!=1  && configExit.scratch_count!=0) && (configExit.scratch_count<=1 || exitCount < configExit.scratch_count ) ) {
                    adAvailable = false
                }
            }
        }
        else if (GameType.LOTTO.flagName==gameType){
            adAvailable = configExit.letto_enable && System.currentTimeMillis() - installTime > DateUtils.hoursToMillis(configExit.letto_showtime)
            if (adAvailable){
                AppLogger.debug("ExitGamePopupStrategy", "LOTTO reach 24 hours")
                val timeDif = System.currentTimeMillis() - PrefsStore.getInstance().getLong(gameType+"LastShow",0)
                val timeDifEnter = System.currentTimeMillis() - PrefsStore.getInstance().getLong(gameType+"LastShowEnter",0)
                // Same three time and count gates as the scratch branch, using the letto_ config
                // fields.
                if (timeDif<DateUtils.minutesToMillis(configExit.letto_interval_minutes) ||
                    timeDifEnter<DateUtils.minutesToMillis(configExit.letto_enter_interval_minutes) ||
                    (exitCount!=-1 && configExit.letto_count!=1  && configExit.letto_count!=0) &&  (configExit.letto_count<=1 || exitCount < configExit.letto_count)) {
                    adAvailable = false
                }
            }
        }
        else if (GameType.WHEEL.flagName==gameType){
            adAvailable = configExit.wheel_enable && System.currentTimeMillis() - installTime > DateUtils.hoursToMillis(configExit.wheel_showtime)
            if (adAvailable){
                AppLogger.debug("ExitGamePopupStrategy", "wheel reach 24 hours")
                val timeDif = System.currentTimeMillis() - PrefsStore.getInstance().getLong(gameType+"LastShow",0)
                val timeDifEnter = System.currentTimeMillis() - PrefsStore.getInstance().getLong(gameType+"LastShowEnter",0)
                // Same gates as the scratch branch, using the wheel_ config fields; the log line
                // on pass reuses the SCRATCH text.
                if (timeDif<DateUtils.minutesToMillis(
                        configExit.wheel_interval_minutes
                    ) || timeDifEnter<DateUtils.minutesToMillis(
                        configExit.wheel_enter_interval_minutes
                    ) || ( exitCount!=-1 && configExit.wheel_count!=1  && configExit.wheel_count!=0) && ( configExit.wheel_count<=1 || exitCount < configExit.wheel_count)) {
                    adAvailable = false
                } else{
                    AppLogger.debug("ExitGamePopupStrategy", "SCRATCH wheel_interval_minutes reach: ${configExit.wheel_interval_minutes}")
                }
            }
        }
        else if(GameType.H5GAME.flagName==gameType){
            adAvailable = configExit.h5game_enable && System.currentTimeMillis() - installTime > DateUtils.hoursToMillis(configExit.h5game_showtime)
            if (adAvailable){
                AppLogger.debug("ExitGamePopupStrategy", "h5game reach 24 hours")
                val timeDif = System.currentTimeMillis() - PrefsStore.getInstance().getLong(gameType+"LastShow",0)
                val timeDifEnter = System.currentTimeMillis() - PrefsStore.getInstance().getLong(gameType+"LastShowEnter",0)
                // Same gates as the scratch branch, using the h5game_ config fields.
                if (timeDif<DateUtils.minutesToMillis(
                        configExit.h5game_interval_minutes
                    ) || timeDifEnter<DateUtils.minutesToMillis(
                        configExit.h5game_enter_interval_minutes
                    ) || ( exitCount!=-1 && configExit.h5game_count!=1  && configExit.h5game_count!=0) && ( configExit.h5game_count<=1 || exitCount < configExit.h5game_count)) {
                    adAvailable = false
                }
            }
        }
        // With imp_enable off and the rule passed, the result depends on the reward placement: if
        // it is not ready, or a held rewardAd reports loaded, the placement is paused,
        // showRewardAd is called and false is returned; only a ready placement with no loaded
        // rewardAd lets true through.
        if (!configExit.imp_enable && adAvailable) {
            if (!AdManager.getInstance().isPlacementReady("extra_reward")) {
                AdManager.getInstance().pausePlacement("extra_reward")
                showRewardAd()
                return false
            } else {
                if (rewardAd != null && rewardAd!!.isLoaded) {
                    AdManager.getInstance().pausePlacement("extra_reward")
                    showRewardAd()
                    return false
                }
            }
        }
        return adAvailable
    }

    fun loadIntAd() {
        // Uses the shared intAdListener, whose onAdClosed calls this method again when
        // checkExitConditions still passes, so one interstitial is kept in the pipeline.
        AdManager.getInstance().loadInterstitial("extra_int", intAdListener)
    }

    /**
     * Beyond its analytics events, this listener stores each loaded interstitial in intAd, records
     * fromCache in rewardReady and chains the next load after a close.
     */
    private val intAdListener: AdAnalyticsListener = object : AdAnalyticsListener("extra_int", true) {
        override fun onAdLoaded(ad: AdContainer, fromCache: Boolean) {
            super.onAdLoaded(ad, fromCache)
            intAd = ad
            // The fill event is logged only for fresh loads; cached deliveries skip it.
            if (!fromCache) {
                Analytics.logEvent("ga_pv_task", "ga_ad_fill_extra_nativeint", ad.platform, ad.adId)
            }
            rewardReady = fromCache
            AppLogger.debug("ExitGamePopupStrategy", "data=onAdLoaded")
        }

        override fun onAdFailed(error: AdLoadError?, adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdFailed(error, adUnit)
            if (adUnit != null) {
                Analytics.logEvent("ga_pv_task", "ga_ad_fail_extra_nativeint", adUnit.platform, adUnit.ad_id)
            }
        }

        override fun onAdRequested(adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdRequested(adUnit)
            if (adUnit != null) {
                Analytics.logEvent("ga_pv_task", "ga_ad_request_extra_nativeint", adUnit.platform, adUnit.ad_id)
            }
        }

        override fun onAdShown(adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdShown(adUnit)
            if (adUnit != null) {
                Analytics.logEvent("ga_pv_task", "ga_ad_click_extra_nativeint", adUnit.platform, adUnit.ad_id)
            }
        }

        override fun onVideoFinished(adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onVideoFinished(adUnit)
            if (adUnit != null) {
                Analytics.logEvent("ga_pv_task", "ga_ad_playvideofinished_extra_nativeint", adUnit.platform, adUnit.ad_id)
            }
        }

        override fun onAdImpression(adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdImpression(adUnit)
            if (adUnit != null) {
                Analytics.logEvent("ga_pv_task", "ga_ad_impression_extra_nativeint", adUnit.platform, adUnit.ad_id)
            }
        }

        override fun onAdClosed(adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdClosed(adUnit)
            if (adUnit != null) {
                Analytics.logEvent("ga_pv_task", "ga_ad_close_extra_nativeint", adUnit.platform, adUnit.ad_id)
            }
            // checkExitConditions also reloads exitCount from prefs here, so the next load honours
            // the count stored since the last exit.
            if (checkExitConditions()){
                loadIntAd();
            }
        }
    }

    /**
     * Runs from DismissWindowAction. A held intAd whose isLoaded is true is discarded, its
     * placement paused and a new load started; intAd is then null, so this call shows nothing. A
     * held intAd reporting not loaded is shown if the activity is alive, and intAd is not cleared
     * after showing.
     */
    private fun showIntAd() {
        AppUtil.reportAdPlacementChance("extra_nativeint")
        if (null != intAd && intAd!!.isLoaded) {
            intAd = null
            AdManager.getInstance().pausePlacement("extra_int")
            loadIntAd()
        }
        if (intAd != null) {
            AppLogger.debug("ExitGameIntAd", "show ExitGameIntAd ad")
            if (currentActivity?.isFinishing == false) {
                // 显示退出插屏广告
                intAd!!.show(currentActivity!!)
                AppUtil.reportAdPlacementImpression("extra_nativeint")
            }
        } else {
            AppLogger.debug("ExitGameIntAd", "ad not available")
        }
    }

    /**
     * Asks the server for reward_type 6 info, with the current time in milliseconds as a string;
     * success fills exitStep and remainingNum before callback runs, so ShowRemainingAction sees
     * the new values.
     */
    fun requestRewardInt(callback: Callback0<Unit>?) {
        val params: MutableMap<String, Any> = WeakHashMap()
        params["time"] = System.currentTimeMillis().toString()
        params["reward_type"] = 6
        ApiClient.getInstance().reWardInt(params)
            .setOnSuccess(RewardIntCallback(callback))
            .setOnError(RewardIntErrorCallback).execute()
    }

    class RewardIntCallback(
        private val callback: Callback0<Unit>?
    ) : Consumer<RewardIntBean> {
        override fun accept(baseResult: RewardIntBean) {
            handleRewardInt(baseResult)
        }

        private fun handleRewardInt(baseResult: RewardIntBean) {
            // A coin of 0 keeps exitStep at 0, so the next onExit requests again instead of
            // opening the window directly.
            exitStep = baseResult.coin
            remainingNum = baseResult.reward_remaining_num
            // Runs on success only; RewardIntErrorCallback never invokes the callback.
            callback?.invoke()
        }
    }

    private object RewardIntErrorCallback : Consumer<ApiException> {
        override fun accept(apiException: ApiException) {
            logRewardError(apiException)
        }

        private fun logRewardError(apiException: ApiException) {
            AppLogger.error("ExitGamePop: reward error:" + apiException.code + " " + apiException.msg)
        }
    }

    /**
     * Listener for the extra_reward placement, created anew by every showRewardAd call; it logs
     * analytics events and drives the video's show, reward and close handling through the shared
     * fields.
     */
    class ExtraRewardAdListener : AdListener() {

        override fun onAdRequested(adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdRequested(adUnit)
            if (adUnit != null) {
                Analytics.logEvent("ga_pv_task", "ga_ad_request_extra_reward", adUnit.platform, adUnit.ad_id)
            }
        }

        override fun onAdFailed(error: AdLoadError?, adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdFailed(error, adUnit)
            if (adUnit != null) {
                Analytics.logEvent("ga_pv_task", "ga_ad_fail_extra_reward", adUnit.platform, adUnit.ad_id)
            }
        }

        override fun onAdLoaded(ad: AdContainer?, fromCache: Boolean) {
            super.onAdLoaded(ad, fromCache)
            // Every load replaces rewardAd, even with null.
            setRewardAd(ad)
            if (currentActivity != null) {
                // Any finished load hides the progress dialog opened by reloadRewardAd.
                currentActivity!!.dismissProgress()
            }
            if (ad != null && !fromCache) {
                Analytics.logEvent("ga_pv_task", "ga_ad_fill_extra_reward", ad.platform, ad.adId)
            }
            // A plain preload only stores the ad; it is displayed only for a pending user request,
            // and the flag is cleared so one request shows one ad.
            if (currentActivity?.isFinishing == false && rewardPending && ad != null) {
                ad.show(currentActivity!!)
                rewardPending = false
                Analytics.logEvent("ga_pv_task", "ga_ad_show_extra_reward",
                    ad.platform, ad.adId, fromCache)
                AppUtil.reportAdPlacementImpression("exitgamereward")
            }
        }

        override fun onAdShown(adInfo: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdShown(adInfo)
            if (adInfo != null) {
                Analytics.logEvent("ga_pv_task", "ga_ad_click_extra_reward",
                    adInfo.platform, adInfo.ad_id)
            }
        }

        override fun onAdImpression(adInfo: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdImpression(adInfo)
            if (adInfo != null) {
                Analytics.logEvent("ga_pv_task", "ga_ad_impression_extra_reward",
                    adInfo.platform, adInfo.ad_id)
            }
        }

        override fun onAdClosed(adInfo: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdClosed(adInfo)
            if (adInfo != null) {
                Analytics.logEvent("ga_pv_task", "ga_ad_close_extra_reward",
                    adInfo.platform, adInfo.ad_id)
            }
            // When the window's activity is finishing, the method stops here: the window is not
            // dismissed, rewardGranted keeps its value and no reload starts.
            if (exitWindow?.context is BaseActivity && (exitWindow?.context as BaseActivity).isFinishing){
                return
            }
            exitWindow?.dismiss()
            // The reward_type 7 request is tied to currentActivity; its success shows the coin
            // dialog through showRemainingToast, whatever the game type.
            if (rewardGranted) {
                val params: MutableMap<String, Any> = WeakHashMap()
                params["time"] = System.currentTimeMillis().toString()
                params["reward_type"] = 7
                ApiClient.getInstance().reWardInt(params)
                    .setContext(currentActivity)
                    .setOnSuccess(ScratchRewardCallback)
                    .setOnError(ScratchRewardErrorCallback).execute()
            }
            // Cleared so the next video must report its own reward; the following showRewardAd
            // runs without rewardPending, so it only preloads.
            rewardGranted = false
            // 重新加载
            showRewardAd()
        }

        override fun onAdRewarded(adInfo: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdRewarded(adInfo)
            // This must arrive before onAdClosed for the reward request to be sent.
            rewardGranted = true
            if (adInfo != null) {
                Analytics.logEvent("ga_pv_task", "ga_ad_reward_extra_reward",
                    adInfo.platform, adInfo.ad_id)
            }
        }

        override fun onVideoFinished(adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onVideoFinished(adUnit)
            if (adUnit != null) {
                Analytics.logEvent("ga_pv_task", "ga_ad_playvideofinished_extra_reward", adUnit.platform, adUnit.ad_id)
            }
        }

        object ScratchRewardCallback : Consumer<RewardIntBean> {
            override fun accept(baseResult: RewardIntBean) {
                handleScratchCoin(baseResult)
            }

            private fun handleScratchCoin(baseResult: RewardIntBean) {
                // The server's coin value for the reward_type 7 call is what the coin dialog
                // displays.
                showRemainingToast(baseResult.coin)
            }
        }

        private object ScratchRewardErrorCallback : Consumer<ApiException> {
            override fun accept(apiException: ApiException) {
                logScratchError(apiException)
            }

            private fun logScratchError(apiException: ApiException) {
                AppLogger.error("ScratchReward: reward error:" + apiException.code + " " + apiException.msg)
            }
        }
    }

    /**
     * First action passed to showExitWindow's dialog: starts or shows the rewarded video and sets
     * extra_window to 2.
     */
    private object ShowWindowAction : Callback0<Unit> {
        override fun invoke() {
            reloadRewardAd()
            Analytics.setProperty("extra_window","2")
        }
    }

    /**
     * Second action: sets extra_window to 3, tries the interstitial and then dismisses the window,
     * which fires ResetOnDismissListener.
     */
    private object DismissWindowAction : Callback0<Unit> {
        override fun invoke() {
            Analytics.setProperty("extra_window","3")
            showIntAd()
            exitWindow?.dismiss()
        }
    }

    /**
     * Ends the exit flow: gameType becomes null and a new window may be shown again.
     */
    private object ResetOnDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            setGameType(null)
            windowShowing = false
        }
    }

    private object ShowRemainingAction : Callback0<Unit> {
        override fun invoke() {
            // remainingNum was just set by RewardIntCallback; 0 or less means no window for this
            // exit.
            if(remainingNum>0)
                showExitWindow()
        }
    }

    private object ProgressTimeoutRunnable : Runnable {
        override fun run() {
            // Ends the wait started in reloadRewardAd; a load finishing later is stored in
            // rewardAd but not displayed.
            currentActivity?.dismissProgress()
            rewardPending = false
        }
    }

    private object DialogDismissAction : LuckyWinDialog.DismissCallback {
        override fun dismiss() {
            // StatusManager refresh runs after the coin dialog closes.
            StatusManager.getInstance().refreshStatus()
        }
    }

    /**
     * 是否需要预加载退出广告（次数阈值比展示判断少一次）
     */
    private fun checkExitConditions(): Boolean {
        // Runs the same gates as canShowExitAd but first reloads exitCount (-1 when nothing is
        // stored) and uses count - 1: with count 3 preloading starts once 2 exits are stored,
        // while canShowExitAd needs 3; count 2 preloads from 1.
        exitCount = PrefsStore.getInstance().getInt(gameType+"exit_count",-1)
        val installTime = AppUtil.getInstallTime()
        val configExit = ConfigManager.getInstance().config.exitgame_window
        var adAvailable = false
        if (GameType.SCRATCH.flagName==gameType){
            adAvailable = configExit.scratch_enable && System.currentTimeMillis() - installTime > DateUtils.hoursToMillis(configExit.scratch_showtime)
            if (adAvailable){
                AppLogger.debug("ExitGamePopupStrategy", "SCRATCH reach 24 hours")
                val timeDif = System.currentTimeMillis() - PrefsStore.getInstance().getLong(gameType+"LastShow",0)
                val timeDifEnter = System.currentTimeMillis() - PrefsStore.getInstance().getLong(gameType+"LastShowEnter",0)
                if (timeDif<DateUtils.minutesToMillis(
                        configExit.scratch_interval_minutes
                    ) || timeDifEnter<DateUtils.minutesToMillis(
                        configExit.scratch_enter_interval_minutes
                    ) || (exitCount!=-1 && configExit.scratch_count!=1  && configExit.scratch_count!=0 )&& (configExit.scratch_count<=1 || exitCount < configExit.scratch_count-1 )) {
                    adAvailable = false
                }
            }
        } else if (GameType.LOTTO.flagName==gameType){
            adAvailable = configExit.letto_enable && System.currentTimeMillis() - installTime > DateUtils.hoursToMillis(configExit.letto_showtime)
            if (adAvailable){
                AppLogger.debug("ExitGamePopupStrategy", "LOTTO reach 24 hours")
                val timeDif = System.currentTimeMillis() - PrefsStore.getInstance().getLong(gameType+"LastShow",0)
                val timeDifEnter = System.currentTimeMillis() - PrefsStore.getInstance().getLong(gameType+"LastShowEnter",0)
                if (timeDif<DateUtils.minutesToMillis(configExit.letto_interval_minutes) ||
                    timeDifEnter<DateUtils.minutesToMillis(configExit.letto_enter_interval_minutes)
                    || (exitCount!=-1 && configExit.letto_count!=1  && configExit.letto_count!=0 ) && ( configExit.letto_count<=1 || exitCount < configExit.letto_count-1 )) {
                    adAvailable = false
                }
            }
        } else if (GameType.WHEEL.flagName==gameType){
            adAvailable = configExit.wheel_enable && System.currentTimeMillis() - installTime > DateUtils.hoursToMillis(configExit.wheel_showtime)
            if (adAvailable){
                AppLogger.debug("ExitGamePopupStrategy", "wheel reach 24 hours")
                val timeDif = System.currentTimeMillis() - PrefsStore.getInstance().getLong(gameType+"LastShow",0)
                val timeDifEnter = System.currentTimeMillis() - PrefsStore.getInstance().getLong(gameType+"LastShowEnter",0)
                if (timeDif<DateUtils.minutesToMillis(
                        configExit.wheel_interval_minutes
                    ) || timeDifEnter<DateUtils.minutesToMillis(
                        configExit.wheel_enter_interval_minutes
                    ) || ( exitCount!=-1 && configExit.wheel_count!=1  && configExit.wheel_count!=0 ) && (configExit.wheel_count<=1 || exitCount < configExit.wheel_count-1)) {
                    adAvailable = false
                } else{
                    AppLogger.debug("ExitGamePopupStrategy", "SCRATCH wheel_interval_minutes reach: ${configExit.wheel_interval_minutes}")
                }
            }
        } else if (GameType.H5GAME.flagName==gameType){
            adAvailable = configExit.h5game_enable && System.currentTimeMillis() - installTime > DateUtils.hoursToMillis(configExit.h5game_showtime)
            if (adAvailable){
                AppLogger.debug("ExitGamePopupStrategy", "h5game reach 24 hours")
                val timeDif = System.currentTimeMillis() - PrefsStore.getInstance().getLong(gameType+"LastShow",0)
                val timeDifEnter = System.currentTimeMillis() - PrefsStore.getInstance().getLong(gameType+"LastShowEnter",0)
                if (timeDif<DateUtils.minutesToMillis(
                        configExit.h5game_interval_minutes
                    ) || timeDifEnter<DateUtils.minutesToMillis(
                        configExit.h5game_enter_interval_minutes
                    ) || ( exitCount!=-1 && configExit.h5game_count!=1  && configExit.h5game_count!=0) && (configExit.h5game_count<=1 || exitCount < configExit.h5game_count-1 )) {
                    adAvailable = false
                }
            }
        }
        // The same imp_enable branch as in canShowExitAd, so a failing reward placement also
        // starts a new showRewardAd load here and makes setExitGameType skip its own loads.
        if (!configExit.imp_enable && adAvailable) {
            if (!AdManager.getInstance().isPlacementReady("extra_reward")) {
                AdManager.getInstance().pausePlacement("extra_reward")
                showRewardAd()
                return false
            } else {
                if (rewardAd != null && rewardAd!!.isLoaded) {
                    AdManager.getInstance().pausePlacement("extra_reward")
                    showRewardAd()
                    return false
                }
            }
        }
        return adAvailable
    }

}
