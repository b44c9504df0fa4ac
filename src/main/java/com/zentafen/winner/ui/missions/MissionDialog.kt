/*
 * Keeps one reusable LuckyBaseDialog that shows either a check-in success message or a task reward
 * message, with a "task_midbanner" banner placed in its extra view. The show methods set
 * dialogType (1 for check-in, 2 for a task, 3 for a task with a followWay), and the submit and
 * dismiss listeners read it to choose an analytics event. showBannerOrWait either attaches
 * currentAd right away or sets waitingForAd, so that the next onAdLoaded attaches the banner.
 * Construction and every submit or dismiss request a new banner, so one can be cached before the
 * next show.
 */
package com.zentafen.winner.ui.missions

import android.content.Context
import android.content.DialogInterface
import android.view.ViewGroup
import com.ads.adapter.Analytics
import com.ads.adapter.CurrencyFormatter
import com.zentafen.winner.R
import com.zentafen.winner.adlibrary.AdContainer
import com.zentafen.winner.adlibrary.AdError
import com.zentafen.winner.adlibrary.AdListener
import com.zentafen.winner.adlibrary.AdManager
import com.zentafen.winner.adlibrary.AdSize
import com.zentafen.winner.common.bean.AdConfigBean.AdConfig.AdUnit
import com.zentafen.winner.common.bean.CheckInBean
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.config.AppConfig
import com.zentafen.winner.ui.common.dialog.LuckyBaseDialog

class MissionDialog(private val context: Context) {

    private var dialog: LuckyBaseDialog
    /**
     * Holds the latest banner delivered by onAdLoaded, replaced on every load. showLoadedAd reads
     * it and assumes it is non-null.
     */
    private var currentAd: AdContainer? = null
    /**
     * Read only to decide whether the dialog's button is visible.
     */
    private var rewardAd: AdContainer? = null
    private var listener: DialogListener? = null
    private var dialogType: Int = 0
    private var rewardCoins: Int = 0
    /**
     * "0" means no follow source. Any other value switches showTaskReward to type 3 and becomes
     * the value sent with that type's events.
     */
    private var followWay = "0"
    /**
     * Set only by showBannerOrWait when it cannot attach a banner. Cleared by the next onAdLoaded
     * (which then attaches the ad) or by onAdFailed.
     */
    private var waitingForAd = false

    init {
        dialog =
            LuckyBaseDialog.LuckyBaseDialogBuilder(context)
                .setTitleRes(R.string.great)
                .setCloseVisible(true)
                .setOfficialTextVisible(false)
                .setButtonText(context.getString(R.string.get_5000))
                .setSubmitListener(object : LuckyBaseDialog.SubmitListener {
                    override fun onSubmit(dialog: DialogInterface) {
                        // Before any show method runs, dialogType is 0 and no event is logged.
                        when (dialogType) {
                            1 -> Analytics.logEvent("ga_bu_task_checkinsuccesssful_popup_get5000coins_click")
                            2 -> Analytics.logEventWithValue("ga_bu_task_successsful_popup_get5000coins_click", rewardCoins.toString())
                            3 -> Analytics.logEventWithValue("ga_bu_task_followsuccesssful_popup_get5000coins_click", followWay)
                        }
                        // A new banner is requested before the listener is told, so a later show
                        // may find one already cached.
                        requestBanner(true)
                        listener?.onConfirmed()
                    }
                })
                .setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(dialog: DialogInterface) {
                        when (dialogType) {
                            1 -> Analytics.logEvent("ga_bu_task_checkinsuccesssful_popup_close_click")
                            2 -> Analytics.logEventWithValue("ga_bu_task_successsful_popup_close_click", rewardCoins.toString())
                            3 -> Analytics.logEventWithValue("ga_bu_task_followsuccesssful_popup_get5000coins_close_click", followWay)
                        }
                        requestBanner(true)
                        listener?.onDismissed()
                    }
                })
                .build()
        // Preloads a banner at construction, so the first show can attach it without waiting.
        requestBanner(true)
    }

    /**
     * Loads "task_midbanner" at AdSize(-1, 250) and passes the negation of showWhenLoaded as
     * loadPlacement's last argument. The listener stores each loaded ad in currentAd and logs
     * analytics for request, fill, failure, show and impression.
     */
    private fun requestBanner(showWhenLoaded: Boolean) {
        AdManager.getInstance().loadPlacement(
            "task_midbanner", AdSize(-1, 250),
            object : AdListener() {
                override fun onAdLoaded(ad: AdContainer, fromCache: Boolean) {
                    Logger.debug("ad onAdLoaded ${ad.platform} id:${ad.adId}")
                    currentAd = ad
                    // The fill event is logged only for network loads, not for cached ads.
                    if (!fromCache) {
                        Analytics.logAdEvent("", "ga_ad_fill_popupsbanner", ad.platform, ad.adId)
                    }
                    // A banner loaded while no show is waiting is only stored, not attached.
                    if (waitingForAd) {
                        waitingForAd = false
                        showLoadedAd(false)
                    }
                }

                override fun onAdRequested(adUnit: AdUnit) {
                    Logger.debug("ad onAdRequested ${adUnit.platform} ad type: ${adUnit.type} " + "platform:${adUnit.platform}")
                    Analytics.logAdEvent("", "ga_ad_request_popupsbanner", adUnit.platform, adUnit.ad_id)
                }

                override fun onAdFailed(error: AdError, adUnit: AdUnit) {
                    // After a failure, no banner is attached until a later show requests one
                    // again.
                    waitingForAd = false
                    Logger.error("ad onError ${adUnit.platform} ad type: ${adUnit.type} " + "platform:${adUnit.platform}")
                    Analytics.logAdError(
                        "",
                        "ga_ad_fail_popupsbanner",
                        adUnit.platform,
                        adUnit.ad_id,
                        error.code,
                        error.message
                    )
                }

                override fun onAdShown(adUnit: AdUnit) {
                    Logger.debug("ad onAdClicked ${adUnit.platform} ad type: ${adUnit.type} " + "platform:${adUnit.platform}")
                    Analytics.logAdEvent("", "ga_ad_click_popupsbanner", adUnit.platform, adUnit.ad_id)
                }

                override fun onAdImpression(adUnit: AdUnit) {
                    Logger.debug("ad onAdImpression ${adUnit.platform} ad type: ${adUnit.type} " + "platform:${adUnit.platform}")
                    Analytics.logAdEvent("", "ga_ad_impression_popupsbanner", adUnit.platform, adUnit.ad_id)
                }
            },
            !showWhenLoaded
        )
    }

    fun showCheckInSuccess(
        todayData: CheckInBean.CheckInData, nextDay: CheckInBean.CheckInData,
        rewardAd: AdContainer?, listener: DialogListener
    ) {
        this.listener = listener
        dialogType = 1

        // Coins combine base and extra, so coin 100 with extra_coin 50 shows 150. The empty status
        // string is passed as the second format argument.
        val coinsGot = todayData.coin + todayData.extra_coin
        val cashGot = todayData.extra_cash
        val nextDayTotal = nextDay.coin + nextDay.extra_coin
        var status = ""
        // When the next day has no reward, the shorter message without a next-day amount is used.
        if (nextDayTotal == 0) {
            status = context.getString(R.string.coins_added, coinsGot, status)
        } else {
            status = context.getString(R.string.check_in_coins_added, coinsGot, status, nextDayTotal)
        }

        this.rewardAd = rewardAd


        // A draw_status of 1 always shows the free-cash button. Otherwise the button is hidden,
        // unless a reward ad was passed, isRewardAdAvailable() returns true and that ad's
        // isLoaded() returns false.
        if (todayData.draw_status == 1) {
            dialog.setButtonVisible(true)
            dialog.setButtonTextRes(R.string.get_free_cash)
        } else {
            dialog.setButtonVisible(false)
            dialog.setButtonTextRes(R.string.get_5000)
            if (rewardAd != null) {
                val visibility =
                    MissionRewardChecker.isRewardAdAvailable() && !this.rewardAd!!.isLoaded()
                dialog.setButtonVisible(visibility)
            }
        }

        dialog.setTitle(R.string.check_in_success)
        dialog.setMessage(status)
        showBannerOrWait()
        dialog.show()
    }

    fun showTaskReward(
        coins: Long, cash: Int, rewardCoins: Int,
        followWay: String,
        rewardAd: AdContainer?, listener: DialogListener
    ) {
        this.listener = listener
        dialogType = 2
        this.rewardCoins = rewardCoins

        // A followWay of "0" leaves the previously stored followWay in place.
        if (followWay != "0") {
            this.followWay = followWay
            dialogType = 3
        }

        dialog.setButtonText(context.getString(R.string.get_5000))
        var title = ""

        // A rewardCoins value of 6001 selects the invite wording, and other values select the task
        // wording. Coins take precedence over cash, and cash is divided by AppConfig.Main.UNIT
        // before formatting. If both are zero, the message stays empty.
        if (rewardCoins == 6001) {
            if (coins != 0L) {
                title = context.getString(R.string.invite_success_1_dollor, CurrencyFormatter.formatNumber(coins))
            } else if (cash != 0) {
                title = context.getString(
                    R.string.invite_success_1_dollor, CurrencyFormatter.formatCurrency(cash / AppConfig.Main.UNIT)
                )
            }
        } else {
            if (coins != 0L) {
                title = context.getString(R.string.complete_task_reward, CurrencyFormatter.formatNumber(coins))
            } else if (cash != 0) {
                title = context.getString(
                    R.string.complete_task_reward_cash, CurrencyFormatter.formatCurrency(cash / AppConfig.Main.UNIT)
                )
            }
        }

        this.rewardAd = rewardAd

        // The button starts hidden and becomes visible only under the same reward-ad test used for
        // check-in.
        dialog.setButtonVisible(false)
        if (rewardAd != null) {
            val visibility =
                MissionRewardChecker.isRewardAdAvailable() && !this.rewardAd!!.isLoaded()
            dialog.setButtonVisible(visibility)
        }
        dialog.setTitle(R.string.great)
        dialog.setMessage(title)
        showBannerOrWait()
        dialog.show()
    }

    // Shows the cached banner when it is still usable, otherwise requests a new one and shows it once loaded
    private fun showBannerOrWait() {
        // The banner is attached right away when one exists and its isLoaded() returns false.
        // Otherwise a new load is requested, and onAdLoaded attaches it.
        if (currentAd != null && !currentAd!!.isLoaded()) {
            showLoadedAd(true)
        } else {
            waitingForAd = true
            requestBanner(false)
        }
    }

    fun showLoadedAd(fromCache: Boolean) {
        // Both callers here reach this line only after currentAd has been checked or just
        // assigned.
        val adView = currentAd!!.view
        // An Android View can have only one parent, so the banner is detached from any earlier
        // container before it is set as the dialog's extra view.
        if (adView.parent != null)
            (adView.parent as ViewGroup).removeView(adView)
        dialog.setExtraView(adView)
        val platform = currentAd!!.platform
        Analytics.logAdShown("", "ga_ad_show_popupsbanner", platform, currentAd!!.adId, fromCache)
    }

    companion object

    /**
     * The placement is resumed and then paused, so it ends up paused.
     */
    fun releaseAds() {
        AdManager.getInstance().resumePlacement("task_midbanner")
        AdManager.getInstance().pausePlacement("task_midbanner")
    }

    interface DialogListener {
        fun onConfirmed()
        fun onDismissed()
    }
}
