/*
 * Shows a full-screen guide popup over a dark dim; it closes when its button is tapped and then
 * logs an analytics event.
 */
package com.zentafen.winner.ui.main

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import com.ads.adapter.Analytics
import com.zentafen.winner.R

class GuideDialog(context: Context): Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_guide_5)
        // A Dialog's window can be null, so dimming and sizing are skipped when it is absent;
        // ColorDrawable(0) gives a fully transparent background.
        val window = window
        if (window != null) {
            window.setDimAmount(0.85f)
            window.setBackgroundDrawable(ColorDrawable(0))
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
        findViewById<TextView>(R.id.button).setOnClickListener {
            dismiss()
            Analytics.trackEvent("ga_bu_guide_lotto_tipspopup_continue")
        }
    }
}
