/*
 * Shows a full-screen, non-cancellable ticket prompt with a caller-supplied amount. The got button
 * opens the withdraw web page and dismisses; the close button only dismisses.
 */
package com.zentafen.winner.ui.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zentafen.winner.R
import com.zentafen.winner.config.Constant
import com.zentafen.winner.hybrid.BrowserActivity

class TicketDialog(context: Context) : Dialog(context, R.style.MyDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 隐藏状态栏，保证界面从top到bottom都充满
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        window?.setGravity(Gravity.CENTER)
        window?.setDimAmount(0.7f)

        // Both buttons must exist in this layout, because their lookups below are not
        // null-checked.
        setContentView(R.layout.layout_ticket_alert)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.gotButton).setOnClickListener {
            BrowserActivity.openUrl(context, Constant.H5Url.getWithdraw())
            dismiss()
        }
    }

    /**
     * show() must come first: the first show runs onCreate, which inflates the layout the amount
     * view is looked up in.
     */
    fun showTicket(amount: Int, unit: String) {
        show()
        val amountTextView = findViewById<TextView>(R.id.ticketAmountTextView)
        // The unit is written before the amount, so unit "$" and amount 5 give "$5".
        amountTextView.text = String.format("%s%d", unit, amount)
    }
}
