package com.zentafen.winner.ui.checkinview

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.ads.adapter.AppUtil
import com.zentafen.winner.R
import com.zentafen.winner.common.AppGlobals
import com.zentafen.winner.common.bean.CheckInBean

/**
 * Draws a horizontal check-in bar: a rounded track across the full width, a filled part up to the
 * center of the last checked box, and an evenly spaced coin box for each entry. Each box has a day
 * label below it and a reward badge above it. setExtraDataList sets the item count and the number
 * of entries with status 2, then requests a redraw. onMeasure records the size, and onDraw paints
 * the track, the progress and the boxes in that order, so the boxes cover the bar.
 */
class CheckInHorizontalProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var viewWidth = 0
    private var viewHeight = 0

    private var itemCount = 0        // 总项数
    private var checkedCount = 0
    // 画笔
    private val trackPaint = Paint()
    private val progressPaint = Paint()
    private val dayTextPaint = Paint()
    private val coinTextPaint = Paint()

    // 方形参数
    private val itemWidth = AppUtil.dpToPx(AppGlobals.getApplication(), 46f).toFloat()       // 宽度 px
    private val itemHeight = AppUtil.dpToPx(AppGlobals.getApplication(), 31f)      // 高度 px

    private val coinBoxWidth  = AppUtil. dpToPx(AppGlobals.getApplication(), 32f)       // 宽度 px
    private val coinBoxHeight = AppUtil.dpToPx(AppGlobals.getApplication(), 16f)      // 高度 px

    private val cornerRadius = AppUtil.dpToPx(AppGlobals.getApplication(), 2f) // 圆角 px

    // 轮播图资源
    private val coinBgResIds = listOf<Int>(R.mipmap.ic_task_check_in_coins)

    private var extraDataList: List<CheckInBean.CheckInData> = listOf()
    // 存放每个小格的矩形
    private val itemRects = mutableListOf<RectF>()

    init {
        trackPaint.color = Color.parseColor("#FFFFE0B2")
        trackPaint.strokeCap = Paint.Cap.ROUND
        trackPaint.strokeWidth = AppUtil.dpToPx(context, 3f).toFloat()
        trackPaint.flags = Paint.ANTI_ALIAS_FLAG //去除锯齿

        progressPaint.strokeCap = Paint.Cap.ROUND
        progressPaint.color = Color.parseColor("#FFFF5722") // 已填充颜色
        progressPaint.strokeWidth = AppUtil.dpToPx(context, 4f).toFloat()
        progressPaint.flags = Paint.ANTI_ALIAS_FLAG //去除锯齿

        //init mDayPaint
        dayTextPaint.flags = Paint.ANTI_ALIAS_FLAG //去除锯齿
        dayTextPaint.color = Color.parseColor("#FF666666")
        dayTextPaint.isDither = true //防抖动
        dayTextPaint.textSize = AppUtil.spToPx(AppGlobals.getApplication(), 8f).toFloat()

        //init coinTextPaint
        coinTextPaint.flags = Paint.ANTI_ALIAS_FLAG //去除锯齿
        coinTextPaint.color = Color.parseColor("#FF999999")
        coinTextPaint.isDither = true //防抖动
        coinTextPaint.textSize = AppUtil.spToPx(AppGlobals.getApplication(), 8f).toFloat()

    }

    /**
     * Returning true makes this view consume every touch event it receives.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.x
        event?.y
        event?.action
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
    }

    /**
     * The track is 4 dp tall and centered vertically.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // 1. 绘制灰色轨道
        canvas?.drawRoundRect(
            0f,
            (viewHeight / 2).toFloat() - AppUtil.dpToPx(context, 2f),
            viewWidth.toFloat(),
            (viewHeight / 2).toFloat() + AppUtil.dpToPx(context, 2f),
            cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            trackPaint
        )

        // 2. 绘制已填充部分
        drawProgress(canvas)

        // 3. 绘制小方格
        drawItems(canvas)

    }

    private fun drawItems(canvas: Canvas?) {
        itemRects.clear()
        // The gaps at both ends and between boxes are equal. Example: a 400 px width with 7 boxes
        // of 46 px gives (400 - 322) / 8 = 9.75 px, so box i starts at 9.75 + 55.75 × i. With no
        // items the loop does not run.
        val spacing = (viewWidth - itemCount * itemWidth) / (itemCount + 1)
        for (i in 0 until itemCount) {
            val left = spacing + i * (itemWidth + spacing)
            val top = (viewHeight / 2).toFloat() - itemHeight / 2f
            val right = left + itemWidth
            val bottom = viewHeight / 2 + itemHeight / 2f
            val rect = RectF(left, top, right, bottom)
            itemRects.add(rect)
            // 绘制轮播图（按顺序循环使用）
            if (canvas != null) {
                val bgId = coinBgResIds[i % coinBgResIds.size]
                val bgBitmap = BitmapFactory.decodeResource(context.resources, bgId)
                canvas.drawBitmap(bgBitmap, null, rect, null)
            }
            //合并天数显示文本
            val dayText = context.getString(R.string.check_in_day, extraDataList.get(i).day)
            // The day label is centered under the box, with its baseline 10 dp below the box
            // bottom.
            val x = left + itemWidth / 2f - dayTextPaint.measureText(dayText) / 2
            canvas?.drawText(dayText, x, bottom + AppUtil.dpToPx(context, 10f), dayTextPaint)

            // The badge is centered over the box and ends 3 dp above the box top. Its text
            // baseline is 8 dp below the badge top.
            val coinBoxX = left + itemWidth / 2f - coinBoxWidth / 2f
            val coinBoxY = top - coinBoxHeight - AppUtil.dpToPx(context, 3f)
            val coinBoxRect = RectF(
                coinBoxX,
                coinBoxY,
                coinBoxX + coinBoxWidth,
                coinBoxY + coinBoxHeight)

            // Checked entries (status 2) get the red badge background with white text, and the
            // others get the grey one with black text.
            if (extraDataList.get(i).status == 2) {
                coinTextPaint.setColor(Color.parseColor("#FFFFFFFF"))
                //绘制金币位置图
                canvas?.drawBitmap(
                    BitmapFactory.decodeResource(context.resources, R.mipmap.check_extra_coin_red_text_bg), null,
                    coinBoxRect, null
                )
            } else {
                coinTextPaint.setColor(Color.BLACK)
                //绘制金币位置图
                canvas?.drawBitmap(
                    BitmapFactory.decodeResource(context.resources, R.mipmap.check_extra_coin_grey_text_bg), null,
                    coinBoxRect, null
                )
            }
            //绘制金币文字
            val coinText = extraDataList.get(i).extra_coin.toString()
            val textX = coinBoxX + coinBoxWidth / 2f - coinTextPaint.measureText(coinText) / 2
            canvas?.drawText(coinText, textX, coinBoxY + AppUtil.dpToPx(context, 8f), coinTextPaint)
        }
    }


    /**
     * itemCount follows the list size, so drawItems only indexes entries that exist. checkedCount
     * counts entries with status 2 wherever they appear in the list.
     */
    fun setExtraDataList(extraDataList: List<CheckInBean.CheckInData>) {
        this.itemCount = extraDataList.size
        this.extraDataList = extraDataList
        checkedCount = extraDataList.count { it.status == 2 }
        invalidate()
    }

    private fun drawProgress(canvas: Canvas?) {
        // Nothing is filled until at least one entry is checked.
        if (checkedCount == 0) return
        val spacing = (viewWidth - itemCount * itemWidth) / (itemCount + 1)
        // 计算已填充宽度
        var fillWidth = 0f
        // The fill ends at the center of box checkedCount - 1, and the one-box branch gives the
        // same value as the general formula. With the spacing example above, 3 checked gives 9.75
        // + 2 × 55.75 + 23 = 144.25 px. The length depends only on how many entries are checked,
        // not on which ones.
        if (checkedCount == 1) {
            fillWidth = spacing + itemWidth / 2
        }else{
            // 填充到最后一个已签到方格的中心
            fillWidth = spacing + (checkedCount - 1) * (itemWidth + spacing) + itemWidth / 2
        }
        canvas?.drawRoundRect(
            0f,
            (viewHeight / 2).toFloat() - AppUtil.dpToPx(context, 2f),
            fillWidth,
            (viewHeight / 2).toFloat() + AppUtil.dpToPx(context, 2f),
            cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            progressPaint
        )
    }

    var boxClickListener: OnBoxClickListener? = null
    // 点击监听
    interface OnBoxClickListener {
    }


}
