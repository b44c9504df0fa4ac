/*
 * Shows the check-in strip: a horizontal day list, a checked-in count label and an extra-reward
 * segment bar, all built when `helper` is assigned. Tapping a day either claims today's reward
 * through CheckInManager or offers a rewarded ad that requests a doubled reward from the API.
 * Results reach the host through CheckInListener. PrefsStore holds the state kept across opens:
 * the game type, a one-time scroll flag, the claimed day and the ad click count. The context must
 * be a BaseActivity because adLoader casts it.
 */
package com.zentafen.winner.ui.missions

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.ads.adapter.Analytics
import com.ads.adapter.Consumer
import com.ads.adapter.RewardAdLoader
import com.zentafen.winner.R
import com.zentafen.winner.common.AppGlobals
import com.zentafen.winner.common.bean.CheckInBean
import com.zentafen.winner.common.bean.MissionRewardBean
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.segmentedbar.Segment
import com.zentafen.winner.segmentedbar.SegmentedBarView
import com.zentafen.winner.ui.base.BaseActivity
import kotlinx.android.synthetic.main.layout_check_in.view.*

class CheckInView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    // Every call on the listener is a safe call, so with no listener set the results are dropped.
    var onCheckInListener: CheckInListener? = null
    // The initializer assigns the backing field without running this setter, so the UI is built
    // only on a later assignment, by which time adLoader is initialized. Each assignment inflates
    // the layout into this view again.
    var helper: CheckInManager = CheckInManager()
        set(value) {
            field = value
            gameType = PrefsStore.getInstance().getString("checkin_gametype", "sign_reward")
            View.inflate(context, R.layout.layout_check_in, this)
            // The label is parsed as HTML so markup in the string resource renders; for example, 3
            // claimed days of 30 fill the two arguments with 3 and 30.
            checkInDaysView.text =
                Html.fromHtml(
                    context.getString(
                        R.string.check_in_days,
                        helper.checkedInCount,
                        helper.allDays.size
                    )
                )
            checkInListView.layoutManager =
                ScrollSpeedLinearLayoutManger(context, LinearLayoutManager.HORIZONTAL, false)
            val adapter = CheckInAdapter(helper.allDays, helper.todayData.day)
            checkInListView.adapter = adapter
            adLoader.setAnalyticsTag("taskcheckin")

                // The preference defaults to true, so only the first open scrolls to the end after
                // 500 ms and then back at 1500 ms. Clearing the flag makes later opens scroll
                // straight to today.
                if (PrefsStore.getInstance().getBoolean("recycler_scroll", true)) {
                    checkInListView.postDelayed({
                        Logger.debug("CheckInView", helper.allDays.size)
                        checkInListView.smoothScrollToPosition(helper.allDays.size)
                    }, 500)

                    checkInListView.postDelayed({
                        // The target is todayData.day - 2, so day 5 scrolls to position 3 and day
                        // 1 falls back to position 0.
                        if (helper.todayData.day > 1) {
                            checkInListView.smoothScrollToPosition(helper.todayData.day - 2)
                        } else {
                            checkInListView.smoothScrollToPosition(0)
                        }
                    }, 1500)

                    PrefsStore.getInstance().setBoolean("recycler_scroll", false)
                } else {
                    if (helper.todayData.day > 1) {
                        checkInListView.smoothScrollToPosition(helper.todayData.day - 2)
                    } else {
                        checkInListView.smoothScrollToPosition(0)
                    }
                }

            adapter.addItemListener(object : CheckInAdapter.OnItemListener {
                override fun onItemClick(item: CheckInBean.CheckInData) {
                    // The decision uses today's status, not the tapped item's: status 1 goes to
                    // the normal claim, and any other status goes to the ad offer.
                    if (helper.todayData.status == 1) {
                        Analytics.logEvent("ga_bu_task_checkin_click")

                        helper.claimReward(context, object :
                            CheckInManager.RewardCallback {
                            override fun onRewardClaimed(
                                _gameType: String,
                                cardReward: MissionRewardBean.CardReward
                            ) {
                                // The game type returned by the claim replaces the stored one and
                                // is sent later with the double-reward request.
                                gameType = _gameType
                                Analytics.logActionEvent("ga_bu_task_checkin", "0")
                                checkInDaysView.text =Html.fromHtml(
                                        context.getString(
                                            R.string.check_in_days,
                                            helper.checkedInCount,
                                            helper.allDays.size
                                        )
                                    )

                                (checkInListView.adapter as CheckInAdapter).notifyDataSetChanged()
                                // The listener is called after the label and list refresh, with
                                // todayData and nextDay read after the claim has updated them.
                                onCheckInListener?.onCheckInSuccess(helper.todayData, helper.nextDay, cardReward)

                                Analytics.logValueEvent("ga_bu_task_checkinsuccesssful",item.day.toString())

                                PrefsStore.getInstance()
                                    .setInt("checkin_day", helper.todayData.day)

                                Analytics.logEvent("ga_bu_task_checkinsuccesssful")
                                Analytics.logEvent("ga_task_checkinsuccesssful_popup")
                            }

                        })
                    } else {
                        // The count is read once per tap and captured by the callbacks below,
                        // which later store this captured value plus one.
                        val checkInAdClickCount =
                            PrefsStore.getInstance().getInt("checkin_ad_click_count", 0)

                        // The rewarded ad for a doubled reward is offered at most twice; the second time only up to day 7
                        if (checkInAdClickCount < 2 && (checkInAdClickCount == 0 || item.day <= 7)) {
                            if (checkInAdClickCount == 0) {
                                Analytics.logActionEvent("ga_bu_task_checkin", "1")
                            } else {
                                Analytics.logActionEvent("ga_bu_task_checkin", "2")
                            }

                            adLoader.showAd(object : RewardAdLoader.RewardCallback {
                                override fun onSuccess() {
                                    val params: MutableMap<String, Any> = HashMap()
                                    // The first ad asks for reward_double 2 and the second for 4.
                                    params["reward_double"] = if(checkInAdClickCount == 0) 2 else 4
                                    params["game_type"] = gameType
                                    params["day"] = item.day
                                    Logger.debug("request checkin double reward")

                                    // The request runs only after the ad reports success;
                                    // onLoadFailed is empty, so a failed load changes nothing.
                                    ApiClient.getApi().checkInDoubleReward(params)
                                        .onSuccess(Consumer<MissionRewardBean> { onDoubleRewardReceived(it) })
                                        .onError(CheckInErrorHandler).execute()
                                }

                                // The click count rises only after the server replies, so a
                                // request that fails and is logged does not use up one of the two
                                // offers. Status 3 marks the tapped day, but the segment bar is
                                // not rebuilt here.
                                private fun onDoubleRewardReceived(bean: MissionRewardBean) {
                                    Logger.info("get checkin doublereward:" + bean.double_reward)
                                    PrefsStore.getInstance().setInt(
                                        "checkin_ad_click_count",
                                        checkInAdClickCount + 1
                                    )
                                    item.status = 3
                                    adapter.notifyDataSetChanged()

                                    onCheckInListener?.onDoubleReward(bean.double_reward)
                                }

                                override fun onLoadFailed() {
                                }
                            })
                        }
                    }
                }
            })

            bindSegmentBar(helper.allDays,segment_BarView)
        }

    // The ad loader is created with the view, so constructing this view with a context that is not
    // a BaseActivity throws.
    var adLoader: RewardAdLoader = RewardAdLoader(context as BaseActivity, "game_reward")
    // Empty until `helper` is assigned; after that it holds the preference value, or the game type
    // from the last claim.
    var gameType: String = ""

    // Mirrors the popup's bar, except that any status ≥ 2 counts as done, so a day set to 3 after
    // a doubled reward stays coloured. Only extraRewardCoinView is toggled here; the bar's own
    // visibility is left unchanged.
    fun bindSegmentBar(allList:List<CheckInBean.CheckInData>, barView: SegmentedBarView) {
        val mSegments: MutableList<Segment> = ArrayList()
        val mSignShowed: MutableList<Boolean> = ArrayList()
        for (ac in allList) {
            if (ac.extra_coin > 0) {
                val value: Int = ac.extra_coin
                val `val`: Int = if (ac.status >= 2) {
                    Color.parseColor("#12D6E8")
                } else {
                    Color.parseColor("#E6E6E6")
                }
                val description: String = AppGlobals.getApplication().getString(
                        R.string.segment_check_in_day,
                        ac.day
                    )
                val segment = Segment("", "", `val`)
                segment.descriptionText = description
                segment.setTag(value.toString())
                mSignShowed.add(true)
                mSegments.add(segment)
            }
        }

        if (mSegments.size > 0) {
            extraRewardCoinView.visibility = View.VISIBLE
            barView.setShowDescriptionText(true)
            barView.setValueSegment(0)
            barView.setSignShowed(mSignShowed)
            barView.setSegments(mSegments)
        } else {
            extraRewardCoinView.visibility = View.GONE

        }
    }

    // onCheckInSuccess follows a normal claim and passes today's data, the next day's data and the
    // card reward. onDoubleReward passes the server's double_reward value.
    interface CheckInListener {
        fun onCheckInSuccess(todayData: CheckInBean.CheckInData,nextDay: CheckInBean.CheckInData, cardReward: MissionRewardBean.CardReward)

        fun onDoubleReward(double_reward: Int)

    }
}
