/*
 * Renders each check-in day as a grid cell whose views are all set from the day's fields and the
 * `today` value given at construction. The adapter keeps the list it receives and indexes it on
 * every bind. Each bind sets the visibility of the icon and the masks explicitly, so a recycled
 * holder never keeps state from another day.
 */
package com.zentafen.winner.ui.missions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zentafen.winner.R
import com.zentafen.winner.common.bean.CheckInBean
import kotlinx.android.synthetic.main.layout_item_check_in_dialog_new.view.*

class CheckInDialogAdapter(
    private val subList: List<CheckInBean.CheckInData>,
    private val today: Int
) :
    RecyclerView.Adapter<CheckInDialogAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.layout_item_check_in_dialog_new, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return subList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        val item = subList[pos]
        // Reset to GONE before the check, because a recycled cell may still show the icon from an
        // earlier row.
        holder.itemView.freeCashIcon.visibility = View.GONE
        if (item.draw_status > 0) {
            holder.itemView.freeCashIcon.visibility = View.VISIBLE
        }
        // Only the day equal to `today` gets the "today" label. For example, with today = 3, day 3
        // shows R.string.today and day 2 shows check_in_day formatted with 2.
        holder.itemView.dayTextView.text = if (item.day == today) {
            holder.itemView.context.getString(R.string.today)
        } else {
            holder.itemView.context.getString(R.string.check_in_day, item.day)
        }

        holder.itemView.extraReward.apply {
            visibility = View.GONE
            if (item.extra_coin > 0 || item.extra_cash > 0) {
                visibility = View.VISIBLE
                if (item.extra_coin > 0) {
                    holder.itemView.extraReward.text = item.extra_coin.toString()
                } else {
                    holder.itemView.extraReward.text = "$" + item.extra_cash/100.0f
                }
            }
        }

        holder.itemView.extraReward.visibility = View.INVISIBLE

        holder.itemView.coinTextView.text =
            holder.itemView.context.getString(R.string.x_coins, item.coin)
        // Status 2 marks a completed day, and both mask views follow that same test.
        holder.itemView.doneMask.visibility =
            if (item.status == 2) View.VISIBLE else View.GONE
        holder.itemView.maskImg.visibility = if (item.status == 2) View.VISIBLE else View.GONE
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
