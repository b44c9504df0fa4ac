/*
 * Decides whether entering a game should show a coin-reward popup, and ties the interstitial
 * placement "enter_int" to that popup. onGameEnter calls shouldShowEnterWindow, which checks
 * per-game config, stored counters and timestamps, and bumps the entry counter. If it passes, a
 * server reward is requested, and a positive coin value opens EnterGameDialog. The dialog's
 * confirm action shows the cached interstitial; closing that ad triggers a second reward request
 * whose coins appear in LuckyWinDialog. All state lives in this singleton, and setGameFlag must
 * run before onGameEnter or preloadEnterInt because every stored key is prefixed with the flag.
 */
package com.zentafen.winner.strategy

import android.content.DialogInterface
import com.ads.adapter.Analytics
import com.ads.adapter.AppUtil
import com.ads.adapter.Callback0
import com.ads.adapter.Consumer
import com.zentafen.winner.adlibrary.AdAnalyticsListener
import com.zentafen.winner.adlibrary.AdContainer
import com.zentafen.winner.adlibrary.AdError
import com.zentafen.winner.adlibrary.AdManager
import com.zentafen.winner.common.StatusManager
import com.zentafen.winner.common.bean.AdConfigBean.AdConfig
import com.zentafen.winner.common.bean.RewardIntBean
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.common.http.ApiException
import com.zentafen.winner.common.utils.DateUtils
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.config.ConfigManager
import com.zentafen.winner.ui.base.BaseActivity
import com.zentafen.winner.ui.game.AppWebViewActivity
import com.zentafen.winner.ui.main.EnterGameDialog
import com.zentafen.winner.widget.LuckyWinDialog
import java.util.WeakHashMap

object EnterGamePopupStrategy {
    /**
     * Set by enterIntListener when a load finishes, then read by shouldShowEnterWindow and
     * showExitIntAd to decide whether to reload or show.
     */
    private var cachedIntAd: AdContainer? = null
    /**
     * Set on each ad load and cleared on each close, so only the first close after a load sends
     * the reward_type 9 request.
     */
    private var needPreloadInt: Boolean = false
    /**
     * Picks the config branch in shouldShowEnterWindow and prefixes every PrefsStore key;
     * DialogDismissListener resets it to null.
     */
    private var gameFlag: String? = null
    private var enterGameDialog: EnterGameDialog? = null
    /**
     * Activity that opened the last popup, kept so showCoinDialog and AddCoinDismissListener can
     * reach it after the ad closes.
     */
    private var currentActivity: BaseActivity? = null
    /**
     * Holds the basicLoad value from the last load; showExitIntAd passes it along with the show
     * analytics event.
     */
    private var exitIntFlag: Boolean = false
    /**
     * Blocks showEnterDialog from opening a second popup until DialogDismissListener clears it.
     */
    private var dialogShown = false
    /**
     * Suffix of the per-game entry counter key: -1 means never set, showEnterDialog writes 0, and
     * every entry adds one.
     */
    private val enterGameKey = "enter_game"
    /**
     * Receives every load of the enter_int placement, logs each lifecycle step to analytics, and
     * keeps the loaded ad for later display.
     */
    private val enterIntListener: AdAnalyticsListener = object : AdAnalyticsListener(
        "enter_int", true
    ) {
        override fun onAdLoaded(ad: AdContainer, basicLoad: Boolean) {
            super.onAdLoaded(ad, basicLoad)
            cachedIntAd = ad
            needPreloadInt = true
            exitIntFlag = basicLoad
            Analytics.logAdEvent(
                "ga_pv_task",
                "ga_ad_fill_enter_int",
                ad.platform,
                ad.adId
            )
            Logger.debug("EnterGamePopupStrategy", "data=onAdLoaded")
        }

        // A reward is requested only if an ad loaded since the last close. A new load starts in
        // every case, so the next popup can have an ad ready.
        override fun onAdClosed(adUnit: AdConfig.AdUnit?) {
            super.onAdClosed(adUnit)
            if (adUnit != null) {
                Analytics.logAdEvent(
                    "ga_pv_task",
                    "ga_ad_close_enter_int",
                    adUnit.platform,
                    adUnit.ad_id
                )
            }
            Logger.debug("EnterGamePopupStrategy", "preloadInt${needPreloadInt}")
            if (needPreloadInt) {
                val params: MutableMap<String, Any> = WeakHashMap()
                params["time"] = "" + System.currentTimeMillis()
                // This close-time payout uses reward_type 9, while requestCoinReward asks for 8.
                params["reward_type"] = 9
                ApiClient.getInstance().reWardInt(params)
                    .onSuccess(EnterIntRewardSuccess)
                    .onError(EnterIntRewardError)
                    .request()
            }
            // Cleared before reloading so that a second close without a fresh load pays nothing;
            // the next onAdLoaded sets it again.
            needPreloadInt = false
            preloadEnterInt()
        }

        override fun onAdShown(adUnit: AdConfig.AdUnit?) {
            super.onAdShown(adUnit)
            if (adUnit != null) {
                Analytics.logAdEvent(
                    "ga_pv_task",
                    "ga_ad_click_enter_int",
                    adUnit.platform,
                    adUnit.ad_id
                )
            }
        }

        override fun onVideoFinished(adUnit: AdConfig.AdUnit?) {
            super.onVideoFinished(adUnit)
            if (adUnit != null) {
                Analytics.logAdEvent(
                    "ga_pv_task",
                    "ga_ad_playenter_int",
                    adUnit.platform,
                    adUnit.ad_id
                )
            }
        }

        override fun onAdImpression(adUnit: AdConfig.AdUnit?) {
            super.onAdImpression(adUnit)
            if (adUnit != null) {
                Analytics.logAdEvent(
                    "ga_pv_task",
                    "ga_ad_impression_enter_int",
                    adUnit.platform,
                    adUnit.ad_id
                )
            }
        }

        override fun onAdRequested(adUnit: AdConfig.AdUnit?) {
            super.onAdRequested(adUnit)
            if (adUnit != null) {
                Analytics.logAdEvent(
                    "ga_pv_task",
                    "ga_ad_request_enter_int",
                    adUnit.platform,
                    adUnit.ad_id
                )
            }
        }

        override fun onAdFailed(error: AdError, adUnit: AdConfig.AdUnit?) {
            super.onAdFailed(error, adUnit)
            if (adUnit != null) {
                Analytics.logAdEvent(
                    "ga_pv_task",
                    "ga_ad_fail_enter_int",
                    adUnit.platform,
                    adUnit.ad_id
                )
            }
        }
    }

    /**
     * Starts a load only when canPreloadInt finds a game type near its popup threshold; the
     * results arrive in enterIntListener.
     */
    fun preloadEnterInt() {
        if (canPreloadInt()) {
            AdManager.getInstance().loadInterstitial("enter_int", enterIntListener)
        }
    }

    // True when any game type may show the enter popup, so the interstitial is worth loading.
    private fun canPreloadInt(): Boolean {
        var showEnterWindow = false
        val installTime = AppUtil.getInstallTime()
        val config = ConfigManager.getInstance().getConfig()
        val enterGameBean = config.enter_window
        if (enterGameBean.scratch_enable) {
            // Each type first requires the time since install to exceed its configured showtime.
            val time = System.currentTimeMillis() - installTime
            val timeInterval = DateUtils.hoursToMillis(enterGameBean.scratch_showtime)
            if (time > timeInterval) {
                Logger.debug("EnterGamePopupStrategy", "SCRATCH reach 24 hours")
                // Preloading compares against count - 1, one entry below the threshold
                // shouldShowEnterWindow uses, so the ad can load before it is needed. For example,
                // with scratch_count 3 a stored 2 allows the load, while the popup needs 3. A null
                // gameFlag makes the key "nullenter_game" through Kotlin's nullable string
                // concatenation.
                val enterGameCount = PrefsStore.getInstance().getInt(gameFlag + enterGameKey, -1)
                showEnterWindow =
                    (enterGameCount >= enterGameBean.scratch_count - 1 && enterGameBean.scratch_count > 1) || enterGameCount == -1 || enterGameBean.scratch_count == 1 || enterGameBean.scratch_count == 0
            }
        }
        // Later types are tried only while no earlier one qualified. Every branch reads the same
        // key built from the current gameFlag, not one built from that branch's type.
        if (!showEnterWindow) {
            if (enterGameBean.letto_enable) {
                val time = System.currentTimeMillis() - installTime
                val timeInterval = DateUtils.hoursToMillis(enterGameBean.letto_showtime)
                if (time > timeInterval) {
                    Logger.debug("EnterGamePopupStrategy", "LOTTO reach 24 hours")
                    val enterGameCount = PrefsStore.getInstance().getInt(gameFlag + enterGameKey, -1)
                    showEnterWindow =
                        (enterGameCount >= enterGameBean.letto_count - 1 && enterGameBean.letto_count > 1) || enterGameCount == -1 || enterGameBean.letto_count == 1 || enterGameBean.letto_count == 0
                }
            }
        }

        if (!showEnterWindow) {
            if (enterGameBean.wheel_enable) {
                val time = System.currentTimeMillis() - installTime
                val timeInterval = DateUtils.hoursToMillis(enterGameBean.wheel_showtime)
                if (time > timeInterval) {
                    Logger.debug("EnterGamePopupStrategy", "wheel reach 24 hours")
                    val enterGameCount = PrefsStore.getInstance().getInt(gameFlag + enterGameKey, -1)
                    showEnterWindow =
                        (enterGameCount >= enterGameBean.wheel_count - 1 && enterGameBean.wheel_count > 1) || enterGameCount == -1 || enterGameBean.wheel_count == 1 || enterGameBean.wheel_count == 0
                }
            }
        }

        if (!showEnterWindow) {
            if (enterGameBean.h5game_enable) {
                val time = System.currentTimeMillis() - installTime
                val timeInterval = DateUtils.hoursToMillis(enterGameBean.h5game_showtime)
                if (time > timeInterval) {
                    Logger.debug("EnterGamePopupStrategy", "h5game reach 24 hours")
                    val enterGameCount = PrefsStore.getInstance().getInt(gameFlag + enterGameKey, -1)
                    showEnterWindow =
                        (enterGameCount >= enterGameBean.h5game_count - 1 && enterGameBean.h5game_count > 1) || enterGameCount == -1 || enterGameBean.h5game_count == 1 || enterGameBean.h5game_count == 0
                }
            }
        }
        return showEnterWindow
    }

    /**
     * The entry counter is updated inside shouldShowEnterWindow on every call, so each entry
     * counts even when no popup follows. The dialog appears only after the asynchronous reward
     * response returns.
     */
    fun onGameEnter(activity: BaseActivity) {
        val showEnterGameWindow = shouldShowEnterWindow(activity)
        val requestCallBack = EnterCoinCallback(activity)
        if (showEnterGameWindow) {
            requestCoinReward(requestCallBack)
        }
    }

    fun setGameFlag(gameFlag: String?) {
        this.gameFlag = gameFlag
    }

    /**
     * Returns true when the current game's branch allows the popup, the ad-state gate passes and
     * the offline-window cooldown has expired. It also increments the stored entry count on every
     * call.
     */
    private fun shouldShowEnterWindow(activity: BaseActivity): Boolean {
        var showEnterWindow = false
        val installTime = AppUtil.getInstallTime()
        val config = ConfigManager.getInstance().getConfig()
        val enterGameBean = config.enter_window
        // Exactly one branch runs. Any non-null flag that is not scratch, lotto or wheel uses the
        // h5game settings, and a null flag skips all of them.
        if (GameType.SCRATCH.flagName == gameFlag) {
            if (enterGameBean.scratch_enable) {
                val time = System.currentTimeMillis() - installTime
                val timeInterval = DateUtils.hoursToMillis(enterGameBean.scratch_showtime)
                if (time > timeInterval) {
                    Logger.debug("EnterGamePopupStrategy", "SCRATCH reach 24 hours")
                    val enterGameCount = PrefsStore.getInstance().getInt(gameFlag + enterGameKey, -1)
                    val lastShowEnterTime =
                        PrefsStore.getInstance().getLong(gameFlag + "LastShowEnter", 0)
                    val timeAfterLastShowEnter = System.currentTimeMillis() - lastShowEnterTime
                    val lastShowTime = PrefsStore.getInstance().getLong(gameFlag + "LastShow", 0)
                    val timeAfterLastShow = System.currentTimeMillis() - lastShowTime
                    // All three rules must hold: the interval since LastShowEnter, the exit
                    // interval since LastShow, and the count rule. Unset timestamps default to 0,
                    // so the elapsed time is the whole epoch time and passes. The count rule
                    // passes on -1, on a configured count of 0 or 1, or once the count reaches a
                    // configured value above 1. With scratch_count 3, the popup reopens on the
                    // fourth entry after a showing, because showEnterDialog writes 0 and the reads
                    // then see 0, 1, 2, 3.
                    if (timeAfterLastShowEnter >= DateUtils.minutesToMillis(enterGameBean.scratch_interval_minutes.toFloat())
                        && timeAfterLastShow >= DateUtils.minutesToMillis(enterGameBean.scratch_exit_interval_minutes.toFloat())
                        && (enterGameCount == -1 || (enterGameCount >= enterGameBean.scratch_count && enterGameBean.scratch_count > 1) || enterGameBean.scratch_count == 1 || enterGameBean.scratch_count == 0)
                    ) {
                        showEnterWindow = true
                    }
                }
            }
        } else if (GameType.LOTTO.flagName == gameFlag) {
            if (enterGameBean.letto_enable) {
                val time = System.currentTimeMillis() - installTime
                val timeInterval = DateUtils.hoursToMillis(enterGameBean.letto_showtime)
                if (time > timeInterval) {
                    Logger.debug("EnterGamePopupStrategy", "LOTTO reach 24 hours")
                    val enterGameCount = PrefsStore.getInstance().getInt(gameFlag + enterGameKey, -1)
                    val lastShowEnterTime =
                        PrefsStore.getInstance().getLong(gameFlag + "LastShowEnter", 0)
                    val timeAfterLastShowEnter = System.currentTimeMillis() - lastShowEnterTime
                    val lastShowTime = PrefsStore.getInstance().getLong(gameFlag + "LastShow", 0)
                    val timeAfterLastShow = System.currentTimeMillis() - lastShowTime
                    if (timeAfterLastShowEnter >= DateUtils.minutesToMillis(enterGameBean.letto_interval_minutes.toFloat())
                        && timeAfterLastShow >= DateUtils.minutesToMillis(enterGameBean.letto_exit_interval_minutes.toFloat())
                        && (enterGameCount == -1 || (enterGameCount >= enterGameBean.letto_count && enterGameBean.letto_count > 1) || enterGameBean.letto_count == 1 || enterGameBean.letto_count == 0)
                    ) {
                        showEnterWindow = true
                    }
                }
            }
        } else if (GameType.WHEEL.flagName == gameFlag) {
            if (enterGameBean.wheel_enable) {
                val time = System.currentTimeMillis() - installTime
                val timeInterval = DateUtils.hoursToMillis(enterGameBean.wheel_showtime)
                if (time > timeInterval) {
                    Logger.debug("EnterGamePopupStrategy", "wheel reach 24 hours")
                    val enterGameCount = PrefsStore.getInstance().getInt(gameFlag + enterGameKey, -1)
                    val lastShowEnterTime =
                        PrefsStore.getInstance().getLong(gameFlag + "LastShowEnter", 0)
                    val timeAfterLastShowEnter = System.currentTimeMillis() - lastShowEnterTime
                    val lastShowTime = PrefsStore.getInstance().getLong(gameFlag + "LastShow", 0)
                    val timeAfterLastShow = System.currentTimeMillis() - lastShowTime
                    if (timeAfterLastShowEnter >= DateUtils.minutesToMillis(enterGameBean.wheel_interval_minutes.toFloat())
                        && timeAfterLastShow >= DateUtils.minutesToMillis(enterGameBean.wheel_exit_interval_minutes.toFloat())
                        && (enterGameCount == -1 || (enterGameCount >= enterGameBean.wheel_count && enterGameBean.wheel_count > 1) || enterGameBean.wheel_count == 1 || enterGameBean.wheel_count == 0)
                    ) {
                        showEnterWindow = true
                        Logger.debug(
                            "EnterGamePopupStrategy",
                            "SCRATCH wheel_interval_minutes reach: ${enterGameBean.wheel_interval_minutes}"
                        )
                    }
                }
            }
        } else if (gameFlag != null) {
            if (enterGameBean.h5game_enable) {
                val time = System.currentTimeMillis() - installTime
                val timeInterval = DateUtils.hoursToMillis(enterGameBean.h5game_showtime)
                if (time > timeInterval) {
                    Logger.debug("EnterGamePopupStrategy", "h5game reach 24 hours")
                    val enterGameCount = PrefsStore.getInstance().getInt(gameFlag + enterGameKey, -1)
                    val lastShowEnterTime =
                        PrefsStore.getInstance().getLong(gameFlag + "LastShowEnter", 0)
                    val timeAfterLastShowEnter = System.currentTimeMillis() - lastShowEnterTime
                    val lastShowTime = PrefsStore.getInstance().getLong(gameFlag + "LastShow", 0)
                    val timeAfterLastShow = System.currentTimeMillis() - lastShowTime
                    if (timeAfterLastShowEnter >= DateUtils.minutesToMillis(enterGameBean.h5game_interval_minutes.toFloat())
                        && timeAfterLastShow >= DateUtils.minutesToMillis(enterGameBean.h5game_exit_interval_minutes.toFloat())
                        && (enterGameCount == -1 || (enterGameCount >= enterGameBean.h5game_count && enterGameBean.h5game_count > 1) || enterGameBean.h5game_count == 1 || enterGameBean.h5game_count == 0)
                    ) {
                        showEnterWindow = true
                    }
                }
            }
        }
        // Ad-state gate: if the placement is not ready, or a cached ad already reports loaded, the
        // placement is paused, a new load starts and the popup is suppressed for this entry. The
        // popup continues only when the placement is ready and no cached ad reports loaded.
        if (showEnterWindow) {
            if (AdManager.getInstance().isPlacementReady("enter_int")) {
                if (cachedIntAd != null) {
                    if (cachedIntAd!!.isLoaded) {
                        AdManager.getInstance().pausePlacement("enter_int")
                        preloadEnterInt()
                        showEnterWindow = false
                    }
                }
            } else {
                AdManager.getInstance().pausePlacement("enter_int")
                preloadEnterInt()
                showEnterWindow = false
            }
        }
        // This cooldown applies only when the offline window is enabled. interval_time is
        // multiplied by 1000, so a value of 60 requires more than 60,000 ms since
        // offLineWindowShow.
        if (showEnterWindow) {
            val offLineWindow = ConfigManager.getInstance().getConfig().offline_window
            if (offLineWindow.isEnable) {
                val lastShowTime = PrefsStore.getInstance().getLong("offLineWindowShow", 0)
                if (System.currentTimeMillis()
                    - lastShowTime > offLineWindow.interval_time * 1000
                ) {
                    showEnterWindow = true
                } else {
                    showEnterWindow = false
                }
            }
        }
        // Count game entries since the popup was last shown.
        val enterGameCount = PrefsStore.getInstance().getInt(gameFlag + enterGameKey, -1)
        // The first entry turns the unset -1 into 1. Because this runs after the decision, the
        // value read above is the count before this entry.
        if (enterGameCount == -1) {
            PrefsStore.getInstance().setInt(gameFlag + enterGameKey, 1)
        } else {
            PrefsStore.getInstance().setInt(gameFlag + enterGameKey, enterGameCount + 1)
        }
        return showEnterWindow;
    }

    /**
     * Handles the reward_type 9 response sent after the interstitial closes by showing the
     * returned coins in LuckyWinDialog.
     */
    private object EnterIntRewardSuccess : Consumer<RewardIntBean> {
        override fun accept(t: RewardIntBean) {
            showCoinDialog(t.coin)
        }
    }

    /**
     * A failed close-time reward is only logged, so no dialog appears.
     */
    private object EnterIntRewardError : Consumer<ApiException> {
        override fun accept(t: ApiException) {
            Logger.error("ScratchReward: reward error:" + t.code + " " + t.msg)
        }
    }


    /**
     * The LastShowEnter time and zeroed entry count written after showing restart both the
     * interval rule and the count rule in shouldShowEnterWindow. An exception here is swallowed,
     * which skips any writes that had not yet run.
     */
    private fun showEnterDialog(activity: BaseActivity, coin: Int) {
        try {
            if (!activity.isFinishing) {
                if (dialogShown) return
                currentActivity = activity
                enterGameDialog = EnterGameDialog(activity)
                // The inline action dismisses the popup, logs "2" and shows the interstitial.
                // CloseWindowAction logs "3", and the showing itself logs "1".
                enterGameDialog?.showCoinReward(activity, coin, {
                    enterGameDialog?.dismiss()
                    Analytics.logWindowEvent("entergame_window", "2")
                    showExitIntAd(activity)
                }, CloseWindowAction)
                // The dismiss listener clears dialogShown, so without it no later popup could
                // open.
                enterGameDialog?.setOnDismissListener(DialogDismissListener)
                dialogShown = true
                Analytics.logWindowEvent("entergame_window", "1")
                PrefsStore.getInstance().setLong(gameFlag + "LastShowEnter", System.currentTimeMillis())
                PrefsStore.getInstance().setInt(gameFlag + enterGameKey, 0)
            }
        } catch (throwable: Throwable) {
        }
    }

    private object CloseWindowAction : Callback0<Unit> {
        override fun invoke() {
            Analytics.logWindowEvent("entergame_window", "3")
            enterGameDialog?.dismiss()
        }
    }

    private object DialogDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface) {
            // Clearing the flag means the next game entry must call setGameFlag again before its
            // counters and keys are correct.
            setGameFlag(null)
            dialogShown = false
        }
    }

    /**
     * Receives the value from RewardCallbackConsumer. Only a positive coin opens the popup, so an
     * exhausted quota, reported as 0, opens nothing.
     */
    class EnterCoinCallback(private val activity: BaseActivity) : ValueCallback2 {
        override fun onResult(coin: Int?) {
            if (coin!! > 0) {
                Logger.debug("EnterGamePopupStrategy", "data=${coin}")
                showEnterDialog(activity, coin)
            }
        }
    }

    /**
     * Reports a placement chance on every call. A cached ad that reports loaded triggers a pause
     * and a new load before the show decision, which then uses whatever remains in cachedIntAd. A
     * show logs exitIntFlag and reports an impression.
     */
    private fun showExitIntAd(activity: BaseActivity) {
        Logger.debug("ExitGameIntAd", "show ExitGameIntAd ad" + cachedIntAd?.isLoaded)
        AppUtil.reportAdPlacementChance("enter_int")
        if (cachedIntAd != null) {
            if (cachedIntAd!!.isLoaded) {
                cachedIntAd = null
                AdManager.getInstance().pausePlacement("enter_int")
                preloadEnterInt()
            }
        }
        if (cachedIntAd != null) {
            Logger.debug("ExitGameIntAd", "show ExitGameIntAd ad")
            Analytics.logAdShowEvent(
                "", "ga_ad_show_enter_int",
                cachedIntAd!!.platform, cachedIntAd!!.adId, exitIntFlag
            )
            AppUtil.reportAdPlacementImpression("enter_int")
            cachedIntAd!!.show(activity)
        } else {
            Logger.debug("ExitGameIntAd", "ad not available")
        }
    }

    /**
     * Requests the reward_type 8 payout and maps the response through RewardCallbackConsumer.
     * Errors are only logged by ExitRewardError, so the consumer is never called on failure.
     */
    fun requestCoinReward(consumer: ValueCallback2) {
        val params: MutableMap<String, Any> = WeakHashMap()
        params["time"] = "" + System.currentTimeMillis()
        params["reward_type"] = 8
        ApiClient.getInstance().reWardInt(params)
            .onSuccess(
                RewardCallbackConsumer(consumer)
            )
            .onError(ExitRewardError)
            .request()
    }

    /**
     * A remaining count of 0 yields 0 whatever the coin field holds; for example, coin 50 with
     * rewardRemainingCount 0 gives 0. A null callback drops the result.
     */
    class RewardCallbackConsumer(private val callBack: ValueCallback2?) : Consumer<RewardIntBean> {
        override fun accept(rewardIntBean: RewardIntBean) {
            if (callBack != null) {
                Logger.debug(
                    "EnterGamePopupStrategy",
                    "data=${rewardIntBean.coin}remain${rewardIntBean.rewardRemainingCount}"
                )
                if (rewardIntBean.rewardRemainingCount == 0) {
                    callBack.onResult(0)
                } else {
                    callBack.onResult(rewardIntBean.coin)
                }
            }
        }
    }

    private object ExitRewardError : Consumer<ApiException> {
        override fun accept(t: ApiException) {
            Logger.error("ExitGamePop: reward error:" + t.code + " " + t.msg)
        }
    }

    /**
     * Uses the activity saved by showEnterDialog, because this runs from a network callback with
     * no activity of its own. If building or showing the dialog throws, the status is refreshed in
     * its place.
     */
    private fun showCoinDialog(coin: Int) {
        try {
            if (currentActivity != null && !currentActivity!!.isFinishing) {
                LuckyWinDialog.LuckyWinBuilder(currentActivity!!)
                    .withDoubleCoins(coin.toString())
                    .withDismissCallback(AddCoinDismissListener(coin))
                    .build()
                    .show()
            }
        } catch (throwable: Throwable) {
            StatusManager.getInstance().refreshStatus()
        }
    }

    /**
     * Credits coins directly only when the saved activity is an AppWebViewActivity and coin is
     * positive. The status refresh runs after every dismissal, even when crediting throws.
     */
    private class AddCoinDismissListener(private val coin: Int) : LuckyWinDialog.DismissCallback {
        override fun dismiss() {
            try {
                if (null != currentActivity && currentActivity is AppWebViewActivity && coin > 0) {
                    Logger.debug("EnterGamePopupStrategy", "preloadIntNowAddCoin")
                    (currentActivity as AppWebViewActivity).addCoin(coin)
                }
            } catch (ignore: Throwable) {
            }
            StatusManager.getInstance().refreshStatus()
        }
    }
}
