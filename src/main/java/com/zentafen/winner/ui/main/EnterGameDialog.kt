/*
 * Shows a full-screen popup that cannot be cancelled. It holds a coin amount, a banner ad and two
 * buttons, and each button passes its clicks to a callback the caller supplies. onCreate sets up
 * the window and layout, schedules a possible shake of the free button and requests the banner.
 * showCoinReward calls show() first, because the views only exist after onCreate has run. dismiss
 * disposes the scheduled task and then closes.
 */
package com.zentafen.winner.ui.main

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ads.adapter.AppUtil
import com.ads.adapter.Callback0
import com.ads.adapter.Disposable
import com.ads.adapter.LottoBannerAds
import com.ads.adapter.Scheduler
import com.zentafen.winner.R
import com.zentafen.winner.adlibrary.AdSize
import com.zentafen.winner.ui.base.BaseActivity
import java.util.Random

class EnterGameDialog(context: Context) : Dialog(context, R.style.MyDialog) {
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.CENTER)
            setDimAmount(0.7f)
        }

        setContentView(R.layout.layout_enter_game_pop)
        // Back presses and outside taps do not close the popup, so it goes away only when code
        // calls dismiss.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        disposable = Scheduler.schedule({
                            // nextInt(10) gives a value from 0 to 9, and five of those are even,
                            // so the shake runs about half the time; for example, 4 shakes the
                            // button and 7 does not.
                            if (Random().nextInt(10) % 2 == 0) {
                                findViewById<RelativeLayout>(R.id.freeButton).startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim))
                            }
                        }, 1000)

        // Uses the same placement name that is passed to showBanner just below.
        AppUtil.reportAdPlacementChance("enter_window_resultnative")
        LottoBannerAds.showBanner(
            findViewById<ViewGroup>(com.zentafen.winner.adlibrary.R.id.ad_container),
            AdSize.FULL_WIDTH_RECTANGLE,
            "result_native",
            "enter_window_resultnative",
            false
        )

    }

    fun showCoinReward(
        activity: BaseActivity,
        coinAmount: Int,
        freeCallBack: Callback0<Unit>,
        closeCallBack: Callback0<Unit>
    ) {
        // When the activity is finishing, nothing is shown and no listeners are attached.
        if (activity.isFinishing) return
        show()
        findViewById<TextView>(R.id.coin_text_view).text = coinAmount.toString()
        findViewById<RelativeLayout>(R.id.freeButton).setOnClickListener(
            EnterGameFreeClickListener(
                freeCallBack
            )
        )
        findViewById<ImageView>(R.id.closeIV).setOnClickListener(EnterGameCloseClickListener(closeCallBack))
    }

    override fun dismiss() {
        try {
            // Disposal comes first, so the pending shake task is released before the window is
            // removed.
            disposable?.dispose()
            super.dismiss()
        } catch (e: Throwable) {
            // Errors while dismissing are ignored
        }
    }

}
