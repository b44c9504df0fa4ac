/*
 * An animated image view that plays a rewarded ad when tapped. Once the ad succeeds, it asks the
 * server for a coin reward and shows the coins in a win dialog. Each reward type has its own daily
 * count, kept in PrefsStore and tied to a UTC day-of-year taken from the stored server time;
 * checkGiftRewardCount reads that count, can raise it, and its answer decides whether the view is
 * visible. Construction hides the view if today's limit is already reached, wires the click to the
 * ad loader and requests an ad. Dismissing the dialog refreshes status and then calls the
 * RewardListener.
 */
package com.zentafen.winner.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.zentafen.winner.R
import com.zentafen.winner.common.bean.RewardIntBean
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.common.http.ApiException
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.common.utils.ToastUtils
import com.zentafen.winner.config.ConfigManager
import com.zentafen.winner.common.StatusManager
import com.zentafen.winner.ui.base.BaseActivity
import com.zentafen.winner.widget.LuckyWinDialog
import com.ads.adapter.Analytics
import com.ads.adapter.Consumer
import com.ads.adapter.RewardAdLoader
import pl.droidsonroids.gif.GifDrawable
import java.io.IOException
import java.util.Calendar
import java.util.TimeZone
import java.util.WeakHashMap

class GiftBox @JvmOverloads @Throws(IOException::class) constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatImageView(context, attrs, defStyleAttr) {
    interface RewardListener {
        fun onRewarded()
    }

    var TAG = "GiftBox"
    private var rewardListener: RewardListener? = null
    private val adLoader: RewardAdLoader
    var rewardType // selects which daily limit from the gift config applies
            = 4
        set(value) {
            field = value
            // Setting the type checks the count again without raising it, because the check made
            // during construction used the default type 4.
            visibility = if (checkGiftRewardCount(false)) GONE else VISIBLE
        }
    /**
     * Assigning this directly does not reach the ad loader; only construction and
     * resetReportSuffix pass it on as the analytics tag.
     */
    var reportSuffix = "giftbox"
    fun setRewardListener(listener: RewardListener) {
        this.rewardListener = listener
    }

    fun resetReportSuffix(suffix: String) {
        reportSuffix = suffix
        adLoader.setAnalyticsTag(suffix)
    }

    /**
     * Returns true when today's count for the current rewardType has reached its configured
     * maximum. Example: with a limit of 3, a stored count of 2 for today and increase true, the
     * count becomes 3 and 3 >= 3 returns true. If the stored day differs from today, the result is
     * false; with increase true, the day is rewritten to today and the count restarts at 1.
     */
    fun checkGiftRewardCount(increase: Boolean): Boolean {
        var ret = false
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // The stored server time is multiplied by 1000, so it is treated as seconds; the local
        // clock is only logged and never decides the day.
        val serverTime = PrefsStore.getInstance().serverTime * 1000
        calendar.timeInMillis = serverTime
        val today = calendar.get(Calendar.DAY_OF_YEAR)
        val curday = PrefsStore.getInstance().getInt(GIFT_REWARD_DAY + rewardType, 0)
        Logger.debug(TAG, String.format("today:%d, curday:%d", today, curday))
        Logger.info(TAG, String.format("localtime:%d, server time:%d", System.currentTimeMillis(), serverTime))
        if (today == curday) {
            var curCount = PrefsStore.getInstance().getInt(GIFT_REWARD_COUNT + rewardType, 0)
            if (increase) {
                PrefsStore.getInstance().setInt(GIFT_REWARD_COUNT + rewardType, ++curCount)
            }
            val maxCount: Int
            // Type 4 uses recent_reward_count, type 10 uses home_float_reward_count, and any other
            // value falls back to withdraw_reward_count; the click handler repeats this mapping.
            if (rewardType == 4) {
                maxCount = ConfigManager.getInstance().homeConfigs.gift.recent_reward_count
            } else if (rewardType == 10) {
                maxCount = ConfigManager.getInstance().homeConfigs.gift.home_float_reward_count
            } else {
                maxCount = ConfigManager.getInstance().homeConfigs.gift.withdraw_reward_count
            }
            ret = curCount >= maxCount
            Logger.debug(TAG, String.format("cur count:%d, max count:%d", curCount, maxCount))
        } else {
            // When no increase is requested on a new day, nothing is written, so an old stored day
            // simply means the limit is not reached.
            if (increase) {
                PrefsStore.getInstance().setInt(GIFT_REWARD_DAY + rewardType, today)
                PrefsStore.getInstance().setInt(GIFT_REWARD_COUNT + rewardType, 1)
            }
        }
        return ret
    }

    private fun showResult(coin: Int) {
        // The dialog is skipped when the host activity is finishing; the dismiss callback checks
        // this again because the activity may finish while the dialog is open.
        if ((context as BaseActivity).isFinishing) {
            return
        }
        Logger.debug(TAG, "showResult" + coin)
        LuckyWinDialog.LuckyWinBuilder(context)
            .withDoubleCoins(coin.toString())
            .withoutDoubleButton()
            .withDismissCallback(object : LuckyWinDialog.DismissCallback {
                override fun dismiss() {
                    if ((context as BaseActivity).isFinishing) {
                        return
                    }
                    StatusManager.getInstance().refreshStatus()
                    if (rewardListener != null) {
                        rewardListener!!.onRewarded()
                    }
                }
            })
            .build().show()
        // Logs the coin-add event with a fixed value of 4 plus the coin amount, whatever
        // rewardType is.
        Analytics.logEventWithValues("ga_coins_add", 4.toString(), coin.toString())
    }

    fun shouldShow(): Boolean {
        return !checkGiftRewardCount(false)
    }

    companion object {
        /**
         * Both keys get rewardType appended, for example "coin_gift_count4", so each type counts
         * separately.
         */
        private const val GIFT_REWARD_COUNT = "coin_gift_count"
        private const val GIFT_REWARD_DAY = "coin_gift_day"
    }

    init {
        // The context must be a BaseActivity, or this cast throws.
        adLoader = RewardAdLoader(context as BaseActivity, "game_reward")
        // GifDrawable can throw IOException, which is why the constructor declares @Throws.
        setImageDrawable(GifDrawable(context.resources, R.raw.ad_box))
        visibility = if (checkGiftRewardCount(false)) GONE else VISIBLE
        adLoader.setAnalyticsTag(reportSuffix)
        setOnClickListener { v ->
            Analytics.logEvent("ga_bu_giftbox")
            adLoader.showAd(object : RewardAdLoader.RewardCallback{
                override fun onSuccess() {
                    // The maximum is computed before the request so that the success toast and the
                    // 9014 path both report the same number.
                    val maxCount: Int
                    if (rewardType == 4) {
                        maxCount = ConfigManager.getInstance().homeConfigs.gift.recent_reward_count
                    } else if (rewardType == 10) {
                        maxCount = ConfigManager.getInstance().homeConfigs.gift.home_float_reward_count
                    } else {
                        maxCount = ConfigManager.getInstance().homeConfigs.gift.withdraw_reward_count
                    }
                    val req: MutableMap<String, Any> =
                        WeakHashMap()
                    req["reward_type"] = rewardType
                    ApiClient.getApi().reWardInt(req)
                        .bindContext(getContext())
                        .onSuccess(object : Consumer<RewardIntBean> {
                            override fun accept(result: RewardIntBean) {
                                Logger.info(TAG, "coin gift: remaining count:" + result.rewardRemainingCount)
                                // The local count is raised only after the server grants the
                                // reward; reaching the limit hides the view, but the coins earned
                                // this time are still shown.
                                if (checkGiftRewardCount(true)) {
                                    ToastUtils.showLong(String.format(resources.getString(R.string.gift_show_limit), maxCount))
                                    visibility = GONE
                                }
                                showResult(result.coin)
                            }
                        }).onError(object : Consumer<ApiException> {
                            override fun accept(throwable: ApiException) {
                                // Code 9014 records today as the reward day and forces the local
                                // count to the maximum, so later checks report the limit reached.
                                if (throwable.code == 9014) {
                                    // Calling this first sets today as the reward day on a new
                                    // day, so the count written next belongs to today.
                                    checkGiftRewardCount(true)
                                    PrefsStore.getInstance().setInt(GIFT_REWARD_COUNT + rewardType, maxCount)
                                    visibility = GONE
                                    ToastUtils.showLong(String.format(resources.getString(R.string.gift_show_limit), maxCount))
                                }
                            }
                        }).subscribe()
                }

            })
        }
        adLoader.loadAd()
    }
}
