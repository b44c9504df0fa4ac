/*
 * Fetches the user's check-in calendar from the server and works out what a missions screen shows:
 * coin and cash totals, bonus days, today's and the next day's entry, the checked-in count, and an
 * eight-day page of days. Call loadCheckInList before claimReward, because the claim sends
 * todayData.day, and todayData is a default CheckInData until a load fills it. A successful claim
 * updates todayData and checkedInCount in place. Every other field is recomputed only on the next
 * load.
 */
package com.zentafen.winner.ui.missions

import android.content.Context
import com.ads.adapter.Analytics
import com.ads.adapter.Consumer
import com.zentafen.winner.common.bean.CheckInBean
import com.zentafen.winner.common.bean.CheckInBean.CheckInData
import com.zentafen.winner.common.bean.MissionRewardBean
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.common.http.ApiException
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.TimeZone

class CheckInManager {

    /**
     * Holds the eight-day page (or a shorter last page) of allDays that contains todayData.
     */
    var checkInList: List<CheckInData> = ArrayList()
    var todayData: CheckInData = CheckInData()
    var nextDay: CheckInData = CheckInData()
    var allDays: List<CheckInData> = ArrayList()
    var totalCoins: Long = 0
    var totalCash = 0
    var checkedInCount = 0

    var bonusDays: List<CheckInData> = emptyList()

    fun loadCheckInList(onSuccess: Runnable?, onError: Consumer<ApiException>) {
        val params: MutableMap<String, Any> =
            LinkedHashMap()
        // TimeZone.rawOffset is the zone's base offset in milliseconds, with no daylight-saving
        // adjustment.
        params["user_time_zone"] = TimeZone.getDefault().rawOffset
        ApiClient.getApi()
            .checkInList(params)
            .onSuccess(object : Consumer<CheckInBean> {
                override fun accept(t: CheckInBean) {
                    allDays = t.list

                    // The totals are reset before summing, so a repeated load does not add onto
                    // the previous response.
                    totalCoins = 0
                    totalCash = 0
                    for (day: CheckInData in allDays) {
                        totalCoins += (day.coin + day.extra_coin).toLong()
                        totalCash += day.extra_cash
                    }

                    bonusDays =
                        allDays.filter { it.extra_coin > 0 }

                    // Today is the first unchecked day; when every day is checked, the last day is used
                    var todayIndex: Int = -1
                    // A status of 0 marks an unchecked day. For statuses [2,2,0,0] the loop stops
                    // at todayIndex 2, so todayData becomes allDays[1] and nextDay becomes
                    // allDays[2].
                    for (i in allDays.indices) {
                        if (allDays[i].status == 0) {
                            todayIndex = i
                            break
                        }
                    }

                    // If no day is unchecked, todayIndex becomes size, so todayData is the last
                    // day. If the first day is unchecked, todayIndex becomes 1, so todayData is
                    // allDays[0].
                    if (todayIndex < 0) {
                        todayIndex = allDays.size.toInt()
                    }
                    if (todayIndex == 0) {
                        todayIndex = 1
                    }

                    `todayData` = allDays[todayIndex - 1]
                    // When today is the last day, nextDay keeps whatever value it held before.
                    if (todayIndex < allDays.size) {
                        nextDay = allDays[todayIndex]
                    }

                    // Status 2 counts as checked in, the same value claimReward writes.
                    checkedInCount = allDays.count { it.status == 2 }

                    // Determine displayed page and list
                    val displayed = todayIndex - 1
                    // For example, todayIndex 11 gives displayed 10, page 1 and startIndex 8. With
                    // 13 days, endIndex is min(16, 13) = 13, so the page covers indices 8 to 12.
                    val page = displayed / 8
                    val startIndex = page * 8
                    val endIndex = minOf(startIndex + 8, allDays.size.toInt())
                    checkInList = allDays.subList(startIndex, endIndex)

                    onSuccess?.run()
                }
            }).onError(onError).execute()
    }

    interface RewardCallback {
        fun onRewardClaimed(gameType: String, cardReward: MissionRewardBean.CardReward)
    }

    fun claimReward(context: Context?, callback: RewardCallback) {
        val params: MutableMap<String, Any> =
            LinkedHashMap()
        params["day"] = todayData.day
        ApiClient.getApi()
            .checkInReward(params)
            .withContext(context)
            .onSuccess(object : Consumer<MissionRewardBean> {
                override fun accept(reward: MissionRewardBean) {
                    // Only the local copy is marked checked. bonusDays, the totals and checkInList
                    // are left as they are.
                    todayData.status = 2
                    checkedInCount++
                    Analytics.trackEvent("checkin_succeed")
                    callback.onRewardClaimed(reward.game_type, reward.card_reward)
                }
            }).execute()
    }
}
