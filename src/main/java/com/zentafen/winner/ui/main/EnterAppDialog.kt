/*
 * Shows a full-screen, dimmed, non-cancelable pop-up that displays a coin count, sometimes shakes
 * the free button, and loads a banner ad into its ad container. Callers use showEntry. It shows
 * the dialog first so that onCreate inflates the layout, then fills in the coin text and connects
 * the two click listeners to the caller's callbacks. Neither listener closes the dialog, so the
 * callbacks must call dismiss, which also disposes the shake timer.
 */
package com.zentafen.winner.ui.main

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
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

class EnterAppDialog(context: Context) : Dialog(context, R.style.MyDialog) {

    /**
     * Handle for the scheduled shake task. It is disposed in dismiss so the task stops touching
     * the dialog's views.
     */
    private var shakeTimer: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val win = window
        if (null != win) {
            win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            win.setBackgroundDrawableResource(android.R.color.transparent)
            win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            win.setGravity(Gravity.CENTER)
            win.setDimAmount(0.7f)
        }

        setContentView(R.layout.layout_enter_app_pop)

        // Back presses and outside touches cannot close the dialog; only dismiss does.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        shakeTimer = Scheduler.schedule({
            // nextInt(10) gives 0 to 9, and five of those values are even, so each run shakes the
            // button about half the time.
            if (Random().nextInt(10) % 2 == 0) {
                val hand = findViewById<LinearLayout>(R.id.freeButton)
                hand.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim))
            }
        }, 1L * 1000L)

        AppUtil.reportAdPlacementChance("offline_resultnative")
        LottoBannerAds.showBanner(
            findViewById(com.zentafen.winner.adlibrary.R.id.ad_container),
            AdSize.FULL_WIDTH_RECTANGLE,
            "result_native",
            "offline_resultnative",
            false
        )
    }

    fun showEntry(
        activity: BaseActivity,
        coins: Int,
        freeCallBack: Callback0<Unit?>,
        closeCallBack: Callback0<Unit?>
    ) {
        // Returns without showing anything when the activity is finishing, so no dialog is shown
        // over a window that is going away.
        if (activity.isFinishing) return

        // show must come first. It runs onCreate, which sets the content view, so the findViewById
        // calls below would find nothing before it.
        show()

        val card = findViewById<TextView>(R.id.coin_text_view)
        // Shows the number as plain decimal text; for example, 250 becomes "250".
        card.text = "" + coins

        findViewById<LinearLayout>(R.id.freeButton)
            .setOnClickListener(FreeClickListener(freeCallBack))

        findViewById<ImageView>(R.id.closeIV)
            .setOnClickListener(CloseClickListener(closeCallBack))
    }

    override fun dismiss() {
        try {
            // Any Throwable from disposing or dismissing is caught and dropped, so dismiss never
            // throws to its caller.
            shakeTimer?.dispose()
            super.dismiss()
        } catch (e: Throwable) {

        }
    }

    private class FreeClickListener(private val callback: Callback0<Unit?>) : View.OnClickListener {
        override fun onClick(v: View) {
            callback.invoke()
        }
    }

    private class CloseClickListener(private val callback: Callback0<Unit?>) : View.OnClickListener {
        override fun onClick(v: View) {
            callback.invoke()
        }
    }
}
