/*
 * Shows a full-screen promotional dialog over a dimmed, transparent window. The close image only
 * dismisses. The entry button logs a click, opens a web page in BrowserActivity, then dismisses.
 */
package com.zentafen.winner.ui.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ads.adapter.Analytics
import com.ads.adapter.ViewEffects
import com.zentafen.winner.R
import com.zentafen.winner.config.Constant
import com.zentafen.winner.hybrid.BrowserActivity

class BlackFridayDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dm = DisplayMetrics()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setDimAmount(0.8f)
        // If window is null, dm keeps its default zero size, and the content view below would be
        // sized zero.
        window?.windowManager?.defaultDisplay?.getMetrics(dm)
        setContentView(R.layout.layout_black_friday_dialog)
        val width: Int = dm.widthPixels
        val heigh: Int = dm.heightPixels
        // The content view is forced to the display's pixel size, e.g. 1080 by 2340.
        val layoutParams = findViewById<RelativeLayout>(R.id.content_view).layoutParams
        layoutParams.width = width
        layoutParams.height = heigh
        findViewById<RelativeLayout>(R.id.content_view).layoutParams = layoutParams
        findViewById<ImageView>(R.id.closeImageView).setOnClickListener {
            dismiss()
        }
        ViewEffects.addPressEffect(findViewById<TextView>(R.id.entry_button))
        findViewById<TextView>(R.id.entry_button).setOnClickListener {
            Analytics.logClickEvent("ga_pv_friday_pop_click")
            BrowserActivity.openUrl(context,Constant.H5Url.getKnifeRaffle())
            dismiss()
        }


    }

    /**
     * The first show() runs onCreate, so the layout and listeners exist only after this call.
     */
    fun displayDialog() {
        show()
    }

}
