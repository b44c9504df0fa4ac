/*
 * Builds a full-screen, non-cancellable dialog entirely in init, so its views exist right after
 * construction and not only after show(). The start button opens the withdraw web page and
 * dismisses; the close button only dismisses.
 */
package com.zentafen.winner.ui.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zentafen.winner.R
import com.zentafen.winner.config.Constant
import com.zentafen.winner.hybrid.BrowserActivity

class HomeOffDialog(context: Context) : Dialog(context) {
    
    init{
        // The feature is requested before setContentView below, as the framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dm = DisplayMetrics()
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setDimAmount(0.8f)
            //获取屏幕信息
            val windowManager = it.windowManager
            // The metrics are filled only when a window exists; otherwise dm stays at zero size.
            windowManager.defaultDisplay.getMetrics(dm)
        }

        setContentView(R.layout.layout_home_off_alert)
        // Back presses and outside touches are ignored, leaving the two buttons as the only way
        // out.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val width: Int = dm.widthPixels
        val heigh: Int = dm.heightPixels
        // The content view is stretched to the display's pixel width and height read above.
        val layoutParams = findViewById<RelativeLayout>(R.id.contentView).layoutParams
        layoutParams.width = width
        layoutParams.height = heigh
        findViewById<RelativeLayout>(R.id.contentView).layoutParams = layoutParams
        findViewById<ImageView>(R.id.offCloseButton).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.startButton).setOnClickListener {
            BrowserActivity.openUrl(context,Constant.H5Url.getWithdraw())
            dismiss()
        }
    }
    
}
