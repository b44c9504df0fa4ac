/*
 * Floating popup that sums up today's progress. It shows coins earned today, plus completed and
 * unfinished items for one selected game's missions and for the shared playtime tasks. setMission
 * only stores its inputs, and showAt rebuilds the content from them, measures it and places the
 * popup beside the anchor. Per-game mission state comes from PlayTimeReporter. Task state comes
 * from the same per-task PrefsStore key and UTC same-day check that HeaderView writes and reads.
 */
package com.zentafen.winner.ui.baoqu

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.ads.adapter.DimenUtil
import com.ads.adapter.PlayTimeReporter
import com.ads.adapter.PlayTimeTracker
import com.zentafen.winner.R
import com.zentafen.winner.common.bean.BaoquMissions
import com.zentafen.winner.common.bean.ConfigBean
import com.zentafen.winner.common.utils.DateUtils
import com.zentafen.winner.common.utils.DensityUtils
import com.zentafen.winner.common.utils.PrefsStore

class TimeFloatingPopup(private val context: Context) {
    private val popupWindow: PopupWindow = PopupWindow(context)
    private val popupView: View = LayoutInflater.from(context).inflate(R.layout.layout_time_floating_popup, null)
    private var selectedMission: BaoquMissions.BaoquMissionGame? = null
    private var tasks: Array<ConfigBean.AppConfig.BaoquGameTask.GameTask> = arrayOf()

    init {
        popupWindow.contentView = popupView
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A transparent background together with outside touch lets a tap outside the popup close
        // it.
        popupWindow.isOutsideTouchable = true
    }

    /**
     * Call this before showAt. Nothing is read or drawn until showAt rebuilds the content.
     */
    fun setMission(mission: BaoquMissions.BaoquMissionGame?, tasks: Array<ConfigBean.AppConfig.BaoquGameTask.GameTask>) {
        selectedMission = mission
        this.tasks = tasks
    }

    fun showAt(anchor: View) {
        // Shows nothing when there is neither a mission nor any task.
        if (selectedMission == null && tasks.isEmpty()) {
            return
        }
        // Content is rebuilt before measuring so the size fits the current item lists.
        refreshContent()
        popupView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.width = popupView.measuredWidth
        popupWindow.height = popupView.measuredHeight
        var x = 0
        var y = 0
        val screenWidth = DensityUtils.getScreenWidth(context)
        val screenHeight = DensityUtils.getScreenHeight(context)
        val popupWidth = popupView.measuredWidth
        val popupHeight = popupView.measuredHeight

        // Places the popup 5 dp to the right of the anchor, or flips it to the left when it would
        // pass the screen width. For example, with a 1080 px screen, anchor.right at 900, a 300 px
        // popup and a 15 px gap, 1215 exceeds 1080, so x becomes anchor.left - 315.
        if (anchor.right + popupWidth + DimenUtil.toPxInt(5) > screenWidth) {
            x = anchor.left - popupWidth - DimenUtil.toPxInt(5)
        } else {
            x = anchor.right + DimenUtil.toPxInt(5)
        }
        // Centers the popup vertically on the anchor, clamped to the top or bottom edge. For
        // example, with anchor top 400, anchor height 100 and a 300 px popup, the offset is 100
        // and y is 300.
        if (anchor.top - (popupHeight - anchor.height) / 2 < 0) {
            y = 0
        } else if (anchor.bottom + (popupHeight - anchor.height) / 2 > screenHeight) {
            y = screenHeight - popupHeight
        } else {
            y = anchor.top - (popupHeight - anchor.height) / 2
        }
        popupWindow.showAtLocation(anchor, Gravity.TOP or Gravity.START, x, y)
    }

    private fun refreshContent() {
        val todayCoinsView = popupView.findViewById<TextView>(R.id.todayCoinsView)
        todayCoinsView.text = PlayTimeTracker.getEarningsToday().toString()
        // Both lists are cleared so that repeated shows do not pile up old items.
        popupView.findViewById<LinearLayout>(R.id.completedLayout).removeAllViews()
        popupView.findViewById<LinearLayout>(R.id.unfinishedLayout).removeAllViews()
        if (selectedMission != null) {
            selectedMission!!.config.forEach {
                val tv = TextView(context)
                tv.setTextColor(Color.BLACK)
                tv.textSize = 8F
                // Types 1 to 3 map to fixed labels. Any other type gets empty text and is never
                // added, because only types 1, 2 and 3 are placed below.
                tv.text = when (it.type) {
                    1 -> {
                        "Pass 1 times +" + it.coin
                    }
                    2 -> {
                        "Pass 2 times +" + it.coin
                    }
                    3 -> {
                        "Play 1 min +" + it.coin
                    }
                    else -> {
                        ""
                    }
                }
                // Types 1 and 2 check the pass-count reward for that count, and type 3 checks the
                // playtime reward, all for the selected game.
                if (it.type == 1) {
                    if (PlayTimeReporter.isPassTimesRewarded(selectedMission!!.game_id, 1)) {
                        addCompletedItem(tv)
                    } else {
                        addUnfinishedItem(tv)
                    }
                }
                if (it.type == 2) {
                    if (PlayTimeReporter.isPassTimesRewarded(selectedMission!!.game_id, 2)) {
                        addCompletedItem(tv)
                    } else {
                        addUnfinishedItem(tv)
                    }
                }
                if (it.type == 3) {
                    if (PlayTimeReporter.isPlayTimeRewarded(selectedMission!!.game_id)) {
                        addCompletedItem(tv)
                    } else {
                        addUnfinishedItem(tv)
                    }
                }
            }
        }

        // A task counts as completed when its last reward time falls on the current UTC day.
        tasks.forEach {
            val id = it.id
            val key = "BaoquTaskRewardTime$id"
            val lastTaskRewardTime = PrefsStore.getInstance().getLong(key, 0)
            val completed = DateUtils.isSameDayUtc(lastTaskRewardTime, System.currentTimeMillis())

            val tv = TextView(context)
            tv.setTextColor(Color.BLACK)
            tv.textSize = 8F
            tv.text = "Play all games " + it.duration + " min +" + it.coins + " coins"
            if (completed) {
                addCompletedItem(tv)
            } else {
                addUnfinishedItem(tv)
            }
        }
    }

    /**
     * Caps the list at three rows. A third item has its text replaced by "...", and later items
     * are dropped. For example, items a, b, c and d show as a, b and "...".
     */
    fun addCompletedItem(textView: TextView) {
        if (popupView.findViewById<LinearLayout>(R.id.completedLayout).childCount == 2) {
            textView.text = "..."
        }
        if (popupView.findViewById<LinearLayout>(R.id.completedLayout).childCount < 3) {
            popupView.findViewById<LinearLayout>(R.id.completedLayout).addView(textView)
        }
    }

    /**
     * Applies the same three-row cap and "..." marker to the unfinished list.
     */
    fun addUnfinishedItem(textView: TextView) {
        if (popupView.findViewById<LinearLayout>(R.id.unfinishedLayout).childCount == 2) {
            textView.text = "..."
        }
        if (popupView.findViewById<LinearLayout>(R.id.unfinishedLayout).childCount < 3) {
            popupView.findViewById<LinearLayout>(R.id.unfinishedLayout).addView(textView)
        }
    }
}
