/*
 * Shows a full-screen, non-cancelable dialog with the coins collected in a coin rain. The user's
 * choice goes to one callback as the ordinal of a Receive value. showReward calls show() first so
 * that onCreate has set the layout. It then picks the claim mode from the coin total and wires the
 * claim, close and give-up buttons.
 */
package com.zentafen.winner.ui.reapacket

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ads.adapter.Analytics
import com.zentafen.winner.R
import com.zentafen.winner.widget.LuckyTextView

class RainCoinRewardAlert(context: Context) : Dialog(context, R.style.MyDialog) {
    /**
     * Callers compare the Int they receive against these ordinals, so reordering the constants
     * changes what each click means.
     */
    enum class Receive {
        WATCH_AD,
        FREE,
        DISMISS,
        GIVEUP
    }

     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.setBackgroundDrawableResource(android.R.color.transparent) //背景为透明色
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            window.setGravity(Gravity.CENTER)
            window.setDimAmount(0.7f)
        }
        setContentView(R.layout.layout_rain_coin_reward_alert)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * needCoin is the total at which claiming needs an ad. Each call replaces the listeners set by
     * an earlier call.
     */
    fun showReward(needCoin: Int, coin: Int, callBack :(Int) -> Unit) {
        show()

        findViewById<LuckyTextView>(R.id.rewardCoinTextView).setText(coin.toString())

        // 根据金额判断 是否需要看广告才能领取
        if (coin < needCoin) {
            // 免费领取
            findViewById<LuckyTextView>(R.id.startButton).setCompoundDrawables(null, null, null, null)
            // Below the threshold the button loses its ad icon and a click reports FREE. For
            // example, with needCoin 1000, a total of 999 lands here, while exactly 1000 goes to
            // the ad branch.
            findViewById<LinearLayout>(R.id.startButtonLayout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    callBack(Receive.FREE.ordinal)
                }
            })
        } else {
            // 看广告领取
            val imageDrawable: android.graphics.drawable.Drawable =
                getContext().resources.getDrawable(R.mipmap.red_packet_watch_ad, null)
            // setCompoundDrawables draws nothing without bounds, so the icon is given its
            // intrinsic size first.
            imageDrawable.setBounds(0, 0, imageDrawable.intrinsicWidth, imageDrawable.intrinsicHeight)
            findViewById<LuckyTextView>(R.id.startButton).setCompoundDrawables(
                imageDrawable,
                null,
                null,
                null
            )
            findViewById<LinearLayout>(R.id.startButtonLayout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    callBack(Receive.WATCH_AD.ordinal)
                    }
            })
        }

        // 关闭按钮点击事件
        findViewById<ImageView>(R.id.closeButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callBack(Receive.DISMISS.ordinal)
            }
        })
        findViewById<TextView>(R.id.giveUpButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only the give-up path logs an event before calling back.
                Analytics.logEvent("ga_bu_coinrain_giveup")
                callBack(Receive.GIVEUP.ordinal)
            }
        })
    }
}
