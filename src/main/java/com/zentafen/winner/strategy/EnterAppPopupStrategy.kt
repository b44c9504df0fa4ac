/*
 * Decides whether to show an offline-reward popup when the app is entered, shows it, and links its
 * confirm button to a rewarded ad whose completion leads to a server coin claim. Control runs
 * showEnterAppPopup → canShowOfflinePopup → fetchRewardCoins (reward_type 11) → displayPopup;
 * confirming calls showOfflineReward, which shows a held ad or loads one through
 * loadOfflineReward. OfflineRewardAdListener's onAdRewarded followed by onAdClosed sends
 * reward_type 12, and the response opens LuckyWinDialog. All state lives in this singleton
 * (activity, held ad, and flags for popup visibility, pending reload and earned reward), which the
 * nested callback objects read and reset. showEnterAppPopup or loadOfflineReward must store an
 * activity before the paths that dereference it with !!.
 */
package com.zentafen.winner.strategy

import android.content.DialogInterface
import com.ads.adapter.Analytics
import com.ads.adapter.AppUtil
import com.ads.adapter.Callback0
import com.ads.adapter.Consumer
import com.zentafen.winner.R
import com.zentafen.winner.adlibrary.AdContainer
import com.zentafen.winner.adlibrary.AdError
import com.zentafen.winner.adlibrary.AdListener
import com.zentafen.winner.adlibrary.AdManager
import com.zentafen.winner.common.StatusManager
import com.zentafen.winner.common.bean.AdConfigBean.AdConfig.AdUnit
import com.zentafen.winner.common.bean.RewardIntBean
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.common.http.ApiException
import com.zentafen.winner.common.utils.DateUtils
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.config.ConfigManager
import com.zentafen.winner.ui.base.BaseActivity
import com.zentafen.winner.ui.main.EnterAppDialog
import com.zentafen.winner.widget.LuckyWinDialog
import java.util.WeakHashMap

//进APP弹窗逻辑
object EnterAppPopupStrategy {

    /**
     * Cached flag reported by the last onAdLoaded; it is passed into the show event logged by
     * showOfflineReward.
     */
    private var adFromCache = false
    /**
     * Last container delivered to onAdLoaded; showOfflineReward looks here before loading again,
     * and canShowOfflinePopup checks its isLoaded flag.
     */
    var rewardAd: AdContainer? = null

    private var popupDialog: EnterAppDialog? = null
    /**
     * Set once displayPopup shows the dialog and cleared only by PopupDismissListener, so repeated
     * coin responses cannot stack a second popup.
     */
    private var popupShowing = false
    /**
     * True while showOfflineReward waits for a fresh ad behind the progress view; onAdLoaded shows
     * the ad only while this is set, and ProgressDismissTask clears it at the timeout.
     */
    private var reloadingReward = false
    /**
     * Set by onAdRewarded and read then reset by onAdClosed, so the reward_type 12 request goes
     * out only for a close that follows a reward.
     */
    private var rewarded = false
    /**
     * Most recent activity passed to showEnterAppPopup or loadOfflineReward; every dialog,
     * progress view and ad show in this object uses it.
     */
    private var activity: BaseActivity? = null

    /**
     * Preference key of the entry counter compared with interval_count; displayPopup writes 0 to
     * it after each shown popup.
     */
    val intervalKey = "interval_count"

    fun showEnterAppPopup(activity: BaseActivity) {
        // A finishing activity is neither stored nor used to make the server request.
        if (activity.isFinishing) {
            return
        }
        // Stored before canShowOfflinePopup runs, because that check may call
        // loadOfflineReward(activity!!).
        this.activity = activity
        val canShow = canShowOfflinePopup()
        Logger.debug(
            "EnterAppPopupStrategy",
            "data=showEnterAppPop${canShow}" + PrefsStore.getInstance().getInt(intervalKey, 0)
        )
        val rewardCoinCallBack = RewardCountCallback()
        // The coin request runs only when the config gates pass; RewardCountCallback then opens
        // the popup only for a positive count.
        if (canShow) {
            fetchRewardCoins(rewardCoinCallBack)
        }
    }

    private class RewardCountCallback : ValueCallback2 {
        override fun onResult(integer: Int?) {
            // A null result throws here; a count of 0, which RewardCoinConsumer sends when
            // rewardRemainingCount is 0, skips the popup.
            val count = integer!!
            if (count > 0) {
                Logger.debug("EnterAppPopupStrategy", "data=$integer")
                displayPopup(count)
            }
        }
    }

    fun fetchRewardCoins(callBack: ValueCallback2) {
        // Parameters are a millisecond timestamp string and reward_type 11; the claim made after
        // the ad in onAdClosed uses reward_type 12 instead.
        val builder: MutableMap<String, Any?> = WeakHashMap()
        builder["time"] = "" + System.currentTimeMillis()
        builder["reward_type"] = 11
        ApiClient.getInstance().reWardInt(builder)
            .setOnSuccess(RewardCoinConsumer(callBack))
            .setOnError(RewardErrorConsumer)
            .execute()
    }

    private class RewardCoinConsumer(private val callBack: ValueCallback2) :
        Consumer<RewardIntBean> {
        override fun accept(t: RewardIntBean) {
            onCoinsReceived(t)
        }

        private fun onCoinsReceived(baseResult: RewardIntBean) {
            Logger.debug(
                "EnterGamePopupStrategy",
                "data=" + baseResult.coin + "remain" + baseResult.rewardRemainingCount
            )
            // Example: coin 500 with rewardRemainingCount 0 reports 0, so no popup appears; with
            // rewardRemainingCount 2 it reports 500.
            if (baseResult.rewardRemainingCount == 0) {
                callBack.onResult(0)
            } else {
                callBack.onResult(baseResult.coin)
            }
        }
    }

    private object RewardErrorConsumer : Consumer<ApiException> {
        override fun accept(t: ApiException) {
            logRewardError(t)
        }

        private fun logRewardError(apiException: ApiException) {
            Logger.error("ExitGamePop: reward error:" + apiException.code + " " + apiException.msg)
        }
    }

    private fun displayPopup(coinAmount: Int) {
        // Any exception while building or showing the dialog is swallowed, and the prefs updates
        // below are then skipped because they come after showEntry.
        try {
            Logger.debug("EnterAppPopupStrategy", "countNow$popupShowing")
            activity?.let { activity ->
                if (!activity.isFinishing) {
                    // Blocks a second dialog while one is still visible; the flag is reset by
                    // PopupDismissListener.
                    if (popupShowing) {
                        return
                    }

                    popupDialog = EnterAppDialog(activity)
                    popupDialog?.showEntry(
                        activity,
                        coins = coinAmount,
                        PopupConfirmAction,
                        PopupCancelAction
                    )

                    popupDialog?.setOnDismissListener(PopupDismissListener)

                    popupShowing = true
                    Logger.debug("EnterAppPopupStrategy", "count$popupShowing")
                    Analytics.logWindowAction("offline_window", "1")
                    // Records the show time and restarts the counter, so canShowOfflinePopup
                    // returns false until the counter again reaches interval_count.
                    PrefsStore.getInstance().setLong("offLineWindowShow", System.currentTimeMillis())
                    PrefsStore.getInstance().setInt(intervalKey, 0)
                }
            }
        } catch (e: Throwable) {
            // failures while showing the popup are ignored
        }
    }

    private object PopupDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            popupShowing = false
        }
    }

    private object PopupConfirmAction : Callback0<Unit?> {
        override fun invoke() {
            dismissAndReport()
        }
        private fun dismissAndReport() {
            popupDialog?.dismiss()
            Analytics.logWindowAction("offline_window", "2")
            // Starts the reward ad flow after dismissal; the dismiss also clears popupShowing
            // through PopupDismissListener.
            showOfflineReward()
        }
    }

    private object PopupCancelAction : Callback0<Unit?> {
        override fun invoke() {
            dismissAndTrack()
        }

        private fun dismissAndTrack() {
            // Cancel only logs action 3 and dismisses; no ad or reward request follows.
            Analytics.logWindowAction("offline_window", "3")
            popupDialog?.dismiss()
        }
    }

    private fun showOfflineReward() {
        AppUtil.reportAdPlacementChance("offline_reward")
        // Records whether a held ad was shown here; when it stays false and imp_enable is on, a
        // fresh load starts below.
        var hasAd = false
        rewardAd?.let { ad ->
            if (!ad.isLoaded) {
                activity!!.let { act ->
                    if (!act.isFinishing) {
                        ad.show(act)
                        hasAd = true
                        AppUtil.reportAdPlacementImpression("offline_reward")
                        Analytics.logEvent(
                            "",
                            "ga_ad_show_offline_reward",
                            ad.platform,
                            ad.adId,
                            adFromCache
                        )
                    }
                }
            } else {
                // In this branch nothing is shown and hasAd stays false, so the imp_enable check
                // below decides whether a load follows.
                AdManager.getInstance().pausePlacement("offline_reward")
            }
        }
        val cfg = ConfigManager.getInstance()
        if (cfg.appConfig.offline_window.imp_enable) {
            if (!hasAd) {
                Logger.info("reload reward ad")
                // Set before loading so onAdLoaded shows the ad as soon as it arrives, provided it
                // arrives before the timeout.
                reloadingReward = true
                activity!!.let { act ->
                    act.showProgress(R.string.ad_load_message)
                    loadOfflineReward(act)
                    val timeout =
                        ConfigManager.getInstance().appConfig.offline_window.show_timeout_ms
                    // Example: show_timeout_ms 5000 posts ProgressDismissTask for five seconds; an
                    // ad loaded after that is stored in rewardAd but not shown, because
                    // reloadingReward is already false.
                    act.post(ProgressDismissTask, timeout.toLong())
                }
            }
        }
    }

    /**
     * Stores the activity for later callbacks and requests the offline_reward placement with a new
     * listener, whose onAdLoaded decides whether the ad is shown.
     */
    fun loadOfflineReward(activity: BaseActivity) {
        this.activity = activity
        AdManager.getInstance()
            .showPlacement(activity, "offline_reward", OfflineRewardAdListener())
    }

    private object ProgressDismissTask : Runnable {
        override fun run() {
            // Hides the progress view and clears reloadingReward, so a late load is only held, not
            // shown.
            activity!!.let { act ->
                act.dismissProgress()
                reloadingReward = false
            }
        }
    }

    private class OfflineRewardAdListener : AdListener() {

        override fun onAdRequested(adUnit: AdUnit?) {
            super.onAdRequested(adUnit)
            adUnit?.let { unit ->
                Analytics.logEvent(
                    "ga_pv_task",
                    "ga_ad_request_offline_reward",
                    unit.platform,
                    unit.ad_id
                )
            }
        }

        override fun onAdFailed(error: AdError?, adUnit: AdUnit?) {
            super.onAdFailed(error, adUnit)
            adUnit?.let { unit ->
                Analytics.logEvent(
                    "ga_pv_task",
                    "ga_ad_fail_offline_reward",
                    unit.platform,
                    unit.ad_id
                )
            }
        }

        override fun onAdLoaded(container: AdContainer?, cached: Boolean) {
            super.onAdLoaded(container, cached)
            // Each loaded container replaces rewardAd, whether or not it is shown now.
            rewardAd = container
            activity?.dismissProgress()
            adFromCache = cached
            activity!!.let { act ->
                if (!act.isFinishing) {
                    // Only a load requested by showOfflineReward within its timeout is shown;
                    // other loads, such as those started by canShowOfflinePopup, just fill
                    // rewardAd.
                    if (reloadingReward && container != null) {
                        container.show(act)
                        reloadingReward = false
                        Analytics.logEvent(
                            "ga_pv_task",
                            "ga_ad_show_offline_reward",
                            container.platform,
                            container.adId,
                            cached
                        )
                        AppUtil.reportAdPlacementImpression("offline_reward")
                    }
                }
            }

            container?.let { cont ->
                if (!cached) {
                    Analytics.logEvent(
                        "ga_pv_task",
                        "ga_ad_fill_offline_reward",
                        cont.platform,
                        cont.adId
                    )
                }
            }
        }

        override fun onAdShown(adUnit: AdUnit?) {
            super.onAdShown(adUnit)
            adUnit?.let { unit ->
                Analytics.logEvent(
                    "ga_pv_task",
                    "ga_ad_click_offline_reward",
                    unit.platform,
                    unit.ad_id
                )
            }
        }

        override fun onAdImpression(adUnit: AdUnit?) {
            super.onAdImpression(adUnit)
            adUnit?.let { unit ->
                Analytics.logEvent(
                    "ga_pv_task",
                    "ga_ad_impression_offline_reward",
                    unit.platform,
                    unit.ad_id
                )
            }
        }

        override fun onAdClosed(adUnit: AdUnit?) {
            super.onAdClosed(adUnit)
            adUnit?.let { unit ->
                Analytics.logEvent("ga_pv_task", "ga_ad_close_offline_reward", unit.platform, unit.ad_id)
            }
            // If the popup's context is a finishing BaseActivity, the method returns before the
            // reward request and before rewarded is reset.
            val anchor = popupDialog?.context
            if (anchor is BaseActivity) {
                if (anchor.isFinishing) {
                    return
                }
            }
            popupDialog?.dismiss()
            // Claims with reward_type 12 only when onAdRewarded fired before this close;
            // OfflineRewardConsumer turns the response into LuckyWinDialog.
            if (rewarded) {
                val builder: MutableMap<String, Any?> = WeakHashMap()
                builder["time"] = "" + System.currentTimeMillis()
                builder["reward_type"] = 12
                ApiClient.getInstance().reWardInt(builder).setContext(activity!!)
                    .setOnSuccess(OfflineRewardConsumer)
                    .setOnError(OfflineRewardErrorConsumer)
                    .execute()
            }
            rewarded = false
        }

        override fun onVideoFinished(adUnit: AdUnit?) {
            super.onVideoFinished(adUnit)
            adUnit?.let { unit ->
                Analytics.logEvent(
                    "ga_pv_task",
                    "ga_ad_playvideofinished_offline_reward",
                    unit.platform,
                    unit.ad_id
                )
            }
        }

        override fun onAdRewarded(adUnit: AdUnit?) {
            super.onAdRewarded(adUnit)
            // Must fire before onAdClosed for the claim in onAdClosed to be sent.
            rewarded = true
            adUnit?.let { unit ->
                Analytics.logEvent(
                    "ga_pv_task",
                    "ga_ad_reward_offline_reward",
                    unit.platform,
                    unit.ad_id
                )
            }
        }
    }

    private object OfflineRewardConsumer : Consumer<RewardIntBean> {
        override fun accept(t: RewardIntBean) {
            onOfflineRewardCoins(t)
        }

        private fun onOfflineRewardCoins(baseResult: RewardIntBean) {
            // The coin amount from the reward_type 12 response is shown as text through
            // withDoubleCoins.
            showCountDialog(baseResult.coin)
        }
    }

    private object OfflineRewardErrorConsumer : Consumer<ApiException> {
        override fun accept(t: ApiException) {
            logOfflineRewardError(t)
        }

        private fun logOfflineRewardError(apiException: ApiException) {
            Logger.error("ScratchReward: reward error:" + apiException.code + " " + apiException.msg)
        }
    }

    private fun showCountDialog(count: Int) {
        // No dialog is built if the stored activity is null or finishing.
        activity?.let { act ->
            if (!act.isFinishing) {
                val dialog = LuckyWinDialog.LuckyWinBuilder(act)
                    .withDoubleCoins(count.toString())
                    .withDismissCallback(DialogDismissAction)
                    .build()
                dialog.show()
            }
        }
    }

    private object DialogDismissAction : LuckyWinDialog.DismissCallback {
        override fun dismiss() {
            StatusManager.getInstance().refreshStatus()
        }
    }
    /**
     * Same config and install-age gates as canShowOfflinePopup, but the counter threshold is one
     * lower, so an ad can be loaded one entry ahead. Example: interval_count 3 allows preloading
     * at count 2 and the popup at count 3.
     */
    fun canPreloadReward() :Boolean{
        val installTime = AppUtil.getInstallTime()
        val cfg = ConfigManager.getInstance().appConfig.offline_window
        val enabled = cfg.isEnable
        if (!enabled) {
            return false
        }
        val diff = System.currentTimeMillis() - installTime
        // show_hour goes through DateUtils.hoursToMillis and is compared with the time since
        // install; a more recent install fails the check.
        val hours = DateUtils.hoursToMillis(cfg.show_hour.toFloat())
        if (diff < hours) {
            return false
        }
        val countNow = PrefsStore.getInstance().getInt(intervalKey, 0)
        Logger.debug("EnterAppPopupStrategy","data=canPreLoadReward$countNow")
        return countNow>=cfg.interval_count-1
    }
    //检测是否可以进行离线奖励弹窗
    private fun canShowOfflinePopup(): Boolean {
        val installTime = AppUtil.getInstallTime()
        val cfg = ConfigManager.getInstance().appConfig.offline_window
        val enabled = cfg.isEnable
        if (!enabled) {
            return false
        }
        val diff = System.currentTimeMillis() - installTime
        val hours = DateUtils.hoursToMillis(cfg.show_hour.toFloat())
        if (diff < hours) {
            return false
        }
        val countNow = PrefsStore.getInstance().getInt(intervalKey, 0)
        val intervalReached = countNow >= cfg.interval_count
        // With imp_enable off, showOfflineReward never loads on demand, so the popup is allowed
        // only if the placement is ready and rewardAd's isLoaded is not true; otherwise the
        // placement is paused, a load starts, and this entry shows nothing.
        if (!cfg.imp_enable && intervalReached) {
            if (AdManager.getInstance().isPlacementReady("offline_reward") && rewardAd?.isLoaded != true) {
                return intervalReached
            }
            AdManager.getInstance().pausePlacement("offline_reward")
            // activity is non-null here when called from showEnterAppPopup, which stores it just
            // before this check.
            loadOfflineReward(activity!!)
            return false
        }
        // With imp_enable on, reaching the interval is enough, because showOfflineReward loads an
        // ad on demand when none was shown.
        return intervalReached
    }
}
