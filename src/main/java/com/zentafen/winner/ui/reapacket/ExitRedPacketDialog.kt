/*
 * Shows a full-screen exit prompt that cannot be cancelled, over a backdrop dimmed to 70%.
 * showConfirm opens it and reports the user's choice through a callback, 1 for yes and 0 for no.
 */
package com.zentafen.winner.ui.reapacket

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.ads.adapter.Analytics
import com.zentafen.winner.R

class ExitRedPacketDialog(context: Context) :
    Dialog(context, R.style.MyDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.run {
            addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            setGravity(Gravity.CENTER)
            setDimAmount(0.7f)
        }

        setContentView(R.layout.layout_exit_red_packet_alert)
        // Back presses and outside touches are both disabled, so the dialog closes only through
        // the close icon or the no button.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<ImageView>(R.id.close_ad).setOnClickListener {
            dismiss()
        }
    }

    /**
     * The buttons are looked up after show() because the content view is set in onCreate, which
     * runs on the first show. The yes path leaves the dialog open for the caller to handle.
     */
    fun showConfirm(callBack: (Int) -> Unit) {
        show()

        findViewById<TextView>(R.id.yesButton).setOnClickListener {
            Analytics.logEvent("ga_bu_exityes_click")
            callBack(1)
        }

        findViewById<TextView>(R.id.noButton).setOnClickListener {
            Analytics.logEvent("ga_bu_exitno_click")
            callBack(0)
            dismiss()
        }
    }

}
