/*
 * Decides which single automatic popup a screen shows, trying candidates in a fixed priority order
 * and stopping at the first one that appears. showPopups first tries the one-time merge dialog,
 * then hands control to the update manager, whose answer reaches MissionCheckConsumer; when no
 * update is pending it may fetch the daily mission list and try the nine-grid draw before falling
 * through to runPopupQueue. runPopupQueue runs the synchronous checks, then the asynchronous
 * check-in load, whose callback continues with the offer-wall, rating and enter-app steps.
 * Once-only and per-period rules live in PrefsStore flags, while eligibility values come from the
 * shared StatusManager status bean.
 */
package com.zentafen.winner.strategy

import com.zentafen.winner.BuildConfig
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import com.zentafen.winner.R
import com.zentafen.winner.common.AppConfig
import com.zentafen.winner.common.AppGlobals
import com.zentafen.winner.common.StatusManager
import com.zentafen.winner.common.bean.EveryDayMission
import com.zentafen.winner.common.bean.MissionRewardBean
import com.zentafen.winner.common.bean.OfferWallBean
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.common.http.ApiException
import com.zentafen.winner.common.utils.DateUtils
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.config.ConfigConstants
import com.zentafen.winner.config.ConfigManager
import com.zentafen.winner.hybrid.BrowserActivity
import com.zentafen.winner.ui.base.BaseActivity
import com.zentafen.winner.ui.common.dialog.BlackFridayDialog
import com.zentafen.winner.ui.common.dialog.GooglePlayRatingDialog
import com.zentafen.winner.ui.common.dialog.LuckyBaseDialog
import com.zentafen.winner.ui.common.dialog.LuckyDrawDialog
import com.zentafen.winner.ui.missions.CheckInDialogView
import com.zentafen.winner.ui.missions.CheckInManager
import com.zentafen.winner.widget.MergeDialog
import com.zentafen.winner.widget.WithdrawShareDialog
import com.ads.adapter.Action
import com.ads.adapter.Analytics
import com.ads.adapter.Consumer
import com.ads.adapter.RewardAdLoader
import com.ads.adapter.TwoDollarEntryDialog
import com.ads.adapter.UpdateManager
import com.ads.adapter.WelfareDialog
import org.greenrobot.eventbus.EventBus
import java.util.WeakHashMap

/**
 * 弹窗策略 - 处理自动弹窗优先级
 *
 * 职责：
 * - 合并弹窗
 * - 福利弹窗
 * - 两美元弹窗
 * - 通知权限弹窗
 * - 黑色星期五弹窗
 * - 积分墙奖励弹窗
 * - 每日签到弹窗
 * - 提现成功弹窗
 * - Error弹窗
 */
object PopupStrategy {
    
    /**
     * Kept so showErrorDialog can tell whether a dialog is still on screen and avoid stacking a
     * second one.
     */
    private var errorDialog: AlertDialog? = null
    /**
     * Kept for the same reason as errorDialog, so showWithdrawPopup refuses to open a second
     * withdraw dialog while one is visible.
     */
    private var withdrawDialog: WithdrawShareDialog? = null
    /**
     * Passed to WelfareDialog; while it is zero or negative showWelfarePopup shows nothing,
     * whatever the welfare_first flag says.
     */
    private var welfareCount: Int = 0
    
    /**
     * 检查并显示所有弹窗（按优先级）
     * 
     * @param activity Activity上下文
     */
    fun showPopups(activity: BaseActivity, preloadNextStep: Boolean) {
        Logger.debug("Popup", "检查合并弹窗")
        // A shown merge dialog ends the whole pass, so the update check and every later popup wait
        // for the next call to showPopups.
        if (showCombinePopup(activity)) {
            return
        }
        // 2. App升级弹窗
        Logger.debug("Popup", "检查升级弹窗")
        // showPopups returns here; every later step runs only inside MissionCheckConsumer.accept,
        // which receives whether an update was found.
        UpdateManager.getInstance().checkForUpdate(activity, MissionCheckConsumer(activity, preloadNextStep))
    }

    /**
     * Each check returns true when it put a dialog on screen, and the first true ends the pass, so
     * at most one of these popups appears per call, in the order coin rain, Friday, welfare,
     * two-dollar, notification, withdraw, check-in.
     */
    private fun runPopupQueue(activity: BaseActivity, preloadNextStep: Boolean) {
        // 3. 红包雨活动弹窗
        Logger.debug("Popup", "检查红包雨活动弹窗")
        if (showCoinRainPopup(activity)) {
            return
        }

        // 5. 瓜分500美元弹窗
        Logger.debug("Popup", "检查瓜分500美元弹窗")
        if (showFridayPopup(activity)) {
            return
        }
        
        // 6. 活动弹窗
        Logger.debug("Popup", "检查活动弹窗")
        if (showWelfarePopup(activity)) {
            return
        }

        // 7. two US
        Logger.debug("Popup", "检查两美元活动弹窗")
        if (showTwoDollarPopup(activity)) {
            return
        }

        // 8. 通知权限弹窗
        Logger.debug("Popup", "检查推送权限弹窗")
        if (showNotificationPopup(activity)) {
            return
        }
        
        // 11. 提现成功弹窗
        Logger.debug("Popup", "检查提现成功弹窗")
        if (showWithdrawPopup(activity)) {
            return
        }
        
        // 12. 每日签到弹窗
        Logger.debug("Popup", "检查签到弹窗")
        // The check-in answer may arrive after a network load, so the remaining steps live inside
        // the callback and run only when no check-in dialog was shown.
        showCheckInPopup(activity) { showed ->
            if (activity.isFinishing) {
                return@showCheckInPopup
            }
            if (showed) {
                return@showCheckInPopup
            }

            Logger.debug("Popup", "检查积分墙奖励弹窗")
            // A shown offer-wall dialog claims one pending reward; any further rewards are chained
            // from its own success handler, not from this queue.
            if (showOfferWallPopupDialog(activity)) {

                return@showCheckInPopup
            }

            Logger.debug("Popup", "检查评分弹窗")
            if (showLottoPlayPopup(activity)) {
                return@showCheckInPopup
            }
            // 14. 进app广告预加载（优先级最低）
            if (preloadNextStep && EnterAppPopupStrategy.canPreloadReward()) {
                if (!activity.isFinishing) {
                    EnterAppPopupStrategy.showEnterAppPopup(activity)
                }
            }
        }
    }
    
    /**
     * 显示合并弹窗
     */
    private fun showCombinePopup(context: Context): Boolean {
        // The flag is written before the status check, so the merge dialog is tried exactly once:
        // on a first pass with an inactive status the flag still becomes true and the dialog is
        // never offered again.
        val combinePopupShowed = PrefsStore.getInstance().getBoolean("version_20_combine", false)
        if (!combinePopupShowed) {
            PrefsStore.getInstance().setBoolean("version_20_combine", true)
            if (StatusManager.getInstance().isStatusActive) {
                MergeDialog.MergeDialogBuilder(context)
                    .withBalance(StatusManager.getInstance().getUiStatus())
                    .build()
                    .show()
                return true
            }
        }
        return false
    }
    
    /**
     * 显示福利弹窗
     */
    private fun showWelfarePopup(context: Context): Boolean {
        if (welfareCount <= 0) {
            return false
        }
        // welfare_first defaults to true and is cleared right after showing, so the welfare dialog
        // appears at most once.
        val welfareFirstShow = PrefsStore.getInstance().getBoolean("welfare_first", true)
        if (welfareFirstShow) {
            WelfareDialog(context, welfareCount).show()
            PrefsStore.getInstance().setBoolean("welfare_first", false)
            return true
        }
        return false
    }



    /**
     * 显示两美元弹窗
     */
    private fun showTwoDollarPopup(context: Context): Boolean {
        val status = StatusManager.getInstance().statusBean
        // Needs the server's two_dollars value to be 1 and the once-only flag still unset; the
        // flag is cleared only when the dialog is actually shown.
        if (status.two_dollars == 1 && PrefsStore.getInstance().getBoolean("two_dollor_first", true)) {
            TwoDollarEntryDialog(context).show()
            PrefsStore.getInstance().setBoolean("two_dollor_first", false)
            return true
        }
        return false
    }


    /**
     * 显示通知权限弹窗
     */
    private fun showNotificationPopup(context: Context): Boolean {
        // Any exception in this block makes the method return false, so the queue moves on to the
        // withdraw check instead of stopping.
        try {
            val enabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
            Logger.debug("Popup", "showNotificationDialog$enabled")
            if (!enabled) {
                val lastShowTime = PrefsStore.getInstance().getLong("last_show_notification_dialog", 0L)
                // Shown only while notifications are off and at least three days have passed since
                // the last showing; the stored time defaults to 0, so the first check always
                // passes. Example: shown at day 0, the next chance is from day 3 on.
                if (System.currentTimeMillis() - lastShowTime >= DateUtils.daysToMillis(3.0f)) {
                    LuckyBaseDialog.LuckyBaseDialogBuilder(context)
                            .setTitleRes(R.string.notification)
                            .setMessageRes(R.string.notification_tip)
                            .setButtonTextRes(R.string.ok)
                            .setCloseVisible(true)
                            .setSubmitListener(object : LuckyBaseDialog.SubmitListener {
                                override fun onSubmit(dialog: DialogInterface?) {
                                    val intent = Intent()
                                    // The settings screen is picked by SDK level: 26 and up use
                                    // the standard package extra, 21 to 25 use the app_package and
                                    // app_uid extras, older versions open the app details screen.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //8.0及以上
                                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                                        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName())
                                    } else if (Build.VERSION.SDK_INT >= 21) {//5.0及以上
                                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                                        intent.putExtra("app_package", context.getPackageName())
                                        intent.putExtra("app_uid", context.getApplicationInfo().uid)
                                    } else {
                                        // Only this oldest branch adds FLAG_ACTIVITY_NEW_TASK and
                                        // sets a package URI as the intent data.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                                        val uri = Uri.fromParts("package", context.getPackageName(), null)
                                        intent.setData(uri)
                                    }
                                    try {
                                        // A failing launch is swallowed, so tapping the button
                                        // never crashes the screen.
                                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent)
                                    } catch (e: Exception) {
                                    }
                                }
                            })
                            .show()
                    Analytics.logPageView("ga_push_requestpush")

                    // The time is stored when the dialog is shown, not when the user acts, so
                    // closing it without opening settings still starts the three-day wait.
                    PrefsStore.getInstance().setLong("last_show_notification_dialog", System.currentTimeMillis())
                    return true
                }
            }
        } catch (e: Exception) {
        }
        return  false
    }


    /**
     * 显示每日签到弹窗
     *
     * @param callback 回调是否显示了弹窗
     */
    private fun showCheckInPopup(activity: BaseActivity, callback: (Boolean) -> Unit) {
        // With no stored time, the account create_time is used, or 0 when statusBean or create_time
        // is null. On the day the account is created, the first pass therefore counts as already
        // shown.
        val checkinDayShowTimeMills = PrefsStore.getInstance().getLong("dailyCheckShowTime", StatusManager.getInstance().statusBean?.create_time ?: 0L)

        // 检查今日是否已显示
        if (DateUtils.isSameDay(checkinDayShowTimeMills, System.currentTimeMillis())) {
            // Already shown today, so it reports false at once and the rest of the queue continues
            // synchronously.
            callback(false)
            return
        }
        
        // 配置检查
        if (!ConfigManager.getInstance().getConfig().mission_enable) {
            // With missions turned off in the config, the check-in dialog is skipped and the queue
            // continues.
            callback(false)
            return
        }
        
        // 加载签到数据并显示
        val checkInManager = CheckInManager()
        // On success CheckInRunnable reads the loaded data from the same manager instance; on
        // error MissionErrorConsumer reports false so the queue goes on as if nothing was shown.
        checkInManager.loadCheckInList(CheckInRunnable(checkInManager, callback, activity), MissionErrorConsumer(callback))
    }

    /**
     * Receives the update check result; true means an update dialog owns the screen and the whole
     * pass stops. preloadNextStep is carried through to runPopupQueue.
     */
    private class MissionCheckConsumer(private val activity: BaseActivity, val preloadNextStep: Boolean) : Consumer<Boolean> {
        
        override fun accept(hasUpdate: Boolean) {
            if (activity.isFinishing) return
            if (hasUpdate) return

            // 9. 九宫格抽奖弹窗
            if (StatusManager.getInstance().getStatusBean().every_day_mission == 1) {
                // MissionListConsumer stores a successful result in StatusManager, and
                // showNineGridDialog later reads it back from there inside the onFinished action.
                ApiClient.getInstance().everyDayMissionList(HashMap())
                    .onSucceed(MissionListConsumer.getInstance())
                    .onFinished(Action {
                        if (activity.isFinishing) return@Action
                        Logger.debug("Popup", "检查九宫格弹窗")
                        // A shown nine-grid dialog ends the pass; otherwise the normal queue takes
                        // over.
                        if (showNineGridDialog(activity, false)) {

                        } else {
                            runPopupQueue(activity , preloadNextStep)
                        }
                    })
                    .execute()
            } else {
                runPopupQueue(activity , preloadNextStep)
            }
        }

    }

    /**
     * Turns a failed check-in list load into a 'not shown' answer so the queue callback still
     * runs.
     */
    private class MissionErrorConsumer(val callback: (Boolean) -> Unit) : Consumer<ApiException> {

        override fun accept(e: ApiException?) {
            callback(false)
        }
    }

    /**
     * Runs after the check-in list has loaded and builds the daily check-in dialog from
     * checkInManager.todayData, reporting to the queue callback whether it showed.
     */
    private class CheckInRunnable(val checkInManager: CheckInManager, val callback: (Boolean) -> Unit, val activity : BaseActivity) :
        Runnable {
        
        override fun run() {
            // The check-in list answers asynchronously; a finished screen shows no dialog.
            if (activity.isFinishing) return
            // A today status other than 1 means check-in is not possible; dailyCheckShowTime is
            // left unchanged, so a later pass on the same day tries again.
            if (checkInManager.todayData.status != 1) {
                Logger.debug("CheckIn", "Today cannot check in")
                callback(false)
                return
            }
            
            // Reported before the dialog is built, so the queue stops and no lower-priority popup
            // competes with the check-in dialog.
            callback(true)
            // When today's draw is free (draw_status 1), the reward ad starts loading now so it
            // can be ready by the time the success dialog's button is tapped.
            val loader = RewardAdLoader(activity, "game_reward", "taskreward")
            val free = checkInManager.todayData.draw_status == 1
            if (free) {
                loader.setAnalyticsTag("freecashreward")
                loader.loadAd()
            }

            val mCheckInView = CheckInDialogView(activity, checkInManager.allDays, checkInManager.checkInList, checkInManager.todayData.day)
            
            LuckyBaseDialog.LuckyBaseDialogBuilder(activity)
                .setTitleRes(R.string.daily_check_in)
                .setTitleBackground(R.drawable.lucky_check_top_8_bg)
                .setCustomView(mCheckInView)
                .setButtonText(activity.getString(R.string.check_in_btn, checkInManager.todayData.coin))
                .setMargins(0, 0)
                .setTopFlagVisibility(0)
                .setCloseVisible(true)
                .setSubmitListener(object : LuckyBaseDialog.SubmitListener {
                    override fun onSubmit(dialog: DialogInterface?) {
                        // Claims only while today's status still allows check-in, so a repeated
                        // submit does nothing once that status is no longer 1.
                        if (checkInManager.todayData.status != 1) {
                            return
                        }
                        Analytics.logEvent("ga_pv_HomePage", "ga_bu_home_checkinpopup_checkin_click")
                        // On a successful claim it posts a Message (what 1, arg1 1) on EventBus,
                        // saves the day and game type, and opens a success dialog whose button
                        // depends on whether the draw was free.
                        checkInManager.claimReward(activity, object : CheckInManager.RewardCallback {
                            override fun onRewardClaimed(gameType: String, cardReward : MissionRewardBean.CardReward) {
                                val msgObj = Message.obtain()
                                msgObj.what = 1
                                msgObj.arg1 = 1
                                EventBus.getDefault().post(msgObj)


                                PrefsStore.getInstance().setInt("checkin_day", checkInManager.todayData.day)
                                PrefsStore.getInstance().setString("checkin_gametype", gameType)
                                Analytics.logEvent("ga_pv_HomePage", "ga_home_checkinpopup_checkedin_successful")
                                LuckyBaseDialog.LuckyBaseDialogBuilder(activity)
                                    .setTitle(activity.getString(R.string.check_in_success))
                                    .setMessageText(activity.getString(R.string.more_task))
                                    .setCloseVisible(true)
                                    .setButtonTextRes(if (free) R.string.get_free_cash else R.string.get_more_money)
                                    .setSubmitListener(object : LuckyBaseDialog.SubmitListener {
                                        override fun onSubmit(dialog: DialogInterface?) {
                                            // Both a shown ad and a failed ad load open the same
                                            // daily mission page, so a missing ad never blocks the
                                            // user; without a free draw it posts a Message with
                                            // what 2 instead.
                                            if (free) {
                                                loader.showAd(object : RewardAdLoader.RewardCallback {
                                                    override fun onSuccess() {
                                                        BrowserActivity.openUrl(activity, ConfigConstants.H5Url.everydayUrl(checkInManager.todayData.mission_id))
                                                    }

                                                    override fun onLoadFailed() {
                                                        BrowserActivity.openUrl(activity, ConfigConstants.H5Url.everydayUrl(checkInManager.todayData.mission_id))
                                                    }
                                                })
                                            } else {
                                                val msgObj = Message.obtain()
                                                msgObj.what = 2
                                                EventBus.getDefault().post(msgObj)
                                            }
                                            Analytics.logEvent("ga_pv_HomePage", "ga_bu_home_checkinsuccesspopup_dailytasks_click")
                                        }
                                    })
                                    .setOnDismissListener(object : DialogInterface.OnDismissListener{
                                        override fun onDismiss(dialog: DialogInterface?) {

                                            Analytics.logEvent("ga_pv_HomePage", "ga_home_checkinsuccesspopup_dailytasks_click")
                                            // A card reward with status 1 is granted only after
                                            // the success dialog closes, through CoinRainStrategy.
                                            if (cardReward.status == 1) {
                                                CoinRainStrategy.showCoinReward(activity , cardReward.amount , cardReward.unit)
                                            }
                                        }
                                    })
                                    .show()
                                Analytics.logEvent("ga_pv_HomePage", "ga_home_checkinsuccesspopup")
                            }
                        })
                    }
                })
                .setOnDismissListener(CheckInDismissListener)
                .show()
            
            Analytics.logEvent("ga_pv_HomePage", "ga_home_checkinpopup")
            // Stamped after showing, so the same-day test in showCheckInPopup skips the dialog
            // until the date changes.
            PrefsStore.getInstance().setLong("dailyCheckShowTime", System.currentTimeMillis())
        }

        /**
         * Logs a close event on every dismissal of the check-in dialog, including one that follows
         * a submit.
         */
        private object CheckInDismissListener : DialogInterface.OnDismissListener {
            
            override fun onDismiss(dialog: DialogInterface?) {
                Analytics.logEvent("ga_pv_HomePage", "ga_bu_home_checkinpopup_close_click")
            }
        }
    }
    
    /**
     * 显示黑色星期五弹窗
     */
    private fun showFridayPopup(context: Context): Boolean {
        // The Friday dialog needs is_prompt 1, the once-only flag unset and enough coins. Example:
        // with a configured threshold of 1000 and a balance of 999 it returns false without
        // setting the flag, so it is tried again on later passes.
        val status = StatusManager.getInstance().statusBean
        if (status.is_prompt != 1) {
            return false
        }
        
        val fridayShowed = PrefsStore.getInstance().getBoolean("black_friend_pop_showed", false)
        if (fridayShowed) {
            return false
        }

        if (StatusManager.getInstance().statusBean.coin < ConfigManager.getInstance().getConfig().money.coins) {
            return false
        }
        
        BlackFridayDialog(context).displayDialog()
        PrefsStore.getInstance().setBoolean("black_friend_pop_showed", true)
        Analytics.logPageView("ga_pv_friday_pop_show")
        return true
    }
    
    /**
     * 显示积分墙奖励弹窗
     */
    private fun showOfferWallPopupDialog(context: Context): Boolean {
        val status = StatusManager.getInstance().statusBean

        if (status != null && status.fyber_offer_wall_reward != null && status.fyber_offer_wall_reward.isNotEmpty()) {
            // Removes the first pending reward from the shared status list before anything else,
            // so that reward is not offered again even if the later claim request fails.
            val offerWallBean = status.fyber_offer_wall_reward.removeAt(0)
            
            val params: MutableMap<String, String> = WeakHashMap()
            // platform_id 1 and 2 map to their own labels; every other value falls into the third
            // label.
            val fyberOfferWall = if (offerWallBean.platform_id == 1)  "fyberOfferWall" else if (offerWallBean.platform_id == 2)  "ironsrcOfferWall" else "tapjoyOfferWall"
            params["way"] = fyberOfferWall
            params["type"] = "pv"
            Analytics.logEventWithParams("homepage", "ga_pv_offerwall", params)
            
            LuckyBaseDialog.LuckyBaseDialogBuilder(context)
                .setTitleRes(R.string.great)
                .setMessageText(context.getString(R.string.offer_wall_finish, offerWallBean.amount))
                .setButtonTextRes(R.string.ok)
                .setSubmitListener(object : LuckyBaseDialog.SubmitListener {
                    override fun onSubmit(dialog: DialogInterface?) {
                        // The claim request sends the reward's platform_id and transaction_id.
                        val offerWallRequest: MutableMap<String, Any> = WeakHashMap()
                        offerWallRequest["platform_id"] = offerWallBean.platform_id
                        offerWallRequest["transaction_id"] = offerWallBean.transaction_id
                        
                        params["type"] = "bu"
                        val extraParams: MutableMap<String, String> = WeakHashMap()
                        extraParams["way"] = if (offerWallBean.platform_id == 1) "fyberOfferWall" else if (offerWallBean.platform_id == 2) "ironsrcOfferWall" else "tapjoyOfferWall"
                        Analytics.logEventWithParams("homepage", "ga_bu_offerwall", extraParams)
                        
                        ApiClient.getInstance().offerWallReward(offerWallRequest)
                            .onSucceed(object : Consumer<OfferWallBean> {
                                override fun accept(reward: OfferWallBean) {
                                    // On success the reward is added to the local coin balance, a
                                    // CHECK_GIFT_BOX event is posted, and the next pending reward
                                    // is shown, one dialog per claim until the list is empty.
                                    status.coin += reward.amount
                                    EventBus.getDefault().post("CHECK_GIFT_BOX")
                                    
                                    // 递归调用，显示下一个奖励
                                    showOfferWallPopupDialog(context)
                                }
                            })
                            .execute()
                    }
                })
                .show()
            
            return true
        }
        
        return false
    }
    
    /**
     * 显示Lotto玩法弹窗（Google Play评分）
     */
    private fun showLottoPlayPopup(context: Context): Boolean {
        // The rating dialog appears only when lotto_play_one_time is true and it has not been
        // shown before; once shown, the second flag blocks any repeat.
        val lottoPlayOneTime = PrefsStore.getInstance().getBoolean("lotto_play_one_time", false)
        val googlePlayShowed = PrefsStore.getInstance().getBoolean("lotto_play_google_showed", false)
        
        if (lottoPlayOneTime && !googlePlayShowed) {
            GooglePlayRatingDialog(context).show()
            Analytics.logAdEvent("ga_requestrwview_show", null)
            PrefsStore.getInstance().setBoolean("lotto_play_google_showed", true)
            return true
        }
        
        return false
    }
    
    /**
     * 显示Error弹窗
     */
    fun showErrorDialog(context: Context, msg: String) {
        // Only one error dialog exists at a time; a new message that arrives while one is visible
        // is dropped.
        if (errorDialog != null && errorDialog!!.isShowing) {
            return
        }
        
        errorDialog = AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.oops))
            .setMessage(msg)
            .setPositiveButton(context.getString(R.string.ok), ExitClickListener)
            .setNegativeButton(context.getString(R.string.me_email), null)
            .setCancelable(false)
            .create()
        
        // The negative button is looked up after show(), since AlertDialog creates its buttons
        // only when shown; the listener set there replaces the default one that would dismiss the
        // dialog.
        errorDialog!!.show()
        
        // 设置邮件按钮点击（不关闭弹窗）
        errorDialog!!.getButton(DialogInterface.BUTTON_NEGATIVE)?.setOnClickListener(ContactUsClickListener(context))
    }
    
    /**
     * The positive button logs, dismisses and then ends the process with exit code 1; a
     * SecurityException from System.exit is ignored.
     */
    private object ExitClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            Analytics.logClick("ga_bu_useridsix_popup_ok")
            dialog.dismiss()
            
            try {
                System.exit(1)
            } catch (e: SecurityException) {
            }
        }
    }
    
    /**
     * Handles the negative button of the error dialog: it opens the feedback mail and logs a
     * click, leaving the dialog open.
     */
    private class ContactUsClickListener(private val context: Context) : View.OnClickListener {
        override fun onClick(v: View) {
            sendFeedbackEmailIntent(context)
            Analytics.logClick("ga_bu_useridsix_popup_contactus")
        }
    }
    
    /**
     * 发送反馈邮件Intent
     */
    private fun sendFeedbackEmailIntent(context: Context) {
        val tips = StringBuilder()
        // The inclusive range adds five blank lines, leaving room for the user's own text above
        // the app details.
        for (i in 0..4) {
            tips.append("\n")
        }
        tips.append(buildAppInfo())
        tips.append("\n")
        
        // The user ID line is added only when a token exists and its user_id is not empty.
        if (null != PrefsStore.getInstance().token
            && !TextUtils.isEmpty(PrefsStore.getInstance().token.user_id)
        ) {
            tips.append("User ID:")
            tips.append(PrefsStore.getInstance().token.user_id)
            tips.append("\n")
        }
        
        try {
            // SENDTO with a mailto URI targets mail apps; any launch error, such as no app
            // handling it, is swallowed.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.setData(Uri.parse("mailto:" + "feedback@mail.example"))
            intent.putExtra(Intent.EXTRA_SUBJECT, AppGlobals.getApplication().getString(R.string.send_email_title))
            intent.putExtra(Intent.EXTRA_TEXT, tips.toString())
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent)
        } catch (e: Exception) {
        }
    }
    
    /**
     * 构建应用信息
     */
    private fun buildAppInfo(): String {
        val builder = StringBuilder()
        // Builds one line such as "App Version: 1.2" in release; in debug with a token holding
        // user 42 it becomes "App Version: 1.2(42)-dev".
        builder.append("App Version: ").append(BuildConfig.VERSION_NAME)
        
        if (AppConfig.DEBUG && null != PrefsStore.getInstance().token) {
            builder.append("(").append(PrefsStore.getInstance().token.user_id).append(")")
        }
        
        if (AppConfig.DEBUG) {
            builder.append("-dev")
        }
        
        return builder.toString()
    }
    
    /**
     * 显示提现成功弹窗
     */
    fun showWithdrawPopup(activity: Activity): Boolean {
        // Public so it can be called from outside the queue as well; it needs can_pop 1 and no
        // withdraw dialog already visible, and it sends the withDrawCallBack request as the dialog
        // opens.
        val status = StatusManager.getInstance().statusBean
        val showType = status.can_pop
        
        if (withdrawDialog != null && withdrawDialog!!.isShowing) {
            return false
        }
        
        if (showType == 1) {
            withdrawDialog = WithdrawShareDialog(activity)
            ApiClient.getInstance().withDrawCallBack().execute()
            withdrawDialog!!.show()
            Analytics.logPageView("ga_pv_withdrawsuccess_popup")
            return true
        }
        
        return false
    }
    
    // 返回true表示显示了弹窗
    private fun showCoinRainPopup(context: Context): Boolean {
        val status = StatusManager.getInstance().statusBean
        
        // Coin rain is considered only when the status bean exists and coin_rain_gray is 1.
        if (status == null || status.coin_rain_gray != 1) {
            return false
        }
        
        // The entrance event is logged whenever the gray flag is set, even if CoinRainStrategy
        // then shows nothing.
        Analytics.logClick("ga_pv_coinrain_entrance")
        // 使用CoinRainStrategy处理红包雨弹窗逻辑
        return CoinRainStrategy.showCoinRainIfNeeded(context)
    }

    /**
     * The push argument picks which gray flag applies: seven_day_mission_gray when true,
     * every_day_mission otherwise; withdrawals must also be enabled. The queue always passes
     * false.
     */
    private fun showNineGridDialog(activity: FragmentActivity, push: Boolean): Boolean {
        if (!WithdrawChecker.isWithdrawEnabled()) {
            return  false
        }
        if (push) {
            if (StatusManager.getInstance().statusBean.seven_day_mission_gray != 1) {
                return  false
            }
        } else {
            if (StatusManager.getInstance().statusBean.every_day_mission != 1) {
                return  false
            }
        }
        val mDayMissionList = StatusManager.getInstance().everyDayMission
        // lucky_draw_nine_show defaults to true, so the draw is offered until that flag is set
        // false.
        val mValidFreeDraw = PrefsStore.getInstance().getBoolean("lucky_draw_nine_show", true);
        var show = false;
        var mission_id= 0;
        if (mValidFreeDraw && mDayMissionList != null) {
            // A stored mission object with no list counts as nothing to show.
            if (mDayMissionList!!.list == null) {
                return  false
            }
            for (list in mDayMissionList!!.list) {
                // Looks for the mission with id 1 whose status is not 2. Example: a list of {id 3,
                // status 0} and {id 1, status 2} finds nothing and returns false.
                if (list.mission_id == 1 && list.mission_status != 2) {
                    mission_id = list.mission_id
                    show = true
                    break
                }
            }
        }
        if (show && mValidFreeDraw) {
            val luckyDrawDialog = LuckyDrawDialog(activity)
            luckyDrawDialog.showReward( mDayMissionList, mission_id)
            luckyDrawDialog.show()
            return  true
        }
        return  false
    }

    /**
     * JvmStatic lets Java callers use it as a static method; a null intent is ignored rather than
     * passed to startActivity.
     */
    @JvmStatic
    fun safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context: Context, intent: Intent?) {
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
        if (intent == null) {
            return
        }
        context.startActivity(intent)
    }

    /**
     * Stores a fetched daily mission list in StatusManager, where showNineGridDialog reads it.
     */
    private class MissionListConsumer : Consumer<EveryDayMission?> {
        override fun accept(reward: EveryDayMission?) {
            storeMissionList(reward)
        }

        fun storeMissionList(mMissionList: EveryDayMission?) {
            StatusManager.getInstance().everyDayMission = mMissionList
        }

        /**
         * The holder object creates the single instance lazily on the first getInstance call.
         */
        private object HOLDER {
            val INSTANCE: MissionListConsumer = MissionListConsumer()
        }

        companion object {
            fun getInstance(): MissionListConsumer {
                return HOLDER.INSTANCE
            }
        }
    }
}
