/*
 * Shows a full-screen exit popup that cannot be cancelled, with a coin amount, a banner ad, a free
 * button and an ad button, each button passing its clicks to its own callback. onCreate sets up
 * the window and layout and requests the banner. showExitReward calls show() before it looks up
 * views, because the layout only exists once onCreate has run.
 */
package com.zentafen.winner.ui.main

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.ads.adapter.Callback0
import com.ads.adapter.LottoBannerAds
import com.zentafen.winner.R
import com.zentafen.winner.adlibrary.AdSize

class ExitGameDialog(context: Context) : Dialog(context, R.style.MyDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.CENTER)
            setDimAmount(0.7f)
        }

        setContentView(R.layout.layout_exit_game_pop)
        // With cancelling turned off, only code that calls dismiss removes the popup, and the
        // callbacks are given no reference to it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        LottoBannerAds.showBanner(
            findViewById<ViewGroup>(com.zentafen.winner.adlibrary.R.id.ad_container),
            AdSize.FULL_WIDTH_RECTANGLE,
            "result_native",
            "exit_window_resultnative",
            false
        )
    }

    fun showExitReward(
        coinAmount: Int,
        freeCallBack: Callback0<Unit>,
        intAdCallBack: Callback0<Unit>, ) {
        show()
        findViewById<TextView>(R.id.coin_text_view).text = coinAmount.toString()
        findViewById<LinearLayout>(R.id.freeButton).setOnClickListener(ExitGameFreeClickListener(freeCallBack))
        findViewById<TextView>(R.id.intAdButton).setOnClickListener(ExitGameAdClickListener(intAdCallBack))
    }

}
