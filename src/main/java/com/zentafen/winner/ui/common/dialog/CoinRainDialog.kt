/*
 * Shows a full-screen coin rain prompt that cannot be cancelled. The got button logs an event,
 * starts RedPacketWelcomeActivity and dismisses; the close button only dismisses. A page view is
 * logged when the dialog is created.
 */
package com.zentafen.winner.ui.common.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zentafen.winner.R
import com.zentafen.winner.ui.reapacket.RedPacketWelcomeActivity
import com.ads.adapter.Analytics

class CoinRainDialog(context: Context) : Dialog(context, R.style.MyDialog) {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 隐藏状态栏，保证界面从top到bottom都充满
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The transparent background lets only the layout's own artwork show over the 0.7 dim.
        window?.setBackgroundDrawableResource(android.R.color.transparent);
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        window?.setGravity(Gravity.CENTER)
        window?.setDimAmount(0.7f)

        setContentView(R.layout.layout_coin_rain_alert)
        // Back presses and outside touches are ignored, so only the two buttons close the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.gotButton).setOnClickListener {
            Analytics.logValueEvent("ga_bu_coinrain_entrance_click","3")
            context.startActivity(Intent(context, RedPacketWelcomeActivity::class.java))
            dismiss()
        }

        // Dialog.onCreate runs on the first show of an instance, so the page view is logged once
        // per instance, not on each show.
        Analytics.logPageView("ga_pv_coinrain_entrance")
    }
}
