/*
 * Binds a list of daily check-in entries to RecyclerView rows. Each row is styled by whether it is
 * the day given as today, by its status and by a stored count of check-in ad clicks. A row that
 * can be checked in today gets a highlight and a shake that repeats every second. That loop is
 * tied to the row's view tag, so rebinding the row or tapping it stops the shake. Clicks are
 * passed on only for today's row, to the listener set through addItemListener or onItemListener.
 */
package com.zentafen.winner.ui.missions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ads.adapter.Analytics
import com.ads.adapter.CurrencyFormatter
import com.zentafen.winner.R
import com.zentafen.winner.common.bean.CheckInBean.CheckInData
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.config.Constant
import com.zentafen.winner.widget.LuckyTextView

class CheckInAdapter(
    private val checkInList: List<CheckInData>,
    private var today: Int
) : RecyclerView.Adapter<CheckInAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Stays null until a listener is set, and until then taps on today's row are dropped.
     */
    var onItemListener: OnItemListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_item_check_in, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = checkInList.size

    /**
     * Rows are recycled, so each view this method may change is first reset to a default state
     * before the day-specific branches adjust it.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data: CheckInData = checkInList[position]
        holder.itemView.findViewById<ImageView>(R.id.freeCashIcon).visibility = View.GONE

        // A draw_status above zero shows the cash icon; zero or a negative value leaves it hidden
        // after the reset above.
        if (data.draw_status > 0) {
            holder.itemView.findViewById<ImageView>(R.id.freeCashIcon).visibility = View.VISIBLE
        }

        holder.itemView.findViewById<ImageView>(R.id.iconView).setImageResource(R.mipmap.ic_task_check_in_coins)
        holder.itemView.findViewById<LuckyTextView>(R.id.dayTextView).visibility = View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.day_x2).visibility = View.INVISIBLE
        Logger.debug("update today checkin status:" + data.day)
        holder.itemView.findViewById<ImageView>(R.id.doneMask).visibility = View.GONE
        holder.itemView.findViewById<ImageView>(R.id.maskImg).visibility = View.GONE
        if (data.day == today) {
            val adClickedCount =
                PrefsStore.getInstance().getInt("checkin_ad_click_count", 0)
            Logger.debug("update today checkin status, adclicked=$adClickedCount")
            Logger.debug("check->", "adapter adClickCount=$adClickedCount")
            Logger.debug("check->", "data.status=" + data.status)
            holder.itemView.findViewById<LuckyTextView>(R.id.dayTextView).text =
                holder.itemView.context.getString(R.string.today)
            // On today's row, status 2 or higher shows the done masks unless the stored ad-click
            // count offers a bonus. A count of 0 swaps in the play icon with an x2 label, and a
            // count of 1 on day 7 or earlier gives x4. Any other case, such as a count of 1 on day
            // 8 or a count of 2, keeps the masks.
            if (data.status >= 2) {
                holder.itemView.findViewById<ImageView>(R.id.doneMask).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.maskImg).visibility = View.VISIBLE
                if (adClickedCount == 0) {
                    holder.itemView.findViewById<ImageView>(R.id.iconView)
                        .setImageResource(R.mipmap.ic_checkin_play)
                    holder.itemView.findViewById<ImageView>(R.id.doneMask).visibility = View.GONE
                    holder.itemView.findViewById<ImageView>(R.id.maskImg).visibility = View.GONE
                    holder.itemView.findViewById<LuckyTextView>(R.id.dayTextView).visibility =
                        View.GONE
                    holder.itemView.findViewById<TextView>(R.id.day_x2).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.day_x2).text = "x2"
                } else if (adClickedCount == 1 && today <= 7) {
                    holder.itemView.findViewById<ImageView>(R.id.iconView)
                        .setImageResource(R.mipmap.ic_checkin_play)
                    holder.itemView.findViewById<ImageView>(R.id.doneMask).visibility = View.GONE
                    holder.itemView.findViewById<ImageView>(R.id.maskImg).visibility = View.GONE
                    holder.itemView.findViewById<LuckyTextView>(R.id.dayTextView).visibility =
                        View.GONE
                    holder.itemView.findViewById<TextView>(R.id.day_x2).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.day_x2).text = "x4"
                }
            }
        } else {
            holder.itemView.findViewById<LuckyTextView>(R.id.dayTextView).text =
                holder.itemView.context.getString(R.string.check_in_day, data.day)
            // Other days show the masks only when status is exactly 2, while today's row above
            // uses 2 or higher.
            holder.itemView.findViewById<ImageView>(R.id.doneMask).visibility =
                if (data.status == 2) View.VISIBLE else View.GONE
            holder.itemView.findViewById<ImageView>(R.id.maskImg).visibility =
                if (data.status == 2) View.VISIBLE else View.GONE
        }
        val extraRewardTV: TextView = holder.itemView.findViewById(
            R.id.extraReward
        )
        if (data.extra_coin <= 0 && data.extra_cash <= 0) {
            extraRewardTV.visibility = View.INVISIBLE
        } else if (data.extra_coin > 0) {
            extraRewardTV.text = data.extra_coin.toString()
            extraRewardTV.visibility = View.VISIBLE
        } else {
            extraRewardTV.text =
                CurrencyFormatter.formatCurrency(data.extra_cash / Constant.Main.UNIT)
            extraRewardTV.visibility = View.VISIBLE
        }

        holder.itemView.findViewById<TextView>(R.id.extraReward).visibility = View.GONE

        holder.itemView.findViewById<TextView>(R.id.coinTextView).text = data.coin.toString()

        // Resetting the tag and clearing the animation stops any shake loop left over from this
        // view's previous binding.
        holder.itemView.tag = "clearShake"
        holder.itemView.clearAnimation()

        if (data.day == today && data.status == 1) {
            holder.itemView.findViewById<ImageView>(R.id.checkInBg)
                .setBackgroundResource(R.drawable.check_can_check_today)
            holder.itemView.findViewById<View>(R.id.redDotView).visibility = View.VISIBLE
            // StringBuilder produces a new String object on each bind, so each shake loop holds a
            // token that no other binding shares.
            holder.itemView.tag = StringBuilder("shake").toString()
            shake(holder.itemView)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.checkInBg)
                .setBackgroundResource(R.drawable.bg_check_in_dialog_item)
            holder.itemView.findViewById<View>(R.id.redDotView).visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            // Taps on other days' rows are ignored; a tap on today's row also stops its shake
            // before the listener is notified.
            if (data.day == today) {
                holder.itemView.tag = "clearShake"
                holder.itemView.clearAnimation()
                Analytics.logEvent("ga_bu_task_checkin_click", data.day.toString())
                onItemListener?.onItemClick(data)
            }
        }
    }

    // Shakes the view every second until it is tagged "clearShake" or given a new tag
    private fun shake(targetView: View) {
        val token = targetView.tag
        targetView.postDelayed({
            // The token is compared by identity. If the row has been rebound and given a new
            // "shake" string, the old loop sees a different object and ends, which leaves one loop
            // per view.
            if ("clearShake" == targetView.tag || token !== targetView.tag) return@postDelayed
            targetView.startAnimation(AnimationUtils.loadAnimation(targetView.context, R.anim.shake_anim))
            // Each pass posts the next one, so the loop needs no separate timer and ends only
            // through the tag check above.
            shake(targetView)
        }, 1000)
    }

    /**
     * Replaces any earlier listener, which has the same effect as assigning onItemListener
     * directly.
     */
    fun addItemListener(listener: OnItemListener) {
        onItemListener = listener
    }

    interface OnItemListener {
        fun onItemClick(data: CheckInData)
    }
}
