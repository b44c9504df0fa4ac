/*
 * A draggable floating image that moves up and down inside a FrameLayout by changing its bottom
 * margin. For the COINRAIN type, a click opens RedPacketWelcomeActivity. The touch listener
 * consumes every event, so a click happens only through performClick on ACTION_UP, when the total
 * finger movement stays under the touch slop. setTouchMaxY supplies the upper bound used to clamp
 * the margin.
 */
package com.zentafen.winner.ui.common

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.ui.reapacket.RedPacketWelcomeActivity
import com.ads.adapter.Analytics
import kotlin.math.abs

class HomeFloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :AppCompatImageView(context, attrs, defStyleAttr){
    var type = FloatViewType.COINRAIN

    /**
     * The height of the area the view may move in; the bottom margin is kept at or below maxY
     * minus the view's height.
     */
    private var maxY = 0
    private var floatingY = 0f
    private var floatingStartY = 0f
    private var floatingEndY = 0f
    init {
        touchListener()
        setOnClickListener {
            when(type){
                // 跳转红包快动
                FloatViewType.COINRAIN ->{
                    Analytics.logEventWithValue("ga_bu_coinrain_entrance_click", "2")
                    context.startActivity(
                        Intent(
                            context, RedPacketWelcomeActivity::class.java
                        )
                    )
                }
                else -> {
                }
            }
        }
    }

    private fun touchListener(){
        setOnTouchListener { view, event ->
            Logger.debug("HomeFloatView->", maxY)
            // The parent must be a FrameLayout, or this cast throws on the first touch.
            val params =
                layoutParams as FrameLayout.LayoutParams
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    floatingY = event.rawY
                    floatingStartY = event.rawY
                    floatingEndY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    val f = event.rawY - floatingY
                    // Moving the finger down (positive f) lowers the margin so the view follows
                    // the finger. Example: a margin of 100 and a 30 px downward move give 70.
                    params.bottomMargin = params.bottomMargin - f.toInt()
                    if (params.bottomMargin < 0) {
                        params.bottomMargin = 0
                    }
                    if(params.bottomMargin > maxY - height){
                        params.bottomMargin = maxY - height
                    }
                    layoutParams = params
                    // Absolute steps are added up, so a drag of 20 px down and then 20 px up
                    // totals 40 and is not treated as a click.
                    floatingEndY += abs(f)
                    floatingY = event.rawY
                }
                MotionEvent.ACTION_UP -> {
                    val f = floatingEndY - floatingStartY
                    val standard = ViewConfiguration.get(context).scaledTouchSlop
                    if (abs(f) < standard) {
                        performClick()
                    }
                }
            }
            // Returning true consumes the event; that is why ACTION_UP calls performClick itself.
            true
        }
    }

    fun setImage(resourceId : Int){
        setImageResource(resourceId)
    }

    fun setTouchMaxY(t: Int) {
        maxY = t
    }

}
