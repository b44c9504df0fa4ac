/*
 * Runs a timed coin rain screen: it fetches the coin values from the server, plays a countdown,
 * lets the player tap falling coins, then offers the tapped total as a reward. Control moves from
 * fetchCoinNumbers to createStartInterval, then createDurationInterval, the reward dialog and
 * requestRainReward, and each step is started from the previous step's callback. Two disposables
 * hold the countdown and game timers, and onDestroy disposes them. clickCoinNum adds up the taps
 * and is sent as the claimed amount. A rewarded ad is loaded in onCreate so it can be shown if the
 * total reaches the ad threshold.
 */
package com.zentafen.winner.ui.reapacket

import android.app.Application
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ads.adapter.Analytics
import com.ads.adapter.AppUtil
import com.ads.adapter.Consumer
import com.ads.adapter.Disposable
import com.ads.adapter.RewardAdLoader
import com.ads.adapter.Scheduler
import com.zentafen.winner.R
import com.zentafen.winner.common.AppGlobals
import com.zentafen.winner.common.StatusManager
import com.zentafen.winner.common.bean.CoinRainNumber
import com.zentafen.winner.common.bean.CommonResultBean
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.ui.base.BaseActivity
import com.zentafen.winner.ui.common.dialog.LuckyBaseDialog
import com.zentafen.winner.widget.LuckyTextView
import com.zentafen.winner.widget.LuckyWinDialog

class RedPacketActivity : BaseActivity() {
    /**
     * Loaded in onCreate and shown only when the player picks the ad-gated claim.
     */
    var adLoader: RewardAdLoader? = null
    private var redDisposable: Disposable? = null
    /**
     * Selects the countdown step. Values 0 to 4 drive the visuals, and 5 hands over to the game
     * timer.
     */
    var intervalCount: Int = 0 // 倒计时计数
    private var redDurationDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adLoader = RewardAdLoader(this, "game_reward", "redrain_reward")
        adLoader!!.loadAd()

        // Threshold passed to the reward dialog; it defaults to 1000 when the intent has no
        // ad_coin extra.
        needWatchAdCoin = getIntent().getIntExtra("ad_coin", 1000)

        (findViewById<View?>(R.id.redPacketBar) as RedPacketTitleBar).setLeftClickListener { onBackPressed() }
        (findViewById<View?>(R.id.redPacketBar) as RedPacketTitleBar).hideRightImage()

        var coinRainView = findViewById<RedPacketsLayout>(R.id.redPacketView)
        coinRainView.setCoinRainAddListener(object : RedPacketsLayout.CoinRainListener {
            override fun onCoinTapped(value: Int) {
                // Adds each tapped coin's value and shows the running total; requestRainReward
                // claims this total.
                clickCoinNum += value
                findViewById<TextView>(R.id.addCoinTextView).setText(clickCoinNum.toString())
            }
        })
        // The countdown is started from this request's success handler, not here.
        fetchCoinNumbers()
    }

    /**
     * intervalCount 0 to 3 swap the countdown image to 3, 2, 1 and go. At 4 the mask is hidden,
     * the content is shown and the rain starts. At 5 or more the game timer starts and this timer
     * is disposed.
     */
    private fun createStartInterval() {
        redDisposable = Scheduler.schedule(Runnable {
            if (intervalCount >= 5) {
                createDurationInterval()
                if (redDisposable != null) {
                    redDisposable!!.dispose()
                }
                // Nulling the field after dispose keeps onDestroy from disposing it again.
                redDisposable = null
            } else {
                when (intervalCount) {
                    0 -> findViewById<ImageView>(R.id.timeImageView).setImageResource(R.mipmap.red_packet_3)
                    1 -> findViewById<ImageView>(R.id.timeImageView).setImageResource(R.mipmap.red_packet_2)
                    2 -> findViewById<ImageView>(R.id.timeImageView).setImageResource(R.mipmap.red_packet_1)
                    3 -> findViewById<ImageView>(R.id.timeImageView).setImageResource(R.mipmap.red_packet_go)
                    4 -> {
                        findViewById<RelativeLayout>(R.id.maskView).setVisibility(View.GONE)
                        findViewById<RelativeLayout>(R.id.contentView).setVisibility(View.VISIBLE)
                        findViewById<RedPacketsLayout>(R.id.redPacketView).startCoinRain()
                    }
                }
                intervalCount++
            }
        }, 1000L)
    }

    /**
     * Seconds left in the game. It is decremented before display, so the first tick shows 14, and
     * the game ends when it reaches 0.
     */
    var duration = 15
    private var clickCoinNum = 0
    private var needWatchAdCoin = 1000
    private var coinRainAlert: RainCoinRewardAlert? = null
    /**
     * Each run lowers duration and shows it. At 0 it stops the rain and disposes itself, and 3
     * seconds later it shows either the reward dialog or a no-coins notice.
     */
    private fun createDurationInterval(): Unit {
        redDurationDisposable = Scheduler.schedule(Runnable {
            --duration
            findViewById<LuckyTextView>(R.id.timeTextView).setText(duration.toString())
            if (duration == 0) {
                findViewById<RedPacketsLayout>(R.id.redPacketView).stopCoinRain()
                if (redDurationDisposable != null) {
                    redDurationDisposable!!.dispose()
                }
                redDurationDisposable = null

                post(Runnable {
                    if (clickCoinNum > 0) {
                        // Only the reward branch skips its dialog when the activity is already
                        // finishing.
                        if (this.isFinishing) return@Runnable
                        coinRainAlert = RainCoinRewardAlert(context)
                        if (coinRainAlert != null) {
                            coinRainAlert!!.showReward(
                                needWatchAdCoin,
                                clickCoinNum,
                                { receive ->
                                    if (receive == RainCoinRewardAlert.Receive.WATCH_AD.ordinal) {
                                        // WATCH_AD does nothing if adLoader is null. After the ad
                                        // succeeds, the alert closes, the claim is logged with "1"
                                        // and the reward is requested.
                                        if (adLoader != null) {
                                            adLoader!!.showAd(object : RewardAdLoader.RewardCallback {
                                                override fun onSuccess() {
                                                    if (coinRainAlert != null) {
                                                        coinRainAlert!!.dismiss()
                                                    }
                                                    Analytics.logEvent("ga_bu_coinrain_receive","1")
                                                    requestRainReward()
                                                }
                                            })
                                        }
                                    } else if (receive == RainCoinRewardAlert.Receive.FREE.ordinal) {
                                        // FREE claims straight away and leaves the alert open;
                                        // requestRainReward closes it on success.
                                        Analytics.logEvent("ga_bu_coinrain_receive", "2")
                                        requestRainReward()
                                    } else if (receive == RainCoinRewardAlert.Receive.DISMISS.ordinal
                                        || receive == RainCoinRewardAlert.Receive.GIVEUP.ordinal) {
                                        if (coinRainAlert != null) {
                                            coinRainAlert!!.dismiss()
                                        }
                                        // Closing or giving up leaves the screen without claiming
                                        // anything.
                                        finish()
                                    }
                                })
                        }
                    } else {
                        // With no taps at all, a notice is shown and the activity finishes when it
                        // is dismissed.
                        LuckyBaseDialog.LuckyBaseDialogBuilder(this)
                            .setTitleRes(R.string.oops)
                            .setMessageRes(R.string.no_rain_coin)
                            .setButtonTextRes(R.string.back)
                            .setOfficialTextVisible(false)
                            .setOnDismissListener(DialogInterface.OnDismissListener { finish() })
                            .build().show()
                    }
                }, 3000)
            }
        }, 1000L)
    }

    /**
     * Sends the app version code. On success the returned coin list feeds the rain view and the
     * countdown begins.
     */
    private fun fetchCoinNumbers() {
        val map: MutableMap<String?, Any?> = LinkedHashMap<String?, Any?>()
        map.put("version_code", AppUtil.getVersionCode(AppGlobals.getApplication()))
        var call = ApiClient.service().coinRainNumbers(map)
        call.bindLifecycle(context).subscribe(object : Consumer<CoinRainNumber> {
            override fun accept(bean: CoinRainNumber) {
                findViewById<RedPacketsLayout>(R.id.redPacketView).setCoinNumbers(bean.list)
                createStartInterval()
            }
        }).execute()
    }

    /**
     * Claims clickCoinNum coins. On success the returned coin balance goes to StatusManager, and a
     * win dialog shows add_coin and finishes the activity when it closes.
     */
    private fun requestRainReward() {
        val map: MutableMap<String?, Any?> = LinkedHashMap<String?, Any?>()
        map.put("version_code", AppUtil.getVersionCode(AppGlobals.getApplication()))
        map.put("coin", clickCoinNum)
        val call = ApiClient.service().coinRainReward(map)
        call.bindLifecycle(context).subscribe(object : Consumer<CommonResultBean> {
            override fun accept(bean: CommonResultBean) {
                coinRainAlert?.dismiss()
                StatusManager.getInstance().setCoin(bean.coin)
                LuckyWinDialog.LuckyWinBuilder(context)
                    .withDoubleCoins(bean.add_coin.toString())
                    .withDismissCallback(object: LuckyWinDialog.DismissCallback {
                        override fun dismiss() {
                            finish()
                        }
                    })
                    .build().show()
            }
        }).execute()
    }

    /**
     * Disposes whichever timer is still running so that no later tick updates the views of a
     * destroyed activity.
     */
    protected override fun onDestroy() {
        super.onDestroy()
        if (redDisposable != null) {
            redDisposable!!.dispose()
        }
        redDisposable = null
        if (redDurationDisposable != null) {
            redDurationDisposable!!.dispose()
        }
        redDurationDisposable = null
    }

    protected override fun getLayoutId(): Int {
        return R.layout.activity_red_packet
    }

    /**
     * Back first asks for confirmation; only option 1 runs the normal back action.
     */
    public override fun onBackPressed() {
        ExitRedPacketDialog(context).showConfirm { option: Int ->
            if (option == 1) {
                super@RedPacketActivity.onBackPressed()
            }
        }
    }
}
