/*
 * Shows a full-screen dialog with a coin amount and a balance. It logs one analytics event when it
 * is created and another when the close button dismisses it. The window is styled in onCreate
 * after setContentView, and the text views are filled once from the constructor values.
 */
package com.zentafen.winner.ui.scratch

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ads.adapter.Analytics
import com.ads.adapter.CurrencyFormatter
import com.zentafen.winner.R
import com.zentafen.winner.widget.LuckyTextView

class ScratchRewardDialog(context: Context, private val coins: Long, private val balance: Long) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_guide_3)
        // A transparent window background lets the layout supply its own visuals, and MATCH_PARENT
        // makes the dialog cover the screen behind the dim.
        window?.run {
            setDimAmount(0.85f)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        Analytics.logEvent("ga_guide_scratch_rewardpopup")

        findViewById<LuckyTextView>(R.id.coinsView).apply {
            text = coins.toString()
        }
        findViewById<LuckyTextView>(R.id.coinsLargeView).apply {
            text = balance.toString()
        }
        findViewById<TextView>(R.id.equalView).apply {
            // The context is qualified with the dialog because inside apply a bare context would
            // be the TextView's.
            text = this@ScratchRewardDialog.context.getString(R.string.equal_balance, CurrencyFormatter.formatCompactCurrency(balance))
        }


        findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            dismiss()
            Analytics.logEvent("ga_bu_guide_scratch_rewardpopup_close")
        }
    }
}
