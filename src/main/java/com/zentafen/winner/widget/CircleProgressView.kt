/*
 * Draws a rounded overlay with a round hole in it, and inside the hole a pie that shrinks as
 * progress rises from 0 to 100. Setting progress upward animates it, setting it downward jumps,
 * and each step redraws. onDraw builds the picture with one paint, switching transfer modes in a
 * fixed order.
 */
package com.zentafen.winner.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import com.ads.adapter.DimenUtil

class CircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    private val paint = Paint().apply {
        color = 0x99000000.toInt()
        isAntiAlias = true
    }

    init {
        // A software layer gives the view its own bitmap, so the CLEAR and SRC modes in onDraw
        // change only this view's pixels.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    private val clearMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private val srcMode = PorterDuffXfermode(PorterDuff.Mode.SRC)

    /**
     * When false, onDraw squares off the bottom corners.
     */
    var roundBottom = true

    private var progressValue =0

    private var progressAnimator: ValueAnimator? = null

    var progress: Int
        get() = progressValue
        set(value) {
            // Cancelling first lets a new target start from the value reached so far. Going from
            // 40 to 70 and then setting 20 midway jumps straight to 20.
            progressAnimator?.cancel()
            if (value < progressValue) {
                progressValue = value
                postInvalidate()
                return
            }
            val animator = ValueAnimator.ofInt(progressValue, value)
                    .setDuration(500)
            animator.addUpdateListener {
                val animatedValue = it.animatedValue as Int
                progressValue = animatedValue
                postInvalidate()
            }
            progressAnimator = animator
            animator.start()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {

        paint.xfermode = null

        canvas.drawRoundRect(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(),
                DimenUtil.toPxFloat(8), DimenUtil.toPxFloat(8), paint)

        if (!roundBottom) {
            // SRC paints this strip over the bottom rounded corners, so the bottom edge comes out
            // square.
            paint.xfermode = srcMode
            canvas.drawRect(0f, measuredHeight.toFloat()-DimenUtil.toPxFloat(8),
                    measuredWidth.toFloat(), measuredHeight.toFloat(),
                    paint)
        }

        // Punch a transparent hole in the middle, then draw the remaining part as a pie
        paint.xfermode = clearMode
        canvas.drawCircle(measuredWidth.toFloat()/2, measuredHeight.toFloat()/2,
                DimenUtil.toPxFloat(28),
                paint)
        paint.xfermode = null

        // The pie has radius 24 inside the cleared radius 28, which leaves a clear ring. It starts
        // at progress*3.6-90 degrees, where -90 is twelve o'clock, and sweeps the rest of the
        // circle clockwise. At progress 25 it starts at three o'clock and sweeps 270, leaving the
        // top-right quarter empty; at 100 it sweeps 0.
        canvas.drawArc(measuredWidth.toFloat()/2-DimenUtil.toPxFloat(24),measuredHeight.toFloat()/2-DimenUtil.toPxFloat(24),
                measuredWidth.toFloat()/2+DimenUtil.toPxFloat(24),measuredHeight.toFloat()/2+DimenUtil.toPxFloat(24),
                progressValue/100f*360f-90,360-progressValue/100f*360f,true,
                paint)
    }
}
