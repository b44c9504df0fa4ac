/*
 * A title bar that inflates its own layout and shows the user's coin balance. The balance is read
 * once from GlobalState and then kept current by observing status updates. The host wires the left
 * area and the right icon through callbacks, and can hide the icon.
 */
package com.zentafen.winner.ui.reapacket

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ads.adapter.CurrencyFormatter
import com.zentafen.winner.R
import com.zentafen.winner.common.GlobalState
import com.zentafen.winner.common.bean.StatusBean
import com.zentafen.winner.ui.base.BaseActivity

class RedPacketTitleBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_red_packet_titlebar, this, true)
        findViewById<TextView>(R.id.coinsView).text = CurrencyFormatter.formatNumber(
            GlobalState.get().getCoin()
        )

        // The cast requires this view to be created with a BaseActivity context, which then scopes
        // the observer. A null status is ignored, so the last balance shown stays on screen.
        GlobalState.get()
            .observeStatus(context as BaseActivity, Observer { statusBean: StatusBean? ->
                if (statusBean == null) return@Observer
                findViewById<TextView>(R.id.coinsView).text =
                    CurrencyFormatter.formatNumber(statusBean.coin)
            })
    }

    fun setLeftClickListener(callBack: () -> Unit) {
        findViewById<RelativeLayout>(R.id.rl_left).setOnClickListener {
            callBack.invoke()
        }
    }

    fun setRightClickListener(callBack: () -> Unit) {
        findViewById<ImageView>(R.id.img_right).setOnClickListener {
            callBack.invoke()
        }
    }

    /**
     * Hides the right icon and removes it from layout. A listener set through
     * setRightClickListener stays attached, but the icon can no longer be tapped.
     */
    fun hideRightImage() {
        findViewById<ImageView>(R.id.img_right).visibility = View.GONE
    }

}
