/*
 * Builds the content of the check-in popup: a four-column grid of days backed by
 * CheckInDialogAdapter, and a segmented bar of the days that carry extra coins. Only the secondary
 * constructor inflates the layout and wires these views, so the XML-style constructors leave the
 * view empty. Inflation must come before the grid and bar setup, because the synthetic view
 * references resolve against the inflated children.
 */
package com.zentafen.winner.ui.missions

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.zentafen.winner.R
import com.zentafen.winner.common.AppGlobals
import com.zentafen.winner.common.bean.CheckInBean
import com.zentafen.winner.segmentedbar.Segment
import com.zentafen.winner.segmentedbar.SegmentedBarView
import kotlinx.android.synthetic.main.layout_check_in_dialog.view.*

class CheckInDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    // The grid list and the bar list are separate inputs and may differ. Both start empty and are
    // replaced by copies in the secondary constructor.
    private var checkInList: List<CheckInBean.CheckInData> = mutableListOf()
    private var allCheckInList: List<CheckInBean.CheckInData> = mutableListOf()
    private var today= 1

     constructor(context: Context, allList: List<CheckInBean.CheckInData>,  list: List<CheckInBean.CheckInData>, today:Int): this(context){
        this.checkInList = list.toMutableList()
        this.allCheckInList = allList.toMutableList()
        this.today = today
        View.inflate(context, R.layout.layout_check_in_dialog, this)
        checkInGridView.layoutManager = GridLayoutManager(context,4)
        val adapter = CheckInDialogAdapter(checkInList, today)
        checkInGridView.adapter = adapter

        updateSegmentBar(segmentBarView)
    }

    // Adds one segment per day with extra_coin > 0, in list order. A segment is coloured when the
    // day's status is exactly 2 and grey otherwise, and its tag holds the coin amount as text. For
    // example, day 3 (50 coins, status 2) and day 7 (100 coins, status 1) give two segments tagged
    // "50" and "100", with only the first coloured.
    fun updateSegmentBar(barView: SegmentedBarView) {
        val mSegments: MutableList<Segment> = ArrayList()
        val mSignShowed: MutableList<Boolean> = ArrayList()
        for (ac in allCheckInList) {
            if (ac.extra_coin > 0) {
                val value: Int = ac.extra_coin
                val `val`: Int = if (ac.status == 2) {
                    Color.parseColor("#12D6E8")
                } else {
                    Color.parseColor("#E6E6E6")
                }
                val description = AppGlobals.getApplication().getString(R.string.segment_check_in_day, ac.day)
                val segment =
                    Segment("", "", `val`)
                segment.descriptionText = description
                segment.setTag(value.toString())
                // mSignShowed stays parallel to mSegments, one true per segment.
                mSignShowed.add(true)
                mSegments.add(segment)
            }
        }

        if (mSegments.size > 0) {
            // Visibility is toggled on the inflated segmentBarView, not on the barView argument;
            // the constructor passes that same view, so the two match.
            addTextView.visibility = View.VISIBLE
            segmentBarView.visibility = View.VISIBLE
            barView.setShowDescriptionText(true)
            barView.setValueSegment(0)
            barView.setSignShowed(mSignShowed)
            barView.setSegments(mSegments)
        } else {
            //没有宝箱奖励的天数,就隐藏进度条
            addTextView.visibility = View.GONE
            segmentBarView.visibility = View.GONE
        }
    }


}
