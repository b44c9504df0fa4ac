/*
 * Runs a three-egg reward game. Egg data is fetched from the server, stored in the shared
 * StatusManager and copied into egg1..egg3, whose status (0 closed, 1 opened) drives every click
 * guard and egg image. Tapping a closed egg either spends a free open or, when its ad badge shows,
 * first plays a rewarded ad and then taps the egg again. Opening moves the hammer over the egg,
 * plays its GIF once, then shows EggResultView with that egg's reward. When the result or
 * countdown view closes, a shared callback resets the hammer, redraws the eggs and reloads a new
 * round once all three are open.
 */
package com.zentafen.winner.ui.eggs

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import com.ads.adapter.Analytics
import com.ads.adapter.Consumer
import com.ads.adapter.CurrencyFormatter
import com.ads.adapter.Disposable
import com.ads.adapter.DimenUtil
import com.ads.adapter.RewardAdLoader
import com.ads.adapter.Scheduler
import com.zentafen.winner.R
import com.zentafen.winner.common.StatusManager
import com.zentafen.winner.common.bean.EggsBean
import com.zentafen.winner.common.bean.StatusBean
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.ui.base.BaseActivity
import pl.droidsonroids.gif.AnimationListener
import pl.droidsonroids.gif.GifDrawable

class LuckyEggsActivity : BaseActivity() {

    lateinit var eggResultView: EggResultView
    /**
     * One loader is created and preloaded here and handed to both EggsCountDownView and
     * EggResultView, so all ads on this screen share it.
     */
    lateinit var adLoader: RewardAdLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lucky_eggs)
        adLoader = RewardAdLoader(this, "game_reward")
        adLoader.loadAd()
        val eggsCountDownView = findViewById<EggsCountDownView>(R.id.eggsCountDownView)
        eggsCountDownView.adLoader = adLoader
        eggResultView = EggResultView(this)
        eggResultView.adLoader = adLoader

        // Resets the hammer after a result or countdown dialog closes; coin > 0 plays the coin animation
        val eggOpenCallback : (Int)->Unit = { coin ->
            findViewById<ImageView>(R.id.hammer).translationX = 0f
            findViewById<ImageView>(R.id.hammer).translationY = 0f

            findViewById<ImageView>(R.id.hammer).setImageResource(R.mipmap.ic_hammer)
            findViewById<ImageView>(R.id.hammer).startAnimation(AnimationUtils.loadAnimation(this@LuckyEggsActivity, R.anim.hammer_anim))

            updateEggData()

            if (egg1.status == 1
                && egg2.status == 1
                && egg3.status == 1) {
                // All three opened means the round is used up, so a fresh egg list is requested;
                // its success handler replaces egg1..egg3 and redraws.
                loadEggData()
            }
            if (coin > 0) {
                // The coin icon's screen position is passed so CoinsAnimView can aim its coins at
                // the balance shown in the header.
                val pos = IntArray(2)
                findViewById<ImageView>(R.id.coinIcon).getLocationOnScreen(pos)
                CoinsAnimView.show(this, pos)
            }
        }
        // Both dismiss paths run the same reset, because the hammer may still be offset or showing
        // the GIF from the last open.
        eggResultView.onDismissListener = eggOpenCallback
        eggsCountDownView.onDismissListener = eggOpenCallback

        // The balance text follows every status update; onResume's refreshStatus is what triggers
        // a new value here.
        StatusManager.getInstance().observeStatus(this, object : Observer<StatusBean?> {
            override fun onChanged(statusBean: StatusBean?) {
                if (statusBean == null) {
                    return
                }
                val coinsView = findViewById<TextView>(R.id.coinsView)
                coinsView.text = CurrencyFormatter.formatNumber(statusBean.coin)
            }
        })
        findViewById<ImageView>(R.id.closeButton).setOnClickListener { finish() }

        // Ad badges start hidden; updateEggData decides their visibility once the egg list has
        // loaded.
        findViewById<ImageView>(R.id.eggLeftAd).visibility = View.GONE
        findViewById<ImageView>(R.id.eggCenterAd).visibility = View.GONE
        findViewById<ImageView>(R.id.eggRightAd).visibility = View.GONE

        findViewById<ImageView>(R.id.eggLeft).setOnClickListener {
            // The status guard blocks taps on an opened egg and on one whose hammer animation is
            // already running, because the status is set before the animation starts.
            if (egg1.status != 0) return@setOnClickListener
            // A visible badge means no free opens remain. After a successful ad the badge is
            // hidden and performClick re-enters this listener, which now takes the free-open path
            // below.
            if (findViewById<ImageView>(R.id.eggLeftAd).visibility == View.VISIBLE) {
                adLoader.setAnalyticsTag("openegg")
                adLoader.showAd(object : RewardAdLoader.RewardCallback{
                    override fun onSuccess() {
                        findViewById<ImageView>(R.id.eggLeftAd).visibility = View.GONE
                        findViewById<ImageView>(R.id.eggLeft).performClick()
                    }
                })
                return@setOnClickListener
            }
            // Both the free path and the path after an ad decrement free_times, so with free_times
            // at 0 an ad-earned open leaves it at -1. updateEggData treats any value of 0 or less
            // as requiring ads.
            StatusManager.getInstance().eggsBean.free_times--
            egg1.status = 1
            openLeftEgg()
        }
        findViewById<ImageView>(R.id.eggCenter).setOnClickListener {
            if (egg2.status != 0) return@setOnClickListener
            if (findViewById<ImageView>(R.id.eggCenterAd).visibility == View.VISIBLE) {
                adLoader.setAnalyticsTag("openegg")
                adLoader.showAd(object : RewardAdLoader.RewardCallback{
                    override fun onSuccess() {
                        findViewById<ImageView>(R.id.eggCenterAd).visibility = View.GONE
                        findViewById<ImageView>(R.id.eggCenter).performClick()
                    }
                })
                return@setOnClickListener
            }
            StatusManager.getInstance().eggsBean.free_times--
            egg2.status = 1
            openCenterEgg()
        }
        findViewById<ImageView>(R.id.eggRight).setOnClickListener {
            if (egg3.status != 0) return@setOnClickListener
            if (findViewById<ImageView>(R.id.eggRightAd).visibility == View.VISIBLE) {
                adLoader.setAnalyticsTag("openegg")
                adLoader.showAd(object : RewardAdLoader.RewardCallback{
                    override fun onSuccess() {
                        findViewById<ImageView>(R.id.eggRightAd).visibility = View.GONE
                        findViewById<ImageView>(R.id.eggRight).performClick()
                    }
                })
                return@setOnClickListener
            }
            StatusManager.getInstance().eggsBean.free_times--
            egg3.status = 1
            openRightEgg()
        }
        // The idle hammer animation is queued with post rather than started inline.
        post {
            findViewById<ImageView>(R.id.hammer).startAnimation(AnimationUtils.loadAnimation(this@LuckyEggsActivity, R.anim.hammer_anim))
        }
        // Any earlier shake schedule is disposed before a new one is stored, so only one drives
        // the eggs.
        shakeAnim?.dispose()
        // Shakes one randomly chosen unopened egg
        shakeAnim = Scheduler.schedule({
            val rand = Math.random()
            // A closed-egg check that fails falls through to the next branch. With rand 0.2 and
            // egg1 open, egg2 shakes, or egg3 if egg2 is open too. With rand 0.9 only egg3 is
            // checked, so if it is open nothing shakes on that run.
            if (rand <= 1.0 / 3 && egg1.status == 0) {
                findViewById<FrameLayout>(R.id.eggLeftLayout).startAnimation(AnimationUtils.loadAnimation(this@LuckyEggsActivity, R.anim.egg_shake_anim))
            } else if (rand <= 2.0 / 3 && egg2.status == 0) {
                findViewById<FrameLayout>(R.id.eggCenterLayout).startAnimation(AnimationUtils.loadAnimation(this@LuckyEggsActivity, R.anim.egg_shake_anim))
            } else if (egg3.status == 0) {
                findViewById<FrameLayout>(R.id.eggRightLayout).startAnimation(AnimationUtils.loadAnimation(this@LuckyEggsActivity, R.anim.egg_shake_anim))
            }
        }, 1000)
        loadEggData()
    }

    override fun onResume() {
        super.onResume()
        StatusManager.getInstance().refreshStatus()
    }

    fun loadEggData() {
        // The request is sent with an empty parameter map; only the success path is handled.
        ApiClient.getInstance().getEggList(mutableMapOf())
            .onSuccess(object : Consumer<EggsBean> {
                override fun accept(eggsBean: EggsBean) {
                    // The bean is stored in the singleton because updateEggData and the click
                    // handlers read free_times and sleep_time from there, not from a local copy.
                    StatusManager.getInstance().eggsBean = eggsBean
                    // A missing list or one with fewer than three entries makes every egg
                    // EggsBean.Egg.openedEgg(). With two entries, neither is used.
                    if(eggsBean.list==null || eggsBean.list.size<3){
                        egg1 = EggsBean.Egg.openedEgg()
                        egg2 = EggsBean.Egg.openedEgg()
                        egg3 = EggsBean.Egg.openedEgg()
                    } else{
                        egg1 = eggsBean.list[0]
                        egg2 = eggsBean.list[1]
                        egg3 = eggsBean.list[2]
                    }
                    updateEggData()
                }
            })
            .subscribe()
    }

    /**
     * Holds the shake schedule so it can be disposed in onCreate and onDestroy.
     */
    var shakeAnim: Disposable? = null
    /**
     * Placeholders until loadEggData fills them, so the click guards and updateEggData never see
     * an uninitialized egg.
     */
    var egg1 = EggsBean.Egg()
    var egg2 = EggsBean.Egg()
    var egg3 = EggsBean.Egg()

    fun updateEggData() {
        val eggsBean = StatusManager.getInstance().eggsBean
        // With no free opens left, each egg needs a rewarded ad
        if(eggsBean.free_times > 0) {
            findViewById<ImageView>(R.id.eggLeftAd).visibility = View.GONE
            findViewById<ImageView>(R.id.eggCenterAd).visibility = View.GONE
            findViewById<ImageView>(R.id.eggRightAd).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.eggLeftAd).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.eggCenterAd).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.eggRightAd).visibility = View.VISIBLE
        }
        // Every egg is first reset to the closed image, then opened eggs are switched back. This
        // makes the method safe to call after any change of state.
        findViewById<ImageView>(R.id.eggLeft).setImageResource(R.mipmap.ic_egg)
        findViewById<ImageView>(R.id.eggCenter).setImageResource(R.mipmap.ic_egg)
        findViewById<ImageView>(R.id.eggRight).setImageResource(R.mipmap.ic_egg)
        // An opened egg never shows its ad badge, even when free_times would make all badges
        // visible.
        if (egg1.status == 1) {
            findViewById<ImageView>(R.id.eggLeftAd).visibility = View.GONE
            findViewById<ImageView>(R.id.eggLeft).setImageResource(R.mipmap.ic_egg_open)
        }
        if (egg2.status == 1) {
            findViewById<ImageView>(R.id.eggCenterAd).visibility = View.GONE
            findViewById<ImageView>(R.id.eggCenter).setImageResource(R.mipmap.ic_egg_open)
        }
        if (egg3.status == 1) {
            findViewById<ImageView>(R.id.eggRightAd).visibility = View.GONE
            findViewById<ImageView>(R.id.eggRight).setImageResource(R.mipmap.ic_egg_open)
        }
        // A positive sleep_time stops the idle hammer and shows the countdown view; closing that
        // view runs the shared dismiss callback.
        if(StatusManager.getInstance().eggsBean.sleep_time > 0 ){
            findViewById<ImageView>(R.id.hammer).clearAnimation()
            findViewById<EggsCountDownView>(R.id.eggsCountDownView).show()
        }
    }

    /**
     * The hammer slides over 300 ms to an offset above the left egg, given to DimenUtil.toPxFloat
     * as (-108, 108). Only after the slide ends does the hammer switch to the GIF.
     */
    fun openLeftEgg() {
        Analytics.logEvent("ga_task_luckyeggs_openegg")
        findViewById<ImageView>(R.id.hammer).clearAnimation()
        ViewCompat.animate(findViewById<ImageView>(R.id.hammer))
            .translationX(DimenUtil.toPxFloat(-108))
            .translationY(DimenUtil.toPxFloat(108))
            .withEndAction {
                val drawable = GifDrawable(resources, R.raw.hammer_anim)
                // A loop count of 1 makes the GIF play once, so the listener below fires after a
                // single strike.
                drawable.setLoopCount(1)
                drawable.addAnimationListener(AnimationListener {
                    // The status was already set on the tap, so the click guard ignored further
                    // taps on this egg while the hammer animated.
                    egg1.status = 1
                    findViewById<ImageView>(R.id.eggLeft).setImageResource(R.mipmap.ic_egg_open)
                    // The result view is filled with this egg's id, reward and double flag before
                    // it is shown. The double option appears only when is_double is 1.
                    eggResultView.eggId = egg1.id
                    eggResultView.addCoin = egg1.reward
                    eggResultView.showDouble = egg1.is_double == 1
                    eggResultView.show(this@LuckyEggsActivity)
                })
                findViewById<ImageView>(R.id.hammer).setImageDrawable(
                    drawable
                )
            }.setDuration(300).start()
    }

    /**
     * Same sequence as openLeftEgg, but the hammer moves only downward by toPxFloat(140), since
     * the center egg sits directly below it.
     */
    fun openCenterEgg() {
        Analytics.logEvent("ga_task_luckyeggs_openegg")
        findViewById<ImageView>(R.id.hammer).clearAnimation()
        ViewCompat.animate(findViewById<ImageView>(R.id.hammer))
            .translationY(DimenUtil.toPxFloat(140))
            .withEndAction {
                val drawable = GifDrawable(resources, R.raw.hammer_anim)
                drawable.setLoopCount(1)
                drawable.addAnimationListener(AnimationListener {
                    egg2.status = 1
                    findViewById<ImageView>(R.id.eggCenter).setImageResource(R.mipmap.ic_egg_open)
                    eggResultView.eggId = egg2.id
                    eggResultView.addCoin = egg2.reward
                    eggResultView.showDouble = egg2.is_double == 1
                    eggResultView.show(this@LuckyEggsActivity)
                })
                findViewById<ImageView>(R.id.hammer).setImageDrawable(
                    drawable
                )
            }
            .setDuration(300).start()
    }

    /**
     * Same sequence as openLeftEgg, with the hammer offset to the right egg at toPxFloat(150)
     * across and toPxFloat(108) down.
     */
    fun openRightEgg() {
        Analytics.logEvent("ga_task_luckyeggs_openegg")
        findViewById<ImageView>(R.id.hammer).clearAnimation()
        ViewCompat.animate(findViewById<ImageView>(R.id.hammer))
            .translationX(DimenUtil.toPxFloat(150))
            .translationY(DimenUtil.toPxFloat(108))
            .withEndAction {
                val drawable = GifDrawable(resources, R.raw.hammer_anim)
                drawable.setLoopCount(1)
                drawable.addAnimationListener(AnimationListener {
                    egg3.status = 1
                    findViewById<ImageView>(R.id.eggRight).setImageResource(R.mipmap.ic_egg_open)
                    eggResultView.eggId = egg3.id
                    eggResultView.addCoin = egg3.reward
                    eggResultView.showDouble = egg3.is_double == 1
                    eggResultView.show(this@LuckyEggsActivity)
                })
                findViewById<ImageView>(R.id.hammer).setImageDrawable(
                    drawable
                )
            }
            .setDuration(300).start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown view is hidden and the shake schedule disposed so neither keeps acting on
        // a destroyed activity.
        findViewById<EggsCountDownView>(R.id.eggsCountDownView).hide()
        shakeAnim?.dispose()
    }
}
