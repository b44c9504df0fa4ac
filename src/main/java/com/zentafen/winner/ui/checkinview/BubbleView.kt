/*
 * Shows one check-in bubble whose image, enabled state and countdown follow the status of the
 * assigned bubble data, and which bobs up and down while attached to a window. Assigning bubble is
 * the only path that changes the image, enabled state and countdown. Status 1 makes the bubble
 * tappable and stops the countdown, status 0 disables it and starts the countdown, and
 * setOnFinishCallback lets the caller react when that countdown ends.
 */
package com.zentafen.winner.ui.checkinview

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import com.ads.adapter.Callback0
import com.zentafen.winner.R
import com.zentafen.winner.common.bean.BubbleBean
import com.zentafen.winner.widget.CountDownTextView
import kotlinx.android.synthetic.main.layout_bubble_view.view.*

class BubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // The initializer writes the backing field directly, so this setter never runs before the
    // layout is inflated. Statuses other than 0 and 1 are stored without touching the views.
    var bubble: BubbleBean.Bubble = BubbleBean.Bubble()
        set(value) {
            field = value
            when {
                field.status == 1 -> {
                    // An ad_type of "int_bubble" selects the alternate image set in both the lit
                    // and dark states.
                    if ("int_bubble" == field.ad_type) {
                        bubbleImageView.setImageResource(R.mipmap.check_bubble_not_ad)
                    }else{
                        bubbleImageView.setImageResource(R.mipmap.check_in_bubble_light)
                    }
                    isEnabled = true
                    bubbleCDTV.cancel()
                }

                field.status == 0 -> {
                    if ("int_bubble" == field.ad_type) {
                        bubbleImageView.setImageResource(R.mipmap.check_bubble_not_ad_drak)
                    }else{
                        bubbleImageView.setImageResource(R.mipmap.check_in_bubble_dark)
                    }
                    isEnabled = false
                    // Each assignment with status 0 calls init and start again with the current
                    // count_down, even when the same bubble is assigned twice.
                    bubbleCDTV.init(field.count_down, "")
                    bubbleCDTV.start()
                }
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_bubble_view, this, true)

    }


    var bubbleTypeName: String = ""
        set(value) {
            field = value
            rewardTypeTextView.text = value
        }

    private var floatAnimator: ObjectAnimator? = null

    private fun startFloatAnimation() {
        // translationY is in pixels, so the keyframes move the view down by up to 20 px and back.
        // REVERSE then replays them backwards, and each pass takes 1800 ms.
        val animator = ObjectAnimator.ofFloat(this, "translationY",
            0f, 8f, 12f, 15f, 20f, 15f, 12f, 8f, 5f, 0f).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            duration = 1800L
            interpolator = AccelerateDecelerateInterpolator()
        }
        animator.start()
        floatAnimator = animator
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new animator is built on every attach, and the one stored in floatAnimator is the one
        // cancelled on detach.
        startFloatAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.clearAnimation()
        // 无限循环的动画在离开窗口时停止，重新附加时再启动
        floatAnimator?.cancel()
    }

    fun setOnFinishCallback(callBack: Callback0<Unit?>) {
        bubbleCDTV.setOnFinishListener(object : CountDownTextView.OnFinishListener {
            override fun onFinish() {
                callBack.invoke()
            }
        })
    }


}
