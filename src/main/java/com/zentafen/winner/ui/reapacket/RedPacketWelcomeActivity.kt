/*
 * Entry screen for the coin rain. It fetches the event config and the award history, draws the
 * start button from the config, and launches RedPacketActivity when play is allowed. The config's
 * sys_time is advanced locally once per second, so the button follows the clock without
 * refetching. A tap checks the time window and the play counts, then either starts directly or
 * shows a rewarded ad first. Returning from the game refetches, which restarts the ticker with
 * fresh counts.
 */
package com.zentafen.winner.ui.reapacket

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.ads.adapter.Analytics
import com.ads.adapter.AppUtil
import com.ads.adapter.Consumer
import com.ads.adapter.Disposable
import com.ads.adapter.RewardAdLoader
import com.ads.adapter.Scheduler
import com.ads.adapter.ViewEffects
import com.zentafen.winner.R
import com.zentafen.winner.common.AppGlobals
import com.zentafen.winner.common.bean.CoinRainConfig
import com.zentafen.winner.common.bean.CoinRainRecord
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.common.utils.DateUtils
import com.zentafen.winner.common.utils.ToastUtils
import com.zentafen.winner.ui.base.BaseActivity
import com.zentafen.winner.widget.LuckyTextView

class RedPacketWelcomeActivity : BaseActivity() {
    /**
     * Handle of the one-second ticker. It is replaced on each config fetch and disposed when the
     * window ends or the screen is destroyed.
     */
    var timeDispose: Disposable? = null
    /**
     * Stays null until the record request succeeds, so the award record dialog can receive null if
     * it is opened early.
     */
    private var coinRainRecord: List<CoinRainRecord.Record>? = null
    var adLoader: RewardAdLoader? = null
    /**
     * Latest server config. Between fetches, its sys_time is advanced locally by the ticker.
     */
    var config: CoinRainConfig? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_red_packet_welcome
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adLoader = RewardAdLoader(this, "game_reward", "redrain_reward")
        findViewById<RedPacketTitleBar>(R.id.redPacketBar).setLeftClickListener {
            finish()
        }
        findViewById<RedPacketTitleBar>(R.id.redPacketBar).setRightClickListener {
            Analytics.logEvent("ga_bu_award_record_click")
            AwardRecordAlert(context).showRecords(coinRainRecord)
        }
        ViewEffects.addPressEffect(findViewById(R.id.startButtonLayout))
        fetchConfig()
        adLoader?.loadAd()
        findViewById<LinearLayout>(R.id.startButtonLayout).setOnClickListener {
            // Taps before the config arrives are ignored. The checks run in order: ended, outside
            // the window, no plays left, then paid versus free. For example, current_times 3,
            // free_times 3 and total_times 5 takes the ad path.
            if (null == config) return@setOnClickListener
            if (config!!.sys_time > config!!.end_time) {
                ToastUtils.showShort(R.string.rain_end)
                return@setOnClickListener
            }
            if (config!!.begin_time > config!!.sys_time || config!!.end_time < config!!.sys_time) {
                ToastUtils.showShort(R.string.rain_no_start)
                return@setOnClickListener
            }
            if (config!!.current_times >= config!!.total_times) {
                ToastUtils.showShort(R.string.rain_no_chance)
                return@setOnClickListener
            }
            if (config!!.current_times >= config!!.free_times) {
                Analytics.logEvent("ga_bu_coinrain_startaads_click")
                // The game is launched only from the rewarded ad's onSuccess.
                adLoader?.showAd(object : RewardAdLoader.RewardCallback {
                    override fun onSuccess() {
                        startRedCoin(config!!.ad_coin)
                    }
                })
            } else {
                Analytics.logEvent("ga_bu_coinrain_freestart_click")
                startRedCoin(config!!.ad_coin)
            }
        }
    }

    private fun fetchConfig() {
        val map = mutableMapOf<String, Any>()
        // The same map, carrying the app version code, is sent with both the config request and
        // the record request.
        map["version_code"] = AppUtil.getVersionCode(AppGlobals.getApplication())
        ApiClient.getInstance().coinRainConfig(map)
            .bindContext(context)
            .onSuccess(Consumer<CoinRainConfig> {
                config = it
                initUIStatus()
                // Any earlier ticker is disposed first, so a refetch after a game does not leave
                // two timers both incrementing sys_time.
                timeDispose?.dispose()
                timeDispose = null
                // ticks the server time forward once per second
                timeDispose = Scheduler.schedulePeriodic(Runnable {
                    if (null == config) return@Runnable
                    config!!.sys_time += 1
                    initUIStatus()
                    // For example, with end_time 200, a sys_time of 200 still counts as playable.
                    // The next tick makes it 201, which greys the button and stops the ticker.
                    if (config!!.sys_time > config!!.end_time) {
                        timeDispose?.dispose()
                    }
                }, 1000L)
            }).execute()
        ApiClient.getInstance().coinRainRecord(map)
            .onSuccess(Consumer<CoinRainRecord> {
                coinRainRecord = it.list
            })
            .execute()
    }

    private fun initUIStatus() {
        // Rebuilds every visual state of the start button from config on each fetch and each tick.
        // Each branch therefore resets what the others set, such as the compound drawables and the
        // text color.
        if (null == config) return
        val beginTime = DateUtils.formatTimestamp(config!!.begin_time, "HH:mm")
        val endTime = DateUtils.formatTimestamp(config!!.end_time, "HH:mm")
        findViewById<TextView>(R.id.startTimeTextView).text = "$beginTime-$endTime"
        //当前时间不在活动时间内
        if (config!!.begin_time > config!!.sys_time || config!!.end_time < config!!.sys_time) {
            buttonNoPlayStatus()
            return
        }
        //用户次数达到总次数
        if (config!!.current_times >= config!!.total_times) {
            buttonNoPlayStatus()
            return
        }
        findViewById<LinearLayout>(R.id.startButtonLayout).setBackgroundResource(R.mipmap.red_packet_start_btn)
        findViewById<LuckyTextView>(R.id.startButton).setTextColor(Color.parseColor("#9D191F"))
        // Ad mode puts a watch-ad icon to the left of the text. Its bounds are set to the
        // intrinsic size because setCompoundDrawables uses the bounds already set on the drawable.
        if (config!!.current_times >= config!!.free_times) {//广告模式
            val drawable: Drawable =
                context.resources.getDrawable(R.mipmap.red_packet_watch_ad, null)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            findViewById<LuckyTextView>(R.id.startButton).setCompoundDrawables(drawable, null, null, null)
            findViewById<LuckyTextView>(R.id.startButton).text = context.getString(R.string.start_again)
        } else {
            findViewById<LuckyTextView>(R.id.startButton).text = context.getString(R.string.free_start)
            findViewById<LuckyTextView>(R.id.startButton).setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * The grey state keeps the free-start label and clears the ad icon, whatever the reason play
     * is blocked.
     */
    private fun buttonNoPlayStatus() {
        findViewById<LinearLayout>(R.id.startButtonLayout).setBackgroundResource(R.mipmap.red_packet_grey_start_button)
        findViewById<LuckyTextView>(R.id.startButton).setCompoundDrawables(null, null, null, null)
        findViewById<LuckyTextView>(R.id.startButton).setTextColor(Color.parseColor("#767676"))
        findViewById<LuckyTextView>(R.id.startButton).text = context.getString(R.string.free_start)
    }

    private fun startRedCoin(adCoin: Int) {
        val intent = Intent(context, RedPacketActivity::class.java)
        intent.putExtra("ad_coin", adCoin)
        // Request code 2001 is matched in onActivityResult to refresh the counts after the game,
        // whatever its result code.
        startActivityForResult(intent, 2001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2001) {
            fetchConfig()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticker so it no longer updates views after the activity is destroyed.
        timeDispose?.dispose()
        timeDispose = null
    }
}
