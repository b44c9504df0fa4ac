/*
 * Shows an overlay with the countdown until the eggs can be played again, lets the user watch a
 * reward ad to cut the wait, and offers three game shortcuts in the meantime. show() registers
 * with EventBus and animates the view in. While it is visible, "onEggsCountDown" string events
 * redraw hours, minutes and seconds from the shared sleep_time in GlobalState. A successful ad
 * triggers a server call whose EggsBean handleEggsBean writes back into GlobalState and turns into
 * halfDownState. hide() unregisters, animates out, then sets GONE and notifies onDismissListener.
 */
package com.zentafen.winner.ui.eggs

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zentafen.winner.R
import com.zentafen.winner.common.GlobalState
import com.zentafen.winner.common.bean.EggsBean
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.ui.base.BaseActivity
import com.zentafen.winner.ui.game.GameManager
import com.zentafen.winner.widget.LuckyTextView
import com.ads.adapter.Analytics
import com.ads.adapter.Consumer
import com.ads.adapter.RewardAdLoader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class EggsCountDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Invoked with 0 once the hide animation has ended; the default does nothing.
     */
    var onDismissListener: (Int) -> Unit = { _ -> }

    init {
        inflate(context, R.layout.layout_eggs_countdown, this)
        // The view starts hidden, and show() and hide() use visibility to decide whether the view
        // is registered with EventBus.
        visibility = View.GONE

        findViewById<LinearLayout>(R.id.halfButton).setOnClickListener {
            // State 2 means the countdown is already over, so taps are ignored; in states 0 and 1
            // another ad can still be shown.
            if(halfDownState >=2){
                return@setOnClickListener
            }
            adLoader.setAnalyticsTag("egghalvetime")
            adLoader.showAd(object : RewardAdLoader.RewardCallback {
                override fun onSuccess() {
                    // The server is asked for the new time only after the ad reports a reward; the
                    // request sends an empty parameter map.
                    ApiClient.getApi().showEggsAd(LinkedHashMap())
                        .withContext(context)
                        .onResult(object : Consumer<EggsBean> {
                            override fun accept(t: EggsBean) {
                                handleEggsBean(t)
                            }
                        }).execute()
                }
            })
        }

        // 游戏列表
        val games = GlobalState.get().homeConfigs.filter { it.type == "GAME" }.toList()
        // With fewer than three game entries, no icons are loaded and the three images get no
        // click listeners.
        if (games.size >= 3) {
            Glide.with(this).load(games[0].icon).placeholder(R.mipmap.ic_game_default)
                .error(R.mipmap.ic_game_default).apply(
                    RequestOptions.bitmapTransform(RoundedCorners(20))
                ).into(findViewById<ImageView>(R.id.game1))

            Glide.with(this).load(games[1].icon).placeholder(R.mipmap.ic_game_default)
                .error(R.mipmap.ic_game_default).apply(
                    RequestOptions.bitmapTransform(RoundedCorners(20))
                ).into(findViewById<ImageView>(R.id.game2))

            Glide.with(this).load(games[2].icon).placeholder(R.mipmap.ic_game_default)
                .error(R.mipmap.ic_game_default).apply(
                    RequestOptions.bitmapTransform(RoundedCorners(20))
                ).into(findViewById<ImageView>(R.id.game3))

            // One callback is shared by all three games and only closes the progress indicator
            // that each click opens.
            val callback = ProgressDismissCallback(context)

            findViewById<ImageView>(R.id.game1).setOnClickListener {
                Analytics.logEventWithParam("ga_bu_luckyeggs_game", games[0].name)
                (context as BaseActivity).showProgress()
                GameManager.launchGame(context, games[0], callback)
            }

            findViewById<ImageView>(R.id.game2).setOnClickListener {
                Analytics.logEventWithParam("ga_bu_luckyeggs_game", games[1].name)
                (context as BaseActivity).showProgress()
                GameManager.launchGame(context, games[1], callback)
            }

            findViewById<ImageView>(R.id.game3).setOnClickListener {
                Analytics.logEventWithParam("ga_bu_luckyeggs_game", games[2].name)
                (context as BaseActivity).showProgress()
                GameManager.launchGame(context, games[2], callback)
            }
        }
    }

    class ProgressDismissCallback(val context: Context) :
        GameManager.GameLaunchListener {
        override fun onProgress(progress: Int) {

        }

        override fun onSuccess(indexUri: String) {
            (context as BaseActivity).dismissProgress()
        }

        override fun onError(throwable: Throwable) {
            (context as BaseActivity).dismissProgress()
        }
    }

    /**
     * Must be assigned before the half button is tapped, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adLoader: RewardAdLoader

    // 1: countdown was halved, 2: countdown finished, no more halving
    var halfDownState = 0
    fun show() {
        // Skipping an already visible view avoids registering the same subscriber with EventBus
        // twice, which EventBus rejects.
        if (visibility == View.VISIBLE) {
            return
        }
        EventBus.getDefault().register(this)
        visibility = View.VISIBLE
        // Each new showing starts in state 0, so halving is offered again.
        halfDownState = 0
        alpha = 0f
        scaleX = 0f
        scaleY = 0f
        ViewCompat.animate(this)
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .setDuration(300L)
            .start()

    }

    /**
     * EventBus delivers every posted String here; only "onEggsCountDown" is acted on.
     */
    @Subscribe
    fun onEvent(type: String) {
        if (type == "onEggsCountDown") {
            // sleep_time is in seconds, for example 3725 gives 1 hour, 125 / 60 = 2 minutes and 5
            // seconds, shown as 01, 02 and 05.
            val hour = GlobalState.get().eggsBean.sleep_time / 3600
            val minute = (GlobalState.get().eggsBean.sleep_time % 3600) / 60
            val second = GlobalState.get().eggsBean.sleep_time % 60
            val hourView = findViewById<LuckyTextView>(R.id.hourView)
            hourView.text = "%02d".format(hour)
            val minView = findViewById<LuckyTextView>(R.id.minView)
            minView.text = "%02d".format(minute)
            val secView = findViewById<LuckyTextView>(R.id.secView)
            secView.text = "%02d".format(second)
            // The countdown ends at zero or below, which closes the view.
            if (GlobalState.get().eggsBean.sleep_time <= 0) {
                hide()
            }
        }
    }

    private fun handleEggsBean(bean: EggsBean) {
        val eggsBean = GlobalState.get().eggsBean
        // Writing into the shared bean lets the next countdown event show the shortened time.
        eggsBean.sleep_time = bean.sleep_time

        // A remaining time above zero means the wait was halved but is still running; zero or less
        // means the eggs are ready.
        halfDownState = if (bean.sleep_time > 0) {
            1
        } else {
            2
        }

        if (halfDownState == 2) {
            Analytics.logEvent("ga_bu_luckyeggs_play")
            hide()
        } else {
            Analytics.logEvent("ga_bu_luckyeggs_halftime")
        }
    }

    fun hide() {
        if (visibility != View.VISIBLE) {
            return
        }
        // Unregistering before the animation stops countdown updates during the fade-out.
        EventBus.getDefault().unregister(this)
        ViewCompat.animate(this)
            .scaleX(0f)
            .scaleY(0f)
            .alpha(0f)
            .setDuration(300L)
            .withEndAction {
                // GONE is set only after the animation, so the shrink and fade stay visible.
                visibility = View.GONE
                onDismissListener.invoke(0)
            }
            .start()
    }

}
