/*
 * Draggable floating widget that tracks online time against a reward config from the server. It
 * loads the config, shows a progress circle and a running timer, and reports time to the server
 * every tenth tick. When the config status is 1, a tap opens a reward dialog. Its continue button
 * plays a rewarded ad, and on success the widget claims the reward and reloads the config. The
 * view must be created with a BaseActivity context and placed in a RelativeLayout, because both
 * types are cast directly.
 */
package com.zentafen.winner.ui.main

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import com.ads.adapter.AppUtil
import com.ads.adapter.Consumer
import com.ads.adapter.Disposable
import com.ads.adapter.RewardAdLoader
import com.ads.adapter.Scheduler
import com.zentafen.winner.common.AppGlobals
import com.zentafen.winner.common.StatusManager
import com.zentafen.winner.common.bean.OnlineConfig
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.common.http.ApiException
import com.zentafen.winner.common.utils.ToastUtils
import com.zentafen.winner.ui.base.BaseActivity
import com.zentafen.winner.widget.LuckyTextView
import com.zentafen.winner.widget.LuckyWinDialog
import kotlin.math.abs

class HomeOnLineFloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Ticking timer started in loadOnlineConfig. It is disposed when the server reports the target
     * reached and when the view is detached.
     */
    var disposable: Disposable? = null
    var coinCircleProgressView: CoinCircleProgressView
    /**
     * Latest config from the server. status 1 enables the click dialog, id is sent when claiming,
     * and second is the target that synced time is compared against.
     */
    var config: OnlineConfig = OnlineConfig()
    val timeTextView: LuckyTextView

    var adLoader: RewardAdLoader? = null
    var onlineAlert: LuckyWinDialog? = null

    /**
     * Elapsed online seconds shown in timeTextView. It starts from second minus cd_time and gains
     * one on each scheduled run.
     */
    var onlineSecond: Int = 0

    private var downRawY = 0f
    /**
     * Starts at the rawY of the down event and grows by the absolute distance of each move.
     * totalDrag minus downRawY is therefore the path length of the gesture.
     */
    private var totalDrag = 0f
    /**
     * Parent height, read once after layout. It bounds the top margin while dragging.
     */
    private var parentHeight: Int = 0

    private var lastRawY = 0f

    init {
        coinCircleProgressView =
            CoinCircleProgressView(
                context
            )
        timeTextView = LuckyTextView(context)

        addView(coinCircleProgressView)

        timeTextView.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(CENTER_IN_PARENT)
        }
        timeTextView.setTextColor(Color.WHITE)
        timeTextView.setTextSize(14F)
        timeTextView.setFont("impact.ttf")
        addView(timeTextView)

        // Stays hidden until a config with a non-zero id loads.
        visibility = View.GONE

        setupTouchListener()

        setOnClickListener {
            if (config.status == 1) {
                onlineAlert = LuckyWinDialog.LuckyWinBuilder(context)
                    .withDoubleCoins("" + config.reward)
                    .withContinueListener {
                        adLoader?.showAd(object : RewardAdLoader.RewardCallback {
                            override fun onSuccess() {
                                claimReward()
                                onlineAlert?.dismiss()
                            }
                        })

                    }.build()
                onlineAlert?.show()
            }
        }
        loadOnlineConfig()

        adLoader = RewardAdLoader(
            context as BaseActivity,
            "timetask_reward",
            "timetask_reward"
        )
        adLoader?.loadAd()
        // Posted so that the parent has been laid out and has a real height.
        post {
            parentHeight = (parent as View).height
        }
    }

    private fun claimReward() {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["version_code"] = AppUtil.getVersionCode(AppGlobals.getApplication())
        map["reward_id"] = config.id

        ApiClient.getInstance()
            .onLineTimeReward(map)
            .bindLifecycle(context)
            .doOnSuccess {
                StatusManager.getInstance().coin = it.coin
                loadOnlineConfig()
            }
            .doOnError(ErrorToastHandler)
            .subscribe()
    }

    private fun loadOnlineConfig() {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["version_code"] = AppUtil.getVersionCode(AppGlobals.getApplication())

        ApiClient.getInstance()
            .onLineTimeConfig(map)
            .doOnSuccess {
                visibility = View.VISIBLE
                config = it
                // An id of 0 means there is no task, so the view is hidden again.
                if (it.id == 0) {
                    visibility = View.GONE
                } else {
                    coinCircleProgressView.startAnimation(it.second, it.cd_time)

                    if (it.status == 0) {
                        // Example: second 600 and cd_time 450 start the counter at 150, which is
                        // shown as 02:30.
                        onlineSecond = it.second - it.cd_time
                        disposable = Scheduler.schedule(
                            {
                                onlineSecond += 1
                                // Every tenth tick pauses the progress circle and syncs with the
                                // server; the sync's success handler unpauses it.
                                if (onlineSecond % 10 == 0) {
                                    coinCircleProgressView.pause = true

                                    syncOnlineTime()
                                }

                                val s = formatSeconds(onlineSecond.toLong())
                                timeTextView.text = s
                            }, 1000, 1000
                        )
                    } else if (it.status == 1) {
                        timeTextView.text = ""
                    }
                }

            }
            .doOnError {
                visibility = View.GONE
            }
            .subscribe()
    }

    private fun syncOnlineTime() {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["version_code"] = AppUtil.getVersionCode(AppGlobals.getApplication())

        ApiClient.getInstance()
            .updateOnLineTime(map)
            .doOnSuccess {
                coinCircleProgressView.pause = false

                // Once the server's count reaches the configured target, the timer stops and only
                // config is refreshed, so a later tap sees the new status.
                if (it.seconds >= config.second) {
                    timeTextView.text = ""
                    disposable?.dispose()

                    ApiClient.getInstance()
                        .onLineTimeConfig(map)
                        .doOnSuccess {
                            config = it
                        }
                        .subscribe()
                }
            }
            .subscribe()
    }


    private fun setupTouchListener() {
        setOnTouchListener { _, event ->
            val params = layoutParams as LayoutParams
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {

                    lastRawY = event.rawY

                    downRawY = event.rawY
                    totalDrag = event.rawY
                }

                MotionEvent.ACTION_MOVE -> {
                    val dy = event.rawY - lastRawY

                    // Moves by the change since the last event, then clamps the margin between 0
                    // and parentHeight minus this view's height so the view stays inside its
                    // parent.
                    params.topMargin += dy.toInt()

                    if (params.topMargin < 0) {
                        params.topMargin = 0
                    }

                    if (params.topMargin > parentHeight - height) {
                        params.topMargin = (parentHeight - height)
                    }
                    layoutParams = params

                    totalDrag += abs(dy)

                    lastRawY = event.rawY
                }

                MotionEvent.ACTION_UP -> {
                    // Example: a down event at 500 followed by moves of +3 and -2 gives totalDrag
                    // 505 and drag 5. That counts as a click when the device touch slop is above
                    // 5.
                    val drag = abs(totalDrag - downRawY)
                    val touchSlop = ViewConfiguration.get(
                        context
                    ).scaledTouchSlop
                    if (drag < touchSlop) {
                        performClick()
                    }
                }
            }
            // Every event is consumed, so clicks come only from the performClick call on
            // ACTION_UP.
            true
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable?.dispose()
        disposable = null
    }


    /**
     * Formats as [HH:]MM:SS and leaves out hours when they are zero. For example, 75 gives 01:15,
     * 3725 gives 01:02:05, and 36000 gives 10:00:00.
     */
    private fun formatSeconds(seconds: Long): String {
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        val secs = seconds % 60

        val timeBuilder = StringBuilder()

        var hoursStr = ""

        if (hours < 10) {
            if (hours == 0L) {
                hoursStr += ""
            } else {
                hoursStr += ("0$hours")
            }
        } else {
            hoursStr += hours.toString()
        }

        if ("" != hoursStr) {
            timeBuilder.append(hoursStr)
                .append(":")
        }

        val minutesStr = if (minutes < 10) {
            ("0" + (if (minutes == 0L) 0 else minutes))
        } else {
            minutes.toString()
        }

        timeBuilder.append(minutesStr)
            .append(":")

        // Add leading zero if needed for secs
        val secsStr = if (secs < 10) {
            ("0" + (if (secs != 0L) secs else 0))
        } else {
            secs.toString()
        }
        timeBuilder.append(secsStr)

        return timeBuilder.toString()
    }

    /**
     * Shows the ApiException's msg as a short toast when a reward claim fails.
     */
    private object ErrorToastHandler : Consumer<ApiException> {
        override fun accept(t: ApiException) {
            showError(t)
        }

        private fun showError(e: ApiException) {
            showToast(e.msg)
        }

        private fun showToast(msg: String?) {
            ToastUtils.showShort(msg)
        }
    }
}
