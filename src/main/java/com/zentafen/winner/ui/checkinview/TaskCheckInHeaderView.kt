/*
 * Shows a daily check-in header: a progress ring and strip, today's day number and coin amount, a
 * check-in button, and four reward bubbles. Check-in data comes from a CheckInManager; assigning
 * `helper` runs updateHeader, which copies the manager's list and today's entry into local fields
 * and redraws the views and the button. Tapping the button does one of two things. If today is
 * unclaimed, it claims through the manager. Otherwise it shows a rewarded ad and then asks the
 * server for a x2 or x4 bonus, keeping the number of ad doublings in prefs under
 * "checkin_ad_click_count". Bubbles are fetched from the server and reloaded after each claim or
 * finish. A tapped bubble either hands off to the host's rewarded ad or claims directly, and the
 * host must be a BaseActivity.
 */
package com.zentafen.winner.ui.checkinview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ads.adapter.AppUtil
import com.ads.adapter.Analytics
import com.ads.adapter.Disposable
import com.ads.adapter.RewardAdLoader
import com.ads.adapter.ViewEffects
import com.zentafen.winner.R
import com.zentafen.winner.common.StatusManager
import com.zentafen.winner.common.bean.BubbleBean
import com.zentafen.winner.common.bean.CheckInBean
import com.zentafen.winner.common.bean.MissionRewardBean
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.common.utils.ToastUtils
import com.zentafen.winner.config.ConfigManager
import com.zentafen.winner.ui.base.BaseActivity
import com.zentafen.winner.ui.missions.CheckInManager
import com.zentafen.winner.widget.LuckyWinDialog

class TaskCheckInHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Callbacks to the host. onCheckInSucceeded gets the manager's today and next-day entries with
     * the card reward after a claim, and onDoubleRewardReceived gets the server's double_reward
     * amount.
     */
    interface OnCheckInListener {
        fun onCheckInSucceeded(
            today: CheckInBean.CheckInData,
            next: CheckInBean.CheckInData,
            cardReward: MissionRewardBean.CardReward
        )

        fun onDoubleRewardReceived(reward: Int)
    }

    /**
     * For bubbles whose ad_type is "reward_bubble", this view shows no ad itself; it passes the
     * placement "taskbubbles_reward" to the host through this listener.
     */
    interface BubbleRewardListener {
        fun watchRewardAd(placement: String)
    }

    companion object {
    }

    var onCheckInListener: OnCheckInListener? = null
    var bubbleRewardListener: BubbleRewardListener? = null

    /**
     * The cast throws ClassCastException when the view's context is not a BaseActivity, so this
     * view can only be created inside one.
     */
    private val gameRewardAd = RewardAdLoader(context as BaseActivity, "game_reward")

    private val interstitialAd = RewardAdLoader(context as BaseActivity, "game_int", "taskbubbles_int")

    /**
     * Sent as "game_type" in the double-reward request. It is read from prefs ("checkin_gametype",
     * default "sign_reward") and also overwritten by the claim callback.
     */
    private var gameType: String = ""

    /**
     * The setter refreshes the whole header, so assigning a manager whose data is already loaded
     * updates the UI at once.
     */
    var helper: CheckInManager = CheckInManager()
        set(value) {
            field = value
            updateHeader()
        }

    /**
     * Cached copies of the manager's list and today's entry, refreshed only in updateHeader;
     * checkInData.status and checkInData.day decide what the button shows and does.
     */
    private var checkInList: List<CheckInBean.CheckInData> = emptyList()
    private var checkInData: CheckInBean.CheckInData = CheckInBean.CheckInData()

    /**
     * Bubble from the most recent tap; read by claimBubbleReward and its dismiss callback, and set
     * back to null after the dialog closes or the claim fails.
     */
    private var currentBubble: BubbleBean.Bubble? = null

    private var disposable: Disposable? = null

    init {
        // Attaching the layout to this view is what lets every findViewById below resolve.
        LayoutInflater.from(context).inflate(R.layout.layout_task_check_in_header, this, true)
        gameType = PrefsStore.getInstance().getString("checkin_gametype", "sign_reward")
        gameRewardAd.setAnalyticsTag("taskcheckin")
        findViewById<LinearLayout>(R.id.checkInButton).setOnClickListener {
            onCheckInClicked()
        }

        findViewById<CheckInHorizontalProgressView>(R.id.checkInHPV).apply {
                boxClickListener = object : CheckInHorizontalProgressView.OnBoxClickListener {

                }
        }
        // Starts the asynchronous fetch; the bubble views get their data only when the response
        // arrives.
        loadBubbles()

        findViewById<BubbleView>(R.id.leftTopBubble).bubbleTypeName = context.getString(R.string.free_reward)
        findViewById<BubbleView>(R.id.leftBottomBubble).bubbleTypeName = context.getString(R.string.free_reward)
        findViewById<BubbleView>(R.id.rightTopBubble).bubbleTypeName = context.getString(R.string.free_reward)
        findViewById<BubbleView>(R.id.rightBottomBubble).bubbleTypeName = context.getString(R.string.period_reward)

        val bubbltViews = listOf<BubbleView>(
            findViewById(R.id.leftTopBubble),
            findViewById(R.id.leftBottomBubble),
            findViewById(R.id.rightTopBubble),
            findViewById(R.id.rightBottomBubble)
        )
        bubbltViews.forEach { bubble ->
            bubble.setOnClickListener {
                currentBubble = bubble.bubble
                // A bubble with status -1 only shows the limit toast, and no request is made.
                if (currentBubble != null && currentBubble!!.status == -1) {
                    ToastUtils.showLong(context.getString(R.string.bubble_reach_limit))
                    return@setOnClickListener
                }
                // currentBubble stays set on the reward_bubble path too, so the public
                // claimBubbleReward can use it later.
                if ("reward_bubble" == currentBubble?.ad_type) {
                    bubbleRewardListener?.watchRewardAd("taskbubbles_reward")
                    Analytics.logEvent("ga_bu_bubble_onetwo",currentBubble?.id.toString())
                } else {
                    claimBubbleReward()
                    Analytics.logOnceEvent("ga_bu_bubble_four")
                }
            }
            // Each bubble's finish callback triggers a fresh fetch of all four bubbles.
            bubble.setOnFinishCallback {
                loadBubbles()
            }
        }
        // Preloads the interstitial that claimBubbleReward may show when an "int_bubble" dialog is
        // dismissed.
        interstitialAd.loadAd()
    }

    /**
     * state=0 未签到
     * state=1 摇签到两倍
     * state=2 摇签到四倍
     *
     */
    private fun setCheckInButtonState(state: Int) {
        // The button is re-shown and re-enabled on every call, because updateCheckInButton may
        // have hidden and disabled it before.
        findViewById<LinearLayout>(R.id.checkInButton).apply {
            isEnabled = true
            visibility = View.VISIBLE
        }

        when (state) {
            0 -> {
                findViewById<TextView>(R.id.checkInTextView).apply {
                    text = context.getText(R.string.check_in)
                    setCompoundDrawables(null, null, null, null)
                }
            }

            1 -> {
                // Bounds are required because setCompoundDrawables draws nothing for a drawable
                // without bounds; they are set to the icon's intrinsic size.
                val drawable = context.resources.getDrawable(R.mipmap.check_in_ad_logo, null)
                drawable.setBounds(
                    0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight
                )
                findViewById<TextView>(R.id.checkInTextView).apply {
                    text = context.getString(R.string.double_2)
                    setCompoundDrawables(drawable, null, null, null)
                    compoundDrawablePadding = AppUtil.dpToPx(context, 4f)
                }
            }

            2 -> {
                val drawable = context.resources.getDrawable(R.mipmap.check_in_ad_logo, null)
                drawable.setBounds(
                    0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight
                )
                findViewById<TextView>(R.id.checkInTextView).apply {
                    text = context.getString(R.string.scratcher_double_reward) +" x4"
                    setCompoundDrawables(drawable, null, null, null)
                    compoundDrawablePadding = AppUtil.dpToPx(context, 4f)
                }
            }
        }

        // Any running animation is cleared before a new pulse starts, so repeated calls replace
        // the old pulse instead of adding another.
        findViewById<LinearLayout>(R.id.checkInButton).clearAnimation()
        ViewEffects.createPulseAnimation(findViewById<LinearLayout>(R.id.checkInButton), 800)
    }

    /**
     * Decides whether an int_bubble claim shows the interstitial. The counter starts at 1 and is
     * incremented only after this check. Example: with show_interval 3, the ad shows at counts 3,
     * 6 and 9. An interval of 0 shows it every time, and enable false never shows it.
     */
    private fun shouldShowBubbleInterstitial(): Boolean {
        val clickCount = PrefsStore.getInstance().getInt("task_bubble_four", 1)
        val bubbleInt = ConfigManager.getInstance().getConfig().task_int
        Logger.debug("Bubble_Show_Int->","clickBubbleCount:${clickCount} enable:${bubbleInt.enable} show_interval:${bubbleInt.show_interval}")
        return bubbleInt.enable && ( bubbleInt.show_interval == 0 || clickCount % bubbleInt.show_interval == 0)
    }


    private fun onCheckInClicked() {
        // 判断今日是否已签到
        if (checkInData.status == 1) {
            // 未签到，执行领取 coin
            Analytics.logEvent("ga_bu_check_in_button","0")
            // On success this stores the returned gameType, notifies the host and saves today's
            // day under "checkin_day". It then reloads the list and runs updateHeader, which
            // replaces the cached checkInData used by the button.
            helper.claimReward(context, object:CheckInManager.RewardCallback{
                override fun onRewardClaimed(gameType: String, cardReward: MissionRewardBean.CardReward) {
                    this@TaskCheckInHeaderView.gameType = gameType
                    Analytics.logEvent("ga_bu_task_checkin","0")
                    onCheckInListener?.onCheckInSucceeded(
                        helper.todayData,
                        helper.nextDay,
                        cardReward
                    )
                    // checkInData is still the entry cached before the reload here, so the logged
                    // day is the one that was displayed when the button was tapped.
                    Analytics.logEventWithValue("ga_bu_task_checkinsuccesssful",checkInData.day.toString())
                    PrefsStore.getInstance().setInt("checkin_day",helper.todayData.day)
                    Analytics.logEventSimple("ga_bu_task_checkinsuccesssful")
                    Analytics.logEventSimple("ga_task_checkinsuccesssful_popup")
                    updateCheckInButton()
                    helper.loadCheckInList({
                        updateHeader()
                    },{

                    })
                }
            })
        } else {
            // 已签到，执行翻倍
            val adClickCount = PrefsStore.getInstance().getInt("checkin_ad_click_count",0)
            // This guard matches updateCheckInButton's hidden cases. Example: count 2 stops, and
            // count 1 on day 8 stops, while count 1 on day 5 goes on to request x4. From day 8
            // onward only the x2 doubling is allowed.
            if( adClickCount >= 2 || ( adClickCount != 0  && checkInData.day > 7) ){
                return
            }
            //签到后看广告
            if( adClickCount == 0 ) {
                Analytics.logEvent("ga_bu_check_in_button","1")
            }else{
                Analytics.logEvent("ga_bu_check_in_button","2")
            }

            gameRewardAd.showAd(object : RewardAdLoader.RewardCallback {
                override fun onSuccess() {
                    val param = hashMapOf<String,Any>()
                    // The first ad doubling requests a factor of 2, and the second requests 4.
                    param["reward_double"] = if( adClickCount == 0) 2 else 4
                    param["game_type"] = gameType
                    param["day"] = checkInData.day
                    Logger.debug( "request checkin double reward")
                    ApiClient.getInstance().checkInDoubleReward(param).onSuccess {
                        Logger.info("get checkin doublereward:${it.double_reward}")
                        // The counter grows only after the server succeeds, so a failed request
                        // leaves the count unchanged and the same doubling can be tried again.
                        PrefsStore.getInstance().setInt("checkin_ad_click_count",adClickCount + 1)
                        // Status 3 is set locally so updateCheckInButton takes its doubled branch
                        // (status >= 2) without reloading from the manager.
                        checkInData.status = 3
                        onCheckInListener?.onDoubleRewardReceived(it.double_reward)

                        //获得翻倍奖励
                        updateCheckInButton()
                    }.onError {
                        Logger.error("checkin:${it.msg}")
                    }.subscribe()
                }

                override fun onLoadFailed() {
                }
            })
        }
    }

    /**
     * Maps state to the button. A status below 2 shows plain check-in. Otherwise, 0 doublings
     * shows x2, 1 doubling on day 7 or earlier shows x4, and 1 doubling after day 7 or 2 or more
     * doublings hides and disables the button.
     */
    private fun updateCheckInButton(){

        val adClickCount = PrefsStore.getInstance().getInt("checkin_ad_click_count",0)
        Logger.debug("update today checkin status, adclicked=${adClickCount}")
        if( checkInData.status < 2 ) {
            setCheckInButtonState(0)
        }else{
            if( adClickCount >= 2 ) {
                findViewById<LinearLayout>(R.id.checkInButton).apply {
                    visibility = View.GONE
                    isEnabled = false
                    clearAnimation()
                }
            }else if (adClickCount == 0) {
                setCheckInButtonState(1)
            }else if( adClickCount == 1 && checkInData.day <= 7 ){
                setCheckInButtonState(2)
            }else if( adClickCount == 1 && checkInData.day > 7 ){
                findViewById<LinearLayout>(R.id.checkInButton).apply {
                    visibility = View.GONE
                    isEnabled = false
                    clearAnimation()
                }
            }
        }
    }

    /**
     * Reads everything from `helper`, so it shows defaults until the manager has loaded. It also
     * rereads gameType from prefs, replacing any value the claim callback set.
     */
    private fun updateHeader() {
        checkInList = helper.checkInList
        checkInData = helper.todayData

        findViewById<CheckInCircleProgressView>(R.id.checkInCPV).setCheckList(checkInList)
        findViewById<TextView>(R.id.dayTextView).apply {
            text = "${checkInData.day}"
        }

        findViewById<TextView>(R.id.todayCoinView).text = context.getString(
            R.string.x_coins,
            checkInData.coin
        )

        // The horizontal strip gets the manager's bonus days as its extra data.
        findViewById<CheckInHorizontalProgressView>(R.id.checkInHPV).setExtraDataList(helper.bonusDays)

        gameType = PrefsStore.getInstance().getString("checkin_gametype", "sign_reward")

        updateCheckInButton()
    }

    private fun loadBubbles() {
        val params = mutableMapOf<String,Any>()
        ApiClient.getInstance().fetchBubbleList(params)
                .onSuccess {
                    val bubbles = it.list
                    // A response with fewer than four bubbles is ignored, and the views keep
                    // whatever bubbles they showed before.
                    if (bubbles.isEmpty() || bubbles.size < 4) {
                        return@onSuccess
                    }
                    findViewById<BubbleView>(R.id.leftTopBubble).bubble = bubbles[0]
                    findViewById<BubbleView>(R.id.leftBottomBubble).bubble = bubbles[1]
                    findViewById<BubbleView>(R.id.rightTopBubble).bubble = bubbles[2]
                    findViewById<BubbleView>(R.id.rightBottomBubble).bubble = bubbles[3]
                }
                .onError {
                    Logger.debug( "TaskCheckInHeader bubble error: ${it.msg}")
                }
                .subscribe()
    }

    /**
     * Needs currentBubble set by a tap. On success it shows the coin dialog while the activity is
     * alive and reloads the bubbles right away, without waiting for the dialog to close.
     */
    fun claimBubbleReward(){
        if (currentBubble == null) return
        val params = mutableMapOf<String,Any>()
        params["bubble_id"] = currentBubble!!.id
        ApiClient.getInstance().fetchBubbleReward(params)
                .bindContext(context)
                .onSuccess {
                    val mActivity = context as? BaseActivity
                    if (mActivity != null && !mActivity.isFinishing) {
                        LuckyWinDialog.LuckyWinBuilder(context)
                                .withDoubleCoins(it.add_coin.toString())
                                .withoutDoubleButton()
                                .withDismissCallback(object : LuckyWinDialog.DismissCallback {
                                    override fun dismiss() {

                                        // The activity can finish while the dialog is open, so
                                        // this is checked again before the coin total is updated
                                        // or an ad is shown.
                                        if (mActivity.isFinishing) return
                                        StatusManager.getInstance().setCoin(it.coin)
                                        Analytics.logEvent("ga_bu_bubble_close", "bubblecoin")
                                        if ("int_bubble" == currentBubble?.ad_type) {
                                            if (shouldShowBubbleInterstitial() && !mActivity.isFinishing) {
                                                interstitialAd.showAd(object: RewardAdLoader.RewardCallback {
                                                    override fun onSuccess() {

                                                    }
                                                })
                                            }
                                            // The interstitial counter advances on every
                                            // int_bubble dismissal, whether or not the ad was
                                            // shown.
                                            val clickCount = PrefsStore.getInstance().getInt("task_bubble_four",1)
                                            PrefsStore.getInstance().setInt("task_bubble_four",clickCount+1)
                                        }
                                        // Clearing the bubble makes a later claimBubbleReward call
                                        // return early until another bubble is tapped.
                                        currentBubble = null
                                    }
                                })
                                .build().show()
                    }
                    loadBubbles()
                }
                .onError {
                    // Error code 9097 also shows the limit toast; every error clears
                    // currentBubble.
                    if (it.code == 9097) ToastUtils.showLong(context.getString(R.string.bubble_reach_limit))
                    currentBubble = null
                }
                .subscribe()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the held subscription, if there is one, when the view leaves the window.
        disposable?.dispose()
    }

}
