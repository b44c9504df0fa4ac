package com.zentafen.winner.ui.checkinview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import com.ads.adapter.MathUtils
import com.zentafen.winner.R
import com.zentafen.winner.common.bean.CheckInBean
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Draws a circular check-in gauge made of layered rings, a 270° track open at the bottom, an
 * orange arc up to the last checked-in day, and a coin icon with a day label for each day, spaced
 * evenly along that arc. onMeasure derives the radii from the smaller side and attaches the sweep
 * gradient. setCheckList computes reachedCount and mSweepAngle from the data and requests a
 * redraw, and onDraw renders everything around the view center. The day points and the progress
 * arc share the same start angle and radius, so the last reached coin sits where the arc ends.
 */
class CheckInCircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var viewWidth = 0
    private var viewHeight = 0
    private var mR1 = 0
    private var mR2 = 0
    private var mWidth = 0
    private var mHeight = 0
    private var r = 0
    private var mItemAngle = 0f
    private val mPaint: Paint
    private val mCirclePaint: Paint
    private val mGradientPaint: Paint
    private val progressPaint: Paint
    private val dayPaint: Paint

    /**
     * The sweep gradient spreads these colors evenly around the full circle, starting from the
     * positive x axis.
     */
    private val mColors = intArrayOf(
        Color.parseColor("#FFFFD54F"),
        Color.parseColor("#FFFFB300"),
        Color.parseColor("#FFFF8F00"),
        Color.parseColor("#FFFF6F00"),
        Color.parseColor("#FFFF5722"),
        Color.parseColor("#FFF4511E"),
        Color.parseColor("#FFE53935"),
        Color.parseColor("#FFD81B60")
    )

    private var checkList: List<CheckInBean.CheckInData> = listOf<CheckInBean.CheckInData>()
    private var bgRedBitmap: Bitmap
    private var bgBlackBitmap: Bitmap
    private var bitmapWidth = 0f
    private var bitmapHeight = 0f
    private var mSweepAngle = 0f // 进度角度
    /**
     * This is the number of entries with status 2. Points with an index below it are drawn as
     * reached.
     */
    private var reachedCount = 0

    init {
        mPaint = Paint()
        mPaint.flags = Paint.ANTI_ALIAS_FLAG //去除锯齿
        mPaint.color = Color.parseColor("#33FFFFFF")
        mPaint.isDither = true //防抖动
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = dpToPx(12f).toFloat()

        // init base circle paint
        mCirclePaint = Paint()
        mCirclePaint.flags = Paint.ANTI_ALIAS_FLAG //去除锯齿
        mCirclePaint.color = Color.parseColor("#FFFFF3E0")
        mCirclePaint.isDither = true //防抖动
        mCirclePaint.style = Paint.Style.STROKE
        mCirclePaint.strokeWidth = dpToPx(22f).toFloat()

        //init gradient color paint
        mGradientPaint = Paint()
        mGradientPaint.flags = Paint.ANTI_ALIAS_FLAG //去除锯齿
        mGradientPaint.isDither = true //防抖动
        mGradientPaint.style = Paint.Style.STROKE
        mGradientPaint.strokeCap = Paint.Cap.ROUND
        mGradientPaint.strokeWidth = dpToPx(6f).toFloat()

        //init mProgressPaint
        progressPaint = Paint()
        progressPaint.flags = Paint.ANTI_ALIAS_FLAG //去除锯齿
        progressPaint.isDither = true //防抖动
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeCap = Paint.Cap.ROUND
        progressPaint.color = Color.parseColor("#FFFFCC80")
        progressPaint.strokeWidth = dpToPx(2f).toFloat()

        //init mDayPaint
        dayPaint = Paint()
        dayPaint.flags = Paint.ANTI_ALIAS_FLAG //去除锯齿
        dayPaint.color = Color.parseColor("#FF666666")
        dayPaint.isDither = true //防抖动
        dayPaint.textSize = spToPx(8f).toFloat()
        bgRedBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.check_in_cpv_coin_grey)
        bgBlackBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.check_in_cpv_coin_yellow)
        // The offsets that center each icon on its point are taken from the yellow bitmap's size,
        // scaled by 1.2.
        bitmapWidth = 1.2f * bgBlackBitmap.getWidth()
        bitmapHeight = 1.2f * bgBlackBitmap.getHeight()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = MeasureSpec.getSize(widthMeasureSpec)
        mHeight = MeasureSpec.getSize(heightMeasureSpec)
        // Both sides lose 10 dp, and the square uses the smaller one. Example at density 2 with a
        // 300×400 px view: viewWidth is 280, mR1 is 130, mR2 is 106 and r is 110.
        viewWidth = mWidth - dpToPx(10f)
        viewHeight = mHeight - dpToPx(10f)
        viewWidth = MathUtils.min(viewWidth, viewHeight)
        viewHeight = viewWidth
        mR1 = viewWidth / 2 - dpToPx(5f)
        mR2 = mR1 - dpToPx(12f)
        r = mR2 + dpToPx(2f)
        // The gradient is centered at the origin because onDraw translates the canvas to the view
        // center before drawing.
        val sweepGradient = SweepGradient(0f, 0f, mColors, null)
        mGradientPaint.shader = sweepGradient
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The canvas is translated by half the full measured size, so the rings are centered even
        // when the view is not square.
        canvas?.translate((mWidth / 2).toFloat(), (mHeight / 2).toFloat())
        canvas?.drawCircle(0f, 0f, mR1.toFloat(), mPaint)
        canvas?.drawCircle(0f, 0f, mR2.toFloat(), mCirclePaint)
        // The innermost ring sits 9 dp inside mR2 and carries the sweep gradient.
        canvas?.drawCircle(0f, 0f, (mR2 - dpToPx(9f)).toFloat(), mGradientPaint)
        progressPaint.color = Color.parseColor("#FFFFE0B2")
        // The full track runs clockwise from -225° (the same as 135°, lower left) through 270° to
        // 45° (lower right). Its radius is mR2 + 2 dp, which equals r, the radius the day icons
        // are placed on.
        canvas?.drawArc(
            -mR2.toFloat() - dpToPx(2f),
            -mR2.toFloat() - dpToPx(2f),
            mR2.toFloat() + dpToPx(2f),
            mR2.toFloat() + dpToPx(2f),
            -225F,
            270F,
            false,
            progressPaint
        )
        progressPaint.color = Color.parseColor("#FFFF5722")
        // The progress arc follows the same path and stops after mSweepAngle. The color is set
        // before each arc because both arcs share progressPaint.
        canvas?.drawArc(
            -mR2.toFloat() - dpToPx(2f),
            -mR2.toFloat() - dpToPx(2f),
            mR2.toFloat() + dpToPx(2f),
            mR2.toFloat() + dpToPx(2f),
            -225F,
            mSweepAngle,
            false,
            progressPaint
        )
        drawDays(canvas)
    }

    private fun drawDays(canvas: Canvas?) {
        // size is the number of gaps between points, one less than the point count, so fewer than
        // two points draw nothing.
        val size = checkList.size - 1
        if (size <= 0) return

        // Example: 5 points give size 4 and 67.5° steps, which place the points at 135°, 202.5°,
        // 270° (the top, since y grows downward), 337.5° and 405° = 45°.
        mItemAngle = 270F / size
        val bottomTextGap = dpToPx(2f).toFloat()
        var i = 0
        while (i <= size) {
            // 从左下方(135°)开始，按每个点的角度依次排列
            val startX = (r * cos(Math.PI * mItemAngle / 180 * i + Math.PI * 3 / 4)).toFloat() - bitmapWidth / 2
            val endY = (r * sin(Math.PI * mItemAngle / 180 * i + Math.PI * 3 / 4)).toFloat() - bitmapHeight / 2
            // Reached points use bgBlackBitmap with white text, and the rest use bgRedBitmap with
            // red text. dayPaint's color is set for each point before its label is drawn.
            if (i < reachedCount) {
                dayPaint.color = Color.WHITE
                canvas?.drawBitmap(bgBlackBitmap, startX, endY, null)
            } else {
                dayPaint.color = Color.parseColor("#FFE53935")
                canvas?.drawBitmap(bgRedBitmap, startX, endY, null)
            }

            //合并天数显示文本
            val dayText = context.getString(R.string.check_in_day, checkList[i].day)

            //绘制天数文本
            if (size % 2 == 0) { // 总点数为奇数时
                // With an even size there is a single top point at index size / 2, for example
                // index 2 of 5 points. Side labels use endY + bitmapHeight / 2 plus the text
                // offset, so they are vertically centered on the icon.
                val center = size / 2
                if (i < center) {
                    // 左侧倾斜点：文本显示在图标左侧
                    canvas?.drawText(
                        dayText,
                        (startX - dayPaint.measureText(dayText) - bottomTextGap),
                        endY + bitmapHeight / 2f + getTextCenterOffset(dayPaint),
                        dayPaint
                    )

                } else if (i > center) {
                    // 右侧倾斜点：文本显示在图标右侧
                    canvas?.drawText(
                        dayText,
                        startX + bitmapWidth + bottomTextGap,
                        endY + bitmapHeight / 2f + getTextCenterOffset(dayPaint),
                        dayPaint
                    )
                }else{
                    // 最上方的点：显示在图标上方居中
                    canvas?.drawText(
                        dayText,
                        (startX + bitmapWidth / 2f - dayPaint.measureText(dayText) / 2),
                        endY - getTextCenterOffset(dayPaint)-bottomTextGap,
                        dayPaint
                    )
                }
            } else { // 总点数为偶数时
                // With an odd size two indices sit near the top. For example, 6 points give size 5
                // and put indices 2 and 3 at 243° and 297°, and both are labeled above their
                // icons.
                val centerLeft = size / 2
                val centerRight = size / 2 + 1
                if (i < centerLeft) {
                    // 左侧倾斜点：文本显示在图标左侧
                    canvas?.drawText(
                        dayText,
                        (startX - dayPaint.measureText(dayText) - bottomTextGap),
                        endY + bitmapHeight / 2f + getTextCenterOffset(dayPaint),
                        dayPaint
                    )

                } else if (i > centerRight) {
                    // 右侧倾斜点：文本显示在图标右侧
                    canvas?.drawText(
                        dayText,
                        startX + bitmapWidth + bottomTextGap,
                        endY + bitmapHeight / 2f + getTextCenterOffset(dayPaint),
                        dayPaint
                    )
                } else {
                    // 中央或接近中央的顶部点：显示在图标上方居中
                    canvas?.drawText(
                        dayText,
                        (startX + bitmapWidth / 2f - dayPaint.measureText(dayText) / 2),
                        endY - getTextCenterOffset(dayPaint)-bottomTextGap,
                        dayPaint
                    )
                }
            }

            i++
        }
    }




    /**
     * An empty list returns before recomputing or calling invalidate, so reachedCount and
     * mSweepAngle keep their previous values.
     */
    fun setCheckList(subCheckList: List<CheckInBean.CheckInData>) {
        this.checkList = subCheckList
        if (checkList.isEmpty()) return

        reachedCount = checkList.count { it.status == 2 }

        // If every entry is reached, the arc covers the full 270°. Otherwise it stops at point
        // reachedCount - 1: 3 of 7 reached gives 270 × 2 / 6 = 90°, and none reached gives 0. A
        // single entry that is not reached leaves mSweepAngle unchanged.
        if (reachedCount == checkList.size) {
            mSweepAngle = 270F
        }else if (checkList.size > 1) {
            // 进度弧止于最后一个已签到的点
            mSweepAngle = (270 * (reachedCount - 1).coerceAtLeast(0)) / (checkList.size -1).toFloat()
        }
        invalidate()
    }


    /**
     * The result is rounded to the nearest pixel by adding 0.5 before truncating. For example, 12
     * dp at density 2.75 gives 33.5, which becomes 33.
     */
    private fun dpToPx(f: Float): Int {
        return (f * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * This uses the same rounding with the font-scaled density, so the label size follows the
     * system font scale.
     */
    fun spToPx(spValue: Float): Int {
        val scaledDensity = context.resources.displayMetrics.scaledDensity
        return (spValue * scaledDensity + 0.5f).toInt()
    }

    // 获取文本在Y轴上的中心偏移量，使文本在指定y位置垂直居中
    private fun getTextCenterOffset(paint: Paint): Float {
        // Example: an ascent of -10 and a descent of 3 give 13 / 2 - 3 = 3.5, so a baseline 3.5 px
        // below the target y centers the text on it.
        val fontMetrics = paint.fontMetrics
        // baseline = (descent - ascent)/2 - descent
        return (abs(fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent)
    }
}
