/*
 * Lays out six box items over a SegmentProgressView and sets each box's look from a state code.
 * updateItem sets one box's number, halo, enabled flag and delayed shake, and keeps a pending
 * shake handle per box so a repeated call replaces it. A click on a box is mapped to an index from
 * 0 to 5 and forwarded to mListener. The segment methods pass data straight to the child view, and
 * the two item methods hide one group of three boxes.
 */
package com.zentafen.winner.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ads.adapter.AppUtil
import com.ads.adapter.Disposable
import com.ads.adapter.MathUtils
import com.ads.adapter.OnItemClickListener
import com.ads.adapter.Scheduler
import com.zentafen.winner.R

class BoxProgressView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defAttr: Int = 0) : LinearLayout(context, attr, defAttr) {

    val TREASEBOX_STATE_UNAVAILABLE = 1// 不可选择
    val TREASEBOX_STATE_AVAILABLE = 2 // 可选择，摇晃
    val TREASEBOX_STATE_OPENED = 3 // 已开启

    /**
     * One slot per box, indexed like updateItem, holding that box's pending delayed shake if there
     * is one.
     */
    var shakeDisposables: Array<Disposable?> = Array(6) { null }

    init {
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // so every later findViewById here reaches them.
        LayoutInflater.from(context).inflate(R.layout.layout_box_progress_view, this, true)
        arrayOf<View>(findViewById(R.id.item_1), findViewById(R.id.item_2), findViewById(R.id.item_3),
                findViewById(R.id.item_4), findViewById(R.id.item_5), findViewById(R.id.item_6)
        ).forEach { view ->
            view.setOnClickListener(ItemClickListener(view, this))
        }

        val segmentProgressView = findViewById<SegmentProgressView>(R.id.segmentProgressView)
        // SegmentProgressView reads progressPadding before its findCurrentSegment rewrites it, so
        // this value only shapes its first draw.
        segmentProgressView.progressPadding = AppUtil.dpToPx(context, 30f)
    }

    /**
     * mListener is read when the click happens, so the owner may set it after the view is built.
     */
    private class ItemClickListener(val itemView: View, val boxView: BoxProgressView) : View.OnClickListener {
        override fun onClick(v: View) {
            // item_1 to item_6 report 0 to 5, the index updateItem draws them from. With no
            // mListener set, clicks do nothing.
            val index = when (itemView.id) {
                R.id.item_1 -> 0
                R.id.item_2 -> 1
                R.id.item_3 -> 2
                R.id.item_4 -> 3
                R.id.item_5 -> 4
                else -> 5
            }
            boxView.mListener?.onItemClick(itemView, index, null)
        }
    }

    /**
     * The views are looked up on every call, and an index outside 0..5 is ignored. Only AVAILABLE
     * shows the halo and schedules a shake 1000 units later. OPENED disables the image, and any
     * other state leaves it enabled with no halo.
     */
    fun updateItem(index: Int, state: Int, value: Int) {
        val haloList = arrayOf<ImageView>(findViewById(R.id.halo1), findViewById(R.id.halo2),
                findViewById(R.id.halo3), findViewById(R.id.halo4), findViewById(R.id.halo5), findViewById(R.id.halo6))
        val imageList = arrayOf<ImageView>(findViewById(R.id.item_image_1), findViewById(R.id.item_image_2),
                findViewById(R.id.item_image_3), findViewById(R.id.item_image_4), findViewById(R.id.item_image_5), findViewById(R.id.item_image_6))
        val textList = arrayOf<TextView>(findViewById(R.id.item_text_view1), findViewById(R.id.item_text_view2),
                findViewById(R.id.item_text_view3), findViewById(R.id.item_text_view4), findViewById(R.id.item_text_view5), findViewById(R.id.item_text_view6))
        if (index in 0..5) {
            textList[index].text = value.toString()
            haloList[index].visibility = if (state == TREASEBOX_STATE_AVAILABLE) View.VISIBLE else View.INVISIBLE
            imageList[index].isEnabled = (state != TREASEBOX_STATE_OPENED)
            if (state == TREASEBOX_STATE_AVAILABLE) {
                // Disposing the earlier handle first keeps two shakes from being queued for the
                // same box when AVAILABLE is set twice.
                shakeDisposables[index]?.dispose()
                shakeDisposables[index] = Scheduler.runDelayed({
                    imageList[index].startAnimation(AnimationUtils.loadAnimation(context, R.anim.box_shake_anim))
                }, 1000)
            } else {
                // Leaving AVAILABLE stops a running shake and cancels one that is still waiting to
                // start.
                imageList[index].clearAnimation()
                shakeDisposables[index]?.dispose()
            }
        }
    }

    fun setSegmentData(segments: List<Int>) {
        val segmentProgressView = findViewById<SegmentProgressView>(R.id.segmentProgressView)
        segmentProgressView.segments = segments
    }

    fun setSegmentProgress(progress: Int) {
        val segmentProgressView = findViewById<SegmentProgressView>(R.id.segmentProgressView)
        segmentProgressView.progress = progress
    }

    /**
     * This acts only when amount is 3. GONE removes items 4 to 6 from the layout instead of just
     * hiding them.
     */
    fun hideLastThreeItems(amount: Int) {
        if (amount == 3) {
            findViewById<LinearLayout>(R.id.item_4).visibility = View.GONE
            findViewById<LinearLayout>(R.id.item_5).visibility = View.GONE
            findViewById<LinearLayout>(R.id.item_6).visibility = View.GONE
        }
    }

    /**
     * This also acts only for amount 3. It swaps the visible group, so items 4 to 6 show and items
     * 1 to 3 are GONE.
     */
    fun showLastThreeItems(amount: Int) {
        if (amount == 3) {
            findViewById<LinearLayout>(R.id.item_1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.item_2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.item_3).visibility = View.GONE
            findViewById<LinearLayout>(R.id.item_4).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.item_5).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.item_6).visibility = View.VISIBLE
        }
    }

    fun setBonusProgress(current: Int, total: Int) {
        findViewById<TextView>(R.id.extra_text_view).text = "Extra bonus"
        val progressNumTextView: TextView = findViewById(R.id.progressNumTextView)
        progressNumTextView.visibility = View.VISIBLE
        // The first number is MathUtils.coerceAtMost(current, total), and String.format uses the
        // default locale.
        progressNumTextView.text = String.format("(%d/%d)", MathUtils.coerceAtMost(current, total), total)
    }

    /**
     * It is public so the owner can assign it at any time. ItemClickListener passes it the item
     * view, its 0-based index and null.
     */
    var mListener: OnItemClickListener? = null
}
