/*
 * A floating timer badge is pinned to the activity's decor view. It shows a ring that fills as
 * play time grows toward a goal, with a countdown below, and switches to a coin icon and "+coin"
 * label once the goal is met. In mode 0 it tracks total play time against the first daily task not
 * yet claimed today. In mode 1 it tracks per-game time against a one-time goal from the server
 * config. showForGame chooses the mode, one of two self-repeating timers keeps progress current,
 * and a tap either claims the reward or opens the popup.
 */
package com.zentafen.winner.ui.baoqu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import com.zentafen.winner.R
import com.zentafen.winner.common.StatusManager
import com.zentafen.winner.common.bean.BaoquMissions
import com.zentafen.winner.common.bean.ConfigBean
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.common.http.ApiException
import com.zentafen.winner.common.utils.DateUtils
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.common.utils.ToastUtils
import com.zentafen.winner.config.ConfigManager
import com.zentafen.winner.ui.base.BaseActivity
import com.zentafen.winner.widget.LuckyWinDialog
import com.ads.adapter.Action
import com.ads.adapter.Analytics
import com.ads.adapter.Consumer
import com.ads.adapter.Disposable
import com.ads.adapter.GamePlayTimeStatistics
import com.ads.adapter.TotalPlayTimeStatistics
import com.ads.adapter.RewardAdLoader
import com.ads.adapter.Scheduler
import com.ads.adapter.DimenUtil
import kotlin.math.abs

class TimeFloatingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * Both bitmaps are decoded once at construction; draw picks the first while the goal is
     * pending and the second once progress reaches 1.
     */
    val image = BitmapFactory.decodeResource(context.resources, R.mipmap.baoqu_time_icon)
    val imageCoin = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_home_coin)
    /**
     * Fraction of the current goal reached, capped at 1. The 0.25 start value is drawn until a
     * timer or updateCurrentTask first sets it.
     */
    var progress = 0.25f
    /**
     * These two hold the play time already shown. They trail the statistics counters and are moved
     * toward them by the timers, so jumps are counted up smoothly.
     */
    var totalPlayTime = TotalPlayTimeStatistics.get().playSeconds
    var gamePlayTime = GamePlayTimeStatistics.get().playSeconds

    var currentTask = ConfigBean.AppConfig.BaoquGameTask.GameTask()
    var newTaskConfig = BaoquMissions.BaoquMissionItem()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 0 means the total-play-time daily task is tracked and a tap calls requestTimedReward; 1
     * means the per-game goal is tracked and a tap calls claimNewTaskReward.
     */
    var mode = 0
    /**
     * Seconds left to the goal, drawn as mm:ss, for example 195 becomes "03:15".
     */
    var countDownTime = 0
    var currentCoin = 0
    /**
     * Margins are measured from the right and bottom edges because showForGame sets END|BOTTOM
     * gravity, and onTouchEvent moves the view by editing them.
     */
    private val floatParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    private var lastRawX = 0f
    private var downRawX = 0f
    /**
     * It is seeded with the down position, so subtracting downRawX on ACTION_UP leaves the total
     * distance moved in any direction.
     */
    private var totalDeltaX = 0f
    private var lastRawY = 0f
    private var downRawY = 0f
    private var totalDeltaY = 0f
    private var parentView: FrameLayout? = null
    private var gameId = ""
    private val rewardAdHelper: RewardAdLoader
    private var rewardDialog: LuckyWinDialog? = null
    val timeFloatingPopup = TimeFloatingPopup(context)

    /**
     * Claims the mode-0 daily task. The claim time is stored per task id, so each task pays at
     * most once per UTC day.
     */
    private fun requestTimedReward() {
        val key = "BaoquTaskRewardTime${currentTask.id}"
        val timeMillis = PrefsStore.getInstance().getLong(key, 0)
        // A task already claimed today, or one whose goal is not yet met, opens the popup instead
        // of calling the server.
        if (DateUtils.isSameDayUtc(timeMillis, System.currentTimeMillis())) {
            timeFloatingPopup.showAt(this)
            return
        }
        if (progress < 1) {
            Analytics.trackEvent("baoqugamewindow_click", "2")
            timeFloatingPopup.showAt(this)
            return
        }
        Analytics.trackEvent("baoqugamewindow_click", "1")
        ApiClient.getInstance().baoquReward(hashMapOf("task_duration" to currentTask.id)).bindContext(context)
            .onSuccess(Consumer {
                TotalPlayTimeStatistics.addEarningsToday(it.add_coin)
                // The claim time is stored only after success, so a failed request can be retried,
                // except for error code 9079 (see TaskErrorConsumer).
                PrefsStore.getInstance().setLong(key, System.currentTimeMillis())
                rewardDialog = LuckyWinDialog.LuckyWinBuilder(context, "baoqu_native", "baoqu_resultpagenative")
                    .withDoubleCoins("${it.add_coin}")
                    .withDoubleButton()
                    .withDoubleCallback(object : LuckyWinDialog.DoubleCallback {
                        override fun doubleCallBack() {
                            // Doubling needs a finished reward ad. The doubled amount then comes
                            // from a second request that reuses game_type from the first response.
                            rewardAdHelper.showAd(object : RewardAdLoader.RewardCallback {
                                override fun onSuccess() {
                                    rewardDialog?.dismiss()
                                    // Inside this consumer, it refers to the doubling response,
                                    // not the original claim.
                                    ApiClient.getInstance().userRewardDouble(hashMapOf("reward_double" to 1, "game_type" to it.game_type)).onSuccess(Consumer {
                                        LuckyWinDialog.LuckyWinBuilder(context, "baoqu_native", "baoqu_resultpagenative")
                                            .withDoubleCoins("${it.double_reward}")
                                            .withoutDoubleButton()
                                            .withDismissCallback(DoubleResultDismissCallback)
                                            .build().show()
                                    }).subscribe()
                                }
                            })
                        }
                    })
                    .withDismissCallback(ClaimResultDismissCallback)
                    .build()
                rewardDialog?.show()
                Analytics.trackEvent("baoqu_resultpage", "1")
            }).onError(TaskErrorConsumer(key)).onFinally(Action {
                updateCurrentTask()
            }).subscribe()
    }

    private class TaskErrorConsumer(private val key: String) : Consumer<ApiException> {
        override fun accept(t: ApiException) {
            // Only code 9079 marks the task as claimed for today. Other errors leave it claimable.
            if (t.code == 9079) {
                PrefsStore.getInstance().setLong(key, System.currentTimeMillis())
            }
        }
    }

    /**
     * Claims the mode-1 per-game goal. Nothing changes unless the response carries a positive
     * add_coin.
     */
    fun claimNewTaskReward() {
        if (progress < 1) {
            Analytics.trackEvent("baoqugamewindow_click", "2")
            timeFloatingPopup.showAt(this)
            return
        }
        Analytics.trackEvent("baoqugamewindow_click", "1")
        ApiClient.getInstance().baoquRewardV2(hashMapOf("type" to newTaskConfig.type, "game_id" to gameId)).onSuccess(Consumer {
            if (it.add_coin > 0) {
                TotalPlayTimeStatistics.addEarningsToday(it.add_coin)
                // 标记奖励次数
                PrefsStore.getInstance().incrementInt("baoquTaskRewardedCount")
                LuckyWinDialog.LuckyWinBuilder(context, "baoqu_native", "baoqu_resultpagenative")
                    .withDoubleCoins("${it.add_coin}")
                    .withoutDoubleButton()
                    .withDismissCallback(ResultDismissCallback)
                    .build().show()
                // Marking the game rewarded ends the mode-1 loop at the check in
                // startGamePlayTimer. The view then moves to the daily task and mode 0.
                GamePlayTimeStatistics.markPlayTimeRewarded(gameId)
                updateCurrentTask()
                startTotalPlayTimer()
            }
        }).onError(ErrorToastConsumer).subscribe()
    }

    private object ErrorToastConsumer : Consumer<ApiException> {
        override fun accept(t: ApiException) {
            ToastUtils.showToast(t.msg)
        }
    }

    /**
     * Every shape is placed in dp inside the fixed 40x55dp box from onMeasure: a 40dp disc with a
     * ring at the top and a 14dp-tall label pill below it.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        paint.color = 0xFFFFFCFF.toInt()
        paint.style = Paint.Style.FILL
        canvas.drawCircle(DimenUtil.dpToPx(20).toFloat(), DimenUtil.dpToPx(20).toFloat(), DimenUtil.dpToPx(20).toFloat(), paint)
        paint.color = 0xFFFFEDDD.toInt()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = DimenUtil.dpToPx(2).toFloat()
        canvas.drawCircle(DimenUtil.dpToPx(20).toFloat(), DimenUtil.dpToPx(20).toFloat(), DimenUtil.dpToPx(18).toFloat(), paint)
        paint.color = 0xFFF69E3F.toInt()
        paint.strokeCap = Paint.Cap.ROUND
        // Android measures angles clockwise from three o'clock, so the arc starts at the bottom
        // and sweeps 360*progress degrees. Progress 0.25 draws a 90-degree quarter ring.
        canvas.drawArc(DimenUtil.dpToPx(2).toFloat(), DimenUtil.dpToPx(2).toFloat(), DimenUtil.dpToPx(38).toFloat(), DimenUtil.dpToPx(38).toFloat(), 90f, 360 * progress, false, paint)
        val src = if (progress >= 1) imageCoin else image
        canvas.drawBitmap(src, null, RectF(DimenUtil.dpToPx(9).toFloat(), DimenUtil.dpToPx(8).toFloat(), DimenUtil.dpToPx(31).toFloat(), DimenUtil.dpToPx(31).toFloat()), null)
        paint.color = 0xFFF69E3F.toInt()
        paint.style = Paint.Style.FILL
        canvas.drawRoundRect(0f, DimenUtil.dpToPx(41).toFloat(), DimenUtil.dpToPx(40).toFloat(), DimenUtil.dpToPx(55).toFloat(), DimenUtil.dpToPx(7).toFloat(), DimenUtil.dpToPx(7).toFloat(), paint)
        paint.color = 0xFFFFFCFF.toInt()
        paint.textSize = DimenUtil.dpToPx(9).toFloat()
        // Subtracting the exact centre of the text bounds centres the text on the point (20dp,
        // 48dp), whatever its width.
        val text = if (progress >= 1) "+$currentCoin" else String.format("%02d:%02d", countDownTime / 60, countDownTime % 60)
        val rect = Rect()
        paint.getTextBounds(text, 0, text.length, rect)
        canvas.drawText(text, DimenUtil.dpToPx(20).toFloat() - rect.exactCenterX(), DimenUtil.dpToPx(48).toFloat() - rect.exactCenterY(), paint)

        // A completed goal also gets a red "+1" badge in the top-right corner.
        if (progress >= 1) {
            paint.color = 0xFFFF0000.toInt()
            paint.style = Paint.Style.FILL
            canvas.drawCircle(DimenUtil.dpToPx(32).toFloat(), DimenUtil.dpToPx(8).toFloat(), DimenUtil.dpToPx(8).toFloat(), paint)
            paint.color = 0xFFFFFFFF.toInt()
            paint.textSize = DimenUtil.dpToPx(9).toFloat()
            paint.getTextBounds("+1", 0, 2, rect)
            canvas.drawText("+1", DimenUtil.dpToPx(32).toFloat() - rect.exactCenterX(), DimenUtil.dpToPx(8).toFloat() - rect.exactCenterY(), paint)
        }
    }

    /**
     * The context must be an Activity whose decor view is a FrameLayout. The view starts at the
     * bottom-right corner, 300dp above the bottom edge.
     */
    fun showForGame(gameId: String) {
        parentView = (context as Activity).window.decorView as FrameLayout
        floatParams.gravity = Gravity.END or Gravity.BOTTOM
        floatParams.bottomMargin = DimenUtil.dpToPxInt(300)
        this@TimeFloatingView.layoutParams = floatParams
        parentView?.addView(this@TimeFloatingView)
        this.gameId = gameId
        ApiClient.getInstance().baoquConfig(hashMapOf()).onSuccess(Consumer {
            // The per-game goal is the config item with type 3 inside the list entry whose game_id
            // matches.
            val newTask = it.list.firstOrNull { it.game_id == gameId }?.config?.find { it.type == 3 }
            // Without such an item, or once this game has been rewarded, the view falls back to
            // the daily total-time task in mode 0.
            if (newTask == null || GamePlayTimeStatistics.isPlayTimeRewarded(gameId)) {
                updateCurrentTask()
                startTotalPlayTimer()
            } else {
                newTaskConfig = newTask
                currentCoin = newTaskConfig.coin
                startGamePlayTimer()
            }
            // The popup receives the matching entry, which may be null, together with all daily
            // tasks.
            timeFloatingPopup.setMission(it.list.firstOrNull { it.game_id == gameId }, ConfigManager.getInstance().appConfig.gametask.allTasks)
        }).subscribe()
    }

    /**
     * 选取今天尚未领取奖励的第一个任务，全部已领取时取最后一个
     */
    private fun updateCurrentTask() {
        val config = ConfigManager.getInstance().appConfig.gametask
        // allTasks must not be empty, because last() throws on an empty list.
        currentTask = config.allTasks.firstOrNull {
            val dayBegin = DateUtils.isSameDayUtc(PrefsStore.getInstance().getLong("BaoquTaskRewardTime${it.id}", 0), System.currentTimeMillis())
            !dayBegin
        } ?: config.allTasks.last()
        // For example, totalPlayTime 150 against a 300-second task gives 0.5. Values past the goal
        // are capped at 1.
        progress = (totalPlayTime * 1f / currentTask.time).coerceAtMost(1f)
        currentCoin = currentTask.coins
        this@TimeFloatingView.invalidate()
        // When the newly chosen task is not complete, any pending shake from the last task is
        // cancelled.
        if (progress < 1) {
            shakeAnim?.dispose()
        }
    }

    /**
     * Polls the total-play-time counter forever. If it grew by less than a second, the view snaps
     * to it and checks again after 1000 ms. Otherwise it counts up to the new value at one second
     * per second, then polls again when the animation ends.
     */
    private fun startTotalPlayTimer() {
        mode = 0
        val playSeconds = TotalPlayTimeStatistics.get().playSeconds
        val diff = playSeconds - totalPlayTime
        if (diff < 1) {
            totalPlayTime = playSeconds
            progress = (totalPlayTime * 1f / currentTask.time).coerceAtMost(1f)
            // The countdown never goes below 0, even after the goal is passed.
            countDownTime = (currentTask.time - totalPlayTime).coerceAtLeast(0)
            this@TimeFloatingView.invalidate()
            this@TimeFloatingView.postDelayed({
                startTotalPlayTimer()
            }, 1000)
        } else {
            val animator = ValueAnimator.ofInt(totalPlayTime, playSeconds)
            animator.interpolator = LinearInterpolator()
            // For example, 100 shown and 105 counted gives diff 5. The animator steps 100 to 105
            // over 5000 ms, redrawing on each value.
            animator.duration = 1000L * diff
            animator.addUpdateListener {
                totalPlayTime = it.animatedValue as Int
                progress = (totalPlayTime * 1f / currentTask.time).coerceAtMost(1f)
                countDownTime = (currentTask.time - totalPlayTime).coerceAtLeast(0)
                this@TimeFloatingView.invalidate()
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    startTotalPlayTimer()
                }
            })
            animator.start()
        }
    }

    private fun startGamePlayTimer() {
        // This check is the only exit from the mode-1 loop. It also stops any post or animation
        // already queued from restarting the loop.
        if (GamePlayTimeStatistics.isPlayTimeRewarded(gameId)) return
        mode = 1

        val playSeconds = GamePlayTimeStatistics.get().playSeconds
        val diff = playSeconds - gamePlayTime
        if (diff < 1) {
            gamePlayTime = playSeconds
            progress = (gamePlayTime * 1f / newTaskConfig.time).coerceAtMost(1f)
            countDownTime = (newTaskConfig.time - gamePlayTime).coerceAtLeast(0)
            this@TimeFloatingView.invalidate()
            this@TimeFloatingView.postDelayed({
                startGamePlayTimer()
            }, 1000)
        } else {
            val animator = ValueAnimator.ofInt(gamePlayTime, playSeconds)
            animator.interpolator = LinearInterpolator()
            animator.duration = 1000L * diff
            animator.addUpdateListener {
                gamePlayTime = it.animatedValue as Int
                progress = (gamePlayTime * 1f / newTaskConfig.time).coerceAtMost(1f)
                countDownTime = (newTaskConfig.time - gamePlayTime).coerceAtLeast(0)
                this@TimeFloatingView.invalidate()
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    startGamePlayTimer()
                }
            })
            animator.start()
        }
    }

    /**
     * Pending delayed shake. It is non-null and not disposed while a shake is waiting.
     */
    var shakeAnim: Disposable? = null
    override fun invalidate() {
        super.invalidate()
        // invalidate runs on every timer tick, so this check keeps at most one shake waiting while
        // the goal is complete.
        if (progress >= 1 && shakeAnim?.isDisposed != false) {
            shakeAnim = Scheduler.runDelayed({
                this.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim))
            }, 1000)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels a pending shake so it never starts on a detached view.
        shakeAnim?.dispose()
    }

    /**
     * Drags the badge within the parent's bounds and turns a near-stationary press into a click.
     * It does nothing before showForGame has set parentView.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val parentView = parentView ?: return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastRawX = event.rawX
                downRawX = event.rawX
                totalDeltaX = event.rawX

                lastRawY = event.rawY
                downRawY = event.rawY
                totalDeltaY = event.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                var deltaX = (event.rawX - lastRawX)
                // Moving right gives a positive deltaX, which lowers the right margin. The margin
                // is then clamped so the view stays fully inside the parent.
                floatParams.rightMargin = floatParams.rightMargin - deltaX.toInt()
                if (floatParams.rightMargin < 0) floatParams.rightMargin = 0
                if (floatParams.rightMargin > parentView.width - this@TimeFloatingView.width) {
                    floatParams.rightMargin = parentView.width - this@TimeFloatingView.width
                }
                this@TimeFloatingView.layoutParams = floatParams
                totalDeltaX += abs(deltaX)
                lastRawX = event.rawX

                val deltaY = (event.rawY - lastRawY)
                floatParams.bottomMargin = floatParams.bottomMargin - deltaY.toInt()
                if (floatParams.bottomMargin < 0) floatParams.bottomMargin = 0
                if (floatParams.bottomMargin > parentView.height - this@TimeFloatingView.height) {
                    floatParams.bottomMargin = parentView.height - this@TimeFloatingView.height
                }
                this@TimeFloatingView.layoutParams = floatParams
                totalDeltaY += abs(deltaY)
                lastRawY = event.rawY
            }

            MotionEvent.ACTION_UP -> {
                // A press counts as a tap only if the total movement on each axis stays below the
                // system touch slop. For example, moves of +3 and -2 px add up to 5 px.
                if (abs(totalDeltaY - downRawY) < ViewConfiguration.get(context).scaledTouchSlop && abs(totalDeltaX - downRawX) < ViewConfiguration.get(context).scaledTouchSlop) {
                    performClick()
                }
            }
        }
        return true
    }

    /**
     * All three dismiss callbacks refresh the shared status when their dialog closes.
     */
    private object ResultDismissCallback : LuckyWinDialog.DismissCallback {
        override fun dismiss() {
            StatusManager.getInstance().refreshStatus()
        }
    }

    private object ClaimResultDismissCallback : LuckyWinDialog.DismissCallback {
        override fun dismiss() {
            StatusManager.getInstance().refreshStatus()
        }
    }

    private object DoubleResultDismissCallback : LuckyWinDialog.DismissCallback {
        override fun dismiss() {
            StatusManager.getInstance().refreshStatus()
        }
    }

    init {
        // The view can only be built with a BaseActivity context. The reward ad is loaded up front
        // so it is ready when the user asks to double.
        rewardAdHelper = RewardAdLoader(context as BaseActivity, "baoqu_reward", "baoqu_resultpagereward")
        rewardAdHelper.loadAd()
        // A click, including one from onTouchEvent's tap test, claims or opens the popup depending
        // on the current mode.
        setOnClickListener {
            if (mode == 0) {
                requestTimedReward()
            } else {
                claimNewTaskReward()
            }
        }
        Analytics.trackShow("baoqu_suspend")
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The size is fixed and ignores the parent's limits, because draw places every shape at dp
        // offsets inside 40x55dp.
        setMeasuredDimension(DimenUtil.dpToPxInt(40), DimenUtil.dpToPxInt(55))
    }
}
