/*
 * Draws a fixed-size round badge: a translucent dark disk, a yellow ring that grows clockwise from
 * the left, and a clock icon that turns into a pulsing coin once the ring is full. startAnimation
 * sets the starting angle and per-tick step and starts one background thread. That thread advances
 * sweepAngle or scaleIndex every 16 ms and posts invalidate, and onDraw renders whatever those
 * fields hold. The worker and UI threads share sweepAngle, scaleIndex, pause and stopProgress.
 * Detaching the view ends the loop.
 */
package com.zentafen.winner.ui.main

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.ads.adapter.AppUtil
import com.ads.adapter.MathUtils
import com.ads.adapter.ThreadUtils
import com.zentafen.winner.R
import com.zentafen.winner.common.GlobalApp

class CoinCircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {
    private val arcPaint = Paint()
    private val backgroundPaint = Paint()
    private val textPaint = Paint()
    private val timeBitmap: Bitmap
    private val coinBitmap: Bitmap
    private var sweepAngle = 0f
    private var viewWidth = 0
    private var viewHeight = 0
    private var radius = 0f
    /**
     * Set on detach; the worker loop exits the next time it reads true.
     */
    @Volatile
    var stopProgress = false
    var progressThread: Thread? = null
    /**
     * 41 steps, rising from 1.00 to 1.20 in 0.01 increments and falling back to 1.00. At one step
     * per 16 ms, one coin pulse lasts about 41 × 16 = 656 ms.
     */
    var scales: List<Float> = arrayListOf(
        1.0f,
        1.01f,
        1.02f,
        1.03f,
        1.04f,
        1.05f,
        1.06f,
        1.07f,
        1.08f,
        1.09f,
        1.10f,
        1.11f,
        1.12f,
        1.13f,
        1.14f,
        1.15f,
        1.16f,
        1.17f,
        1.18f,
        1.19f,
        1.20f,
        1.19f,
        1.18f,
        1.17f,
        1.16f,
        1.15f,
        1.14f,
        1.13f,
        1.12f,
        1.11f,
        1.10f,
        1.09f,
        1.08f,
        1.07f,
        1.06f,
        1.05f,
        1.04f,
        1.03f,
        1.02f,
        1.01f,
        1.00f)

    var scaleIndex = 0
    @Volatile
    var pause: Boolean = false
    /**
     * Length in seconds; eachAngle is the number of degrees the ring gains per 16 ms tick.
     */
    var duration = 2
    var eachAngle = 1f
    var rectF = RectF()

    init {
        timeBitmap = BitmapFactory.decodeResource(GlobalApp.get().resources, R.mipmap.ic_online_time)
        coinBitmap = BitmapFactory.decodeResource(GlobalApp.get().resources, R.mipmap.ic_online_coin)
        sweepAngle = 360f
        arcPaint.flags = Paint.ANTI_ALIAS_FLAG
        arcPaint.strokeWidth = AppUtil.dpToPx(GlobalApp.get(), 2f).toFloat()
        arcPaint.style = Paint.Style.STROKE
        arcPaint.color = Color.parseColor("#ffd307")
        arcPaint.strokeCap = Paint.Cap.ROUND

        backgroundPaint.flags = Paint.ANTI_ALIAS_FLAG
        backgroundPaint.style = Paint.Style.FILL_AND_STROKE
        backgroundPaint.color = Color.parseColor("#BF000000")
        backgroundPaint.strokeCap = Paint.Cap.ROUND

        textPaint.color = Color.WHITE
        textPaint.textSize = AppUtil.spToPx(GlobalApp.get(), 15f).toFloat()

        // The badge is the coin bitmap plus 14 dp of padding, and the radius is half the value
        // MathUtils.coerceAtLeast gives for the two sizes.
        viewWidth = coinBitmap.width + AppUtil.dpToPx(GlobalApp.get(), 14f)
        viewHeight = coinBitmap.height + AppUtil.dpToPx(GlobalApp.get(), 14f)
        radius = (MathUtils.coerceAtLeast(viewWidth, viewHeight) / 2).toFloat()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The measured size is always viewHeight by viewHeight, whatever the parent's measure
        // specs allow.
        setMeasuredDimension(viewHeight, viewHeight)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Moving the origin to the centre lets the disk, arc and icon all be placed around (0, 0).
        canvas?.translate((width / 2).toFloat(), (height / 2).toFloat())
        canvas?.drawCircle(0f, 0f, radius, backgroundPaint)

        // A square with the coin's width as its side, centred at the origin, holds both the clock
        // and the coin bitmaps.
        rectF.set(-(coinBitmap.width / 2).toFloat(), -(coinBitmap.width / 2).toFloat(), (coinBitmap.width / 2).toFloat(), (coinBitmap.width / 2).toFloat())
        // The arc sits 2 dp inside the disk edge, which matches the 2 dp stroke, and starts at
        // 180°, the left side.
        canvas?.drawArc(-radius + AppUtil.dpToPx(GlobalApp.get(), 2f), -radius + AppUtil.dpToPx(GlobalApp.get(), 2f), radius - AppUtil.dpToPx(GlobalApp.get(), 2f), radius - AppUtil.dpToPx(GlobalApp.get(), 2f), 180f, sweepAngle, false, arcPaint)
        // Once the ring is full, the coin is scaled about the centre, and save/restore keeps that
        // scale off later draws.
        if (sweepAngle >= 360f) {
            canvas?.save()
            canvas?.scale(scales[scaleIndex % scales.size], scales[scaleIndex % scales.size], 0f, 0f)
            canvas?.drawBitmap(coinBitmap, null, rectF, null)
            canvas?.restore()
        } else {
            canvas?.drawBitmap(timeBitmap, null, rectF, null)
        }
    }

    /**
     * Example: duration 10 and progress 4 give eachAngle = 360 / 10000 × 16 = 0.576° and a start
     * of (10 − 4) × 360 / 10 = 216°. The remaining 144° then takes 250 ticks, about 4 s, so
     * progress is the seconds left.
     */
    fun startAnimation(duration: Int, progress: Int) {
        sweepAngle = 0f
        eachAngle = 360f / (duration * 1000) * 16
        sweepAngle += (duration - progress) * 360f / duration
        this@CoinCircleProgressView.duration = duration
        // Only the first call creates the thread; later calls just reset sweepAngle and eachAngle,
        // which the running loop picks up.
        if (progressThread == null) {
            // Advances the arc every 16 ms; once it is full, cycles the coin's pulse scale
            progressThread = kotlin.concurrent.thread(name = "starCoinView") {
                while (!stopProgress) {
                    if (!pause) {
                        if (sweepAngle >= 360) {
                            sweepAngle = 360f
                            scaleIndex++
                            if (scaleIndex >= scales.size) {
                                scaleIndex = 0
                            }
                        } else {
                            sweepAngle += eachAngle
                        }
                        // The 16 ms sleep is roughly one 60 Hz frame. invalidate is posted so it
                        // runs on the UI thread.
                        Thread.sleep(16)
                        post {
                            invalidate()
                        }
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The thread field stays set, so a later startAnimation on this instance does not start
        // another loop.
        stopProgress = true
    }
}
