/*
 * Draws a horizontal bar split into equal-width segments, one per threshold in segments, and fills
 * it up to progress. The segments setter turns the thresholds into segment sizes in segmentMaxs.
 * On each draw, findCurrentSegment finds the segment that holds progress and updates
 * currentSegmentProgress and progressPadding. onDraw then fills the full segments before it plus a
 * share of the current one.
 */
package com.zentafen.winner.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class SegmentProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    private val backgroundPaint = Paint()
    private val progressPaint = Paint()

    private val cornerRadius = dpToPx(5f).toFloat()

    init {
        backgroundPaint.flags = Paint.ANTI_ALIAS_FLAG
        backgroundPaint.color = Color.parseColor("#3D1A00")
        backgroundPaint.strokeCap = Paint.Cap.ROUND
        backgroundPaint.strokeJoin = Paint.Join.ROUND
        backgroundPaint.strokeWidth = dpToPx(5f).toFloat()

        progressPaint.flags = Paint.ANTI_ALIAS_FLAG
        progressPaint.color = Color.parseColor("#FFEB43")
        progressPaint.strokeCap = Paint.Cap.ROUND
        progressPaint.strokeJoin = Paint.Join.ROUND
        progressPaint.strokeWidth = dpToPx(5f).toFloat()
    }

    var segmentMaxs: MutableList<Int> = mutableListOf()

    // Segment sizes: the first threshold, then the gap between consecutive thresholds
    var segments: List<Int> = ArrayList()
        set(value) {
            // The list needs at least one value, since field[0] is read directly. Rising
            // thresholds such as [10, 30, 60] give sizes [10, 20, 30], and a repeated threshold
            // gives size 0.
            field = value
            segmentMaxs.clear()
            segmentMaxs.add(field[0])
            for (i in 0 until field.size - 1) {
                segmentMaxs.add(field[i + 1] - field[i])
            }
        }
    var progress = 0
        set(value) {
            field = value
            // This starts as the raw value, and findCurrentSegment makes it relative to the
            // segment start on the next draw.
            currentSegmentProgress = value
            invalidate()
        }

    var currentSegmentProgress = 0

    private val rect = RectF()

    var progressPadding = 0

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas?.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint)

        rect.right = 0f
        canvas?.drawRoundRect(rect, cornerRadius, cornerRadius, progressPaint)

        val segmentsSize = segments.size

        if (segmentsSize > 0) {
            // progressPadding here is whatever the previous draw or the owner left, because
            // findCurrentSegment below resets it.
            val segmentWidth = (width - progressPadding) / segmentsSize
            val currentSegment = findCurrentSegment()
            for (i in 0 until currentSegment) {
                rect.right = (i + 1) * segmentWidth.toFloat()
                canvas?.drawRoundRect(rect, cornerRadius, cornerRadius, progressPaint)
            }
            // A zero-size segment would be divided by below, so the partial fill is skipped.
            if (segmentMaxs[currentSegment] == 0) return
            // Fractional px per unit: segmentWidth 100 and size 20 give 5 px per unit, so progress 45 on
            // [10, 30, 60] fills 200 + 5*15 = 275.
            val right = (currentSegment * segmentWidth + segmentWidth.toFloat() / segmentMaxs[currentSegment] * currentSegmentProgress).toFloat()
            // At or past the last threshold, currentSegmentProgress stays the raw progress, so
            // right can pass the width. For example, [10, 30, 60] at 60 with segmentWidth 100
            // gives 200 + 100/30*60 = 400, which is cut to width.
            rect.right = if (right > width) width.toFloat() else right
            canvas?.drawRoundRect(rect, cornerRadius, cornerRadius, progressPaint)
        }
    }

    /**
     * Both ends of each range count, so a value on a threshold matches two ranges and the later
     * one wins: 30 on [10, 30, 60] gives segment 2 with 0 progress in it. Below the first
     * threshold it returns 0 and leaves the raw progress, so 4 fills 100/10*4 = 40 px.
     */
    private fun findCurrentSegment(): Int {
        if (progress >= segments.last()) {
            progressPadding = 0
            return segments.size - 1
        }

        progressPadding = dpToPx(30f)
        var segment = 0
        for (i in 0 until segments.size - 1) {
            val start = segments[i]
            val end = segments[i + 1]
            if (start <= progress && end >= progress) {
                segment = i + 1
            }
        }
        if (segment >= 1) {
            currentSegmentProgress = progress - segments[segment - 1]
        }

        return segment
    }

    private fun dpToPx(dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: 5 dp at density 2.75 is 13.75, which gives 14.
        return (dp * scale + 0.5f).toInt()
    }
}
