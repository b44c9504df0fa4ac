/*
 * Header for the game screen, made of a banner carousel of configured games and three daily
 * playtime-task buttons that each pay coins once per UTC day. refreshTasks reads the task config
 * and each task's last reward time from PrefsStore, fills the buttons and schedules a shake on
 * tasks whose playtime goal is met. claimTaskReward posts a claim, stores the reward time and
 * shows a win dialog, whose ad-backed double option makes a second request. Both paths call
 * refreshTasks again so the buttons reflect the new timestamps. The view must be built with a
 * BaseActivity context.
 */
package com.zentafen.winner.ui.baoqu

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.ads.adapter.Analytics
import com.ads.adapter.Consumer
import com.ads.adapter.Disposable
import com.ads.adapter.GameLauncher
import com.ads.adapter.PlayTimeTracker
import com.ads.adapter.RewardAdLoader
import com.ads.adapter.RewardAdLoader.RewardCallback
import com.ads.adapter.Scheduler
import com.ads.adapter.ViewEffects
import com.bumptech.glide.Glide
import com.zentafen.winner.R
import com.zentafen.winner.common.StatusManager
import com.zentafen.winner.common.bean.BaoquGameBean
import com.zentafen.winner.common.bean.ConfigBean
import com.zentafen.winner.common.bean.DoubleRewardBean
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.common.http.ApiException
import com.zentafen.winner.common.utils.DateUtils
import com.zentafen.winner.common.utils.DensityUtils
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.config.ConfigManager
import com.zentafen.winner.ui.base.BaseActivity
import com.zentafen.winner.widget.LuckyTextView
import com.zentafen.winner.widget.LuckyWinDialog
import kotlinx.android.synthetic.main.layout_baoqu_header.view.*
import org.greenrobot.eventbus.EventBus

class HeaderView : FrameLayout {
    private val TAG = "HeaderView"
    /**
     * Handle for the pending shake. It is disposed before each reschedule and on detach, so at
     * most one is pending.
     */
    var shakeAnim: Disposable? = null
    private var dialog: LuckyWinDialog? = null
    /**
     * Created and preloaded in init so an ad can be ready by the time the double option is tapped.
     */
    private val rewardHelper: RewardAdLoader

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        // Any context that is not a BaseActivity throws here, at construction.
        rewardHelper = RewardAdLoader(context as BaseActivity, "baoqu_reward", "baoqu_resultpagereward")
        View.inflate(context, R.layout.layout_baoqu_header, this)
        rewardHelper.loadAd()
        val layoutParams = carouselView.layoutParams
        // Fixes the banner at a 1020:320 ratio of the screen width using integer math. For
        // example, a 1080 px width gives 1080*320/1020 = 338 px.
        layoutParams.height = DensityUtils.getScreenWidth(context) * 320 / 1020
        carouselView.layoutParams = layoutParams
    }

    fun refreshTasks() {
        val taskConfig = ConfigManager.getInstance().getConfig().gametask
        // Entries whose game_id is "game_task" use the bundled banner image. Other entries load
        // their cover through Glide, fall back to the unloaded image, and log one event for
        // position 0 and another for every other position.
        carouselView.setImageListener { position, imageView ->
            if (taskConfig.carousel[position].game_id == "game_task") {
                imageView.setImageResource(R.mipmap.baoqu_task_banner)
            } else {
                Logger.debug(TAG, "data=${taskConfig.carousel[position!!].cover}")
                Glide.with(imageView)
                    .load(taskConfig.carousel[position!!].cover)
                    .placeholder(R.mipmap.banner_img_unload)
                    .error(R.mipmap.banner_img_unload)
                    .into(imageView)
                if (position == 0) {
                    Analytics.logEvent("baoqu_scratch")
                } else {
                    Analytics.logEvent("baoqu_knife")
                }
            }
        }
        // A "game_task" banner posts the string "switchTabGameTask" on the EventBus. Any other
        // banner opens the game by its id.
        carouselView.setImageClickListener {
            if (taskConfig.carousel[it].game_id == "game_task") {
                Analytics.logEvent("baoqutaskbanner_click")
                EventBus.getDefault().post("switchTabGameTask")
            } else {
                GameLauncher.openTarget((context as BaseActivity), taskConfig.carousel[it].game_id, false)
            }
        }
        carouselView.pageCount = taskConfig.carousel.size

        val curTasks = ArrayList<ConfigBean.AppConfig.BaoquGameTask.GameTask>()
        val completedTasks = ArrayList<ConfigBean.AppConfig.BaoquGameTask.GameTask>()
        // A task counts as completed when its stored reward time falls on the same UTC day as now.
        // The default of 0 marks a task that was never rewarded, so it lands in curTasks.
        taskConfig.allTasks.forEach {
            val key = "BaoquTaskRewardTime${it.id}"
            val lastTaskRewardTime = PrefsStore.getInstance().getLong(key, 0)
            if (DateUtils.isSameDayUtc(lastTaskRewardTime, System.currentTimeMillis())) {
                completedTasks.add(it)
            } else {
                curTasks.add(it)
            }
        }

        val animViews = ArrayList<View>()
        val buttons = listOf<RelativeLayout>(button1, button2, button3)
        val numViews = listOf<LuckyTextView>(num1, num2, num3)
        val titleViews = listOf<LuckyTextView>(title1, title2, title3)
        val subtitleViews = listOf<LuckyTextView>(subtitle1, subtitle2, subtitle3)
        // Pending tasks fill the slots first, in config order. The remaining slots take the tail
        // of completedTasks. For example, with 5 tasks of which 4 were rewarded today, slot 0 is
        // the one pending task, and slots 1 and 2 take completedTasks[4-3+1] and
        // completedTasks[4-3+2], which are the last two. The index stays in range only when
        // allTasks has at least three entries.
        buttons.forEachIndexed { index, button ->
            if (curTasks.size > index) {
                numViews[index].text = curTasks[index].id.toString()
                titleViews[index].text = context.getString(R.string.play_x_min, curTasks[index].duration)
                subtitleViews[index].text = "+" + context.getString(R.string.x_coins, curTasks[index].coins)
                // The goal is met when total play seconds reach duration minutes times 60. For
                // example, a 10-minute task needs 600 seconds.
                if (PlayTimeTracker.getInstance().getPlaySeconds() >= curTasks[index].duration * 60) {
                    animViews.add(button)
                }
                ViewEffects.addPressEffect(button)
                // This click only starts a claim. claimTaskReward checks the day and the playtime
                // again before sending anything.
                button.setOnClickListener {
                    claimTaskReward(curTasks[index])
                }
                Analytics.logEvent("baoqu_homepage_task" + curTasks[index].id)
            } else {
                // Remaining slots show the last tasks already rewarded today
                val task = completedTasks[completedTasks.size-buttons.size+index]
                numViews[index].text = task.id.toString()
                titleViews[index].text = context.getString(R.string.play_x_min, task.duration)
                subtitleViews[index].text = "+" + context.getString(R.string.x_coins, task.coins)
                // Slots are reused across refreshes, so a slot that now shows a completed task
                // must drop any claim listener it had earlier.
                button.setOnClickListener(null)
            }
        }

        // Cancels any earlier pending shake so repeated refreshes do not stack animations. The
        // shake starts after a delay of 1000 and uses the views collected above.
        shakeAnim?.dispose()
        shakeAnim = Scheduler.schedule({
            animViews.forEach {
                it.startAnimation(AnimationUtils.loadAnimation(it.context, R.anim.shake_anim))
            }
        }, 1000)

        // Minutes come from integer division of play seconds. For example, 125 seconds shows as 2.
        todayTimeView.text = Html.fromHtml(
            resources.getString(
                R.string.baoqu_game_play_time,
                PlayTimeTracker.getInstance().getPlaySeconds() / 60
            )
        )
    }

    /**
     * The claim is checked locally before any request is made. It stops if the task was already
     * rewarded today or if too little time has been played.
     */
    private fun claimTaskReward(task: ConfigBean.AppConfig.BaoquGameTask.GameTask) {
        val time = PlayTimeTracker.getInstance().getPlaySeconds()
        val key = "BaoquTaskRewardTime${task.id}"
        val lastTaskRewardTime = PrefsStore.getInstance().getLong(key, 0)
        if (DateUtils.isSameDayUtc(lastTaskRewardTime, System.currentTimeMillis())) {
            return
        }

        if (time < task.duration * 60) {
            return
        }

        val params = HashMap<String, Any>()
        // The value sent under "task_duration" is the task's id.
        params.put("task_duration", task.id)
        ApiClient.getInstance().baoquReward(params).attach(context).onSuccess(object : Consumer<Any> {
            override fun accept(obj: Any?) {
                val resp = obj as BaoquGameBean
                // Earnings are added and the reward time is stored only on success. A failed
                // request leaves the task claimable, except for the 9079 case below.
                PlayTimeTracker.addEarningsToday(resp.add_coin)

                PrefsStore.getInstance().setLong(key, System.currentTimeMillis())

                // The dialog is kept in a field so the ad callback can dismiss it before the
                // doubled result is shown.
                dialog = LuckyWinDialog.LuckyWinBuilder(context, "baoqu_native", "baoqu_resultpagenative")
                    .withDoubleCoins(resp.add_coin.toString())
                    .withDoubleButton()
                    .withDoubleCallback(object : LuckyWinDialog.DoubleCallback {
                        override fun doubleCallBack() {
                            // On a completed reward ad, the first dialog is closed and a double
                            // request is sent with the game_type from the claim response. The
                            // doubled amount then appears in a second dialog that has no double
                            // button.
                            rewardHelper.showAd(object : RewardCallback {
                                override fun onSuccess() {
                                    dialog?.dismiss()
                                    val params = HashMap<String, Any>()
                                    params.put("reward_double", 1)
                                    params.put("game_type", resp.game_type)
                                    ApiClient.getInstance().userRewardDouble(params).onSuccess(object :
                                        Consumer<Any> {
                                        override fun accept(obj: Any?) {
                                            val double_resp = obj as DoubleRewardBean
                                            LuckyWinDialog.LuckyWinBuilder(
                                                context,
                                                "baoqu_native",
                                                "baoqu_resultpagenative"
                                            )
                                                .withDoubleCoins(double_resp.double_reward.toString())
                                                .withoutDoubleButton()
                                                .withDismissCallback(object : LuckyWinDialog.DismissCallback {
                                                    override fun dismiss() {
                                                        StatusManager.getInstance().refreshStatus()
                                                    }
                                                })
                                                .build()
                                                .show()

                                            // Rebuilds the buttons after the doubled reward.
                                            refreshTasks()
                                        }
                                    }).subscribe()
                                }
                            })
                        }
                    })
                    .withDismissCallback(object : LuckyWinDialog.DismissCallback {
                        // Closing the win dialog refreshes the shared status and rebuilds the task
                        // buttons, so the claimed task moves into the completed slots.
                        override fun dismiss() {
                            StatusManager.getInstance().refreshStatus()
                            refreshTasks()
                        }
                    }).build()
                dialog?.show()

                Analytics.logEvent("baoqu_resultpage", "2")
            }
        }).onError(object : Consumer<ApiException> {
            override fun accept(e: ApiException?) {
                // When the server answers with code 9079, the task is marked as rewarded for today
                // and the buttons are rebuilt. Every other error code leaves the state unchanged.
                if (e!!.code == 9079) {
                    PrefsStore.getInstance().setLong(key, System.currentTimeMillis())
                    refreshTasks()
                }
            }
        }).subscribe()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the carousel and the pending shake once the view leaves the window.
        carouselView.stopCarousel()
        shakeAnim?.dispose()
    }
}
