/*
 * Shows a full-screen, non-cancelable dialog listing coin rain reward records, or an empty-state
 * image when there are none. onCreate sets up the window and attaches the inner adapter.
 * showRecords calls show() first, which runs onCreate on first use, so the views exist before they
 * are looked up. The adapter reads the outer records field directly, so new data reaches the list
 * by assigning that field and calling notifyDataSetChanged.
 */
package com.zentafen.winner.ui.reapacket

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentafen.winner.R
import com.zentafen.winner.common.bean.CoinRainRecord

class AwardRecordAlert(// 奖励记录
    context: Context,
) : Dialog(context, R.style.MyDialog) {
    private var adapter: RecordAdapter? = null
    /**
     * Read by RecordAdapter for both the count and each row; it is set only in showRecords and
     * stays unchanged when a null or empty list arrives.
     */
    var records: List<CoinRainRecord.Record>? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.setBackgroundDrawableResource(android.R.color.transparent) //背景为透明色
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            window.setGravity(Gravity.CENTER)
            window.setDimAmount(0.7f)
        }
        setContentView(R.layout.layout_award_record_alert)
        // Neither Back nor an outside tap closes the dialog; only the close button dismisses it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        adapter = RecordAdapter()
        findViewById<RecyclerView>(R.id.recordRecyclerView).setAdapter(adapter)
        findViewById<RecyclerView>(R.id.recordRecyclerView).setLayoutManager(LinearLayoutManager(getContext()))

        findViewById<ImageView>(R.id.closeButton).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    fun showRecords(list: List<CoinRainRecord.Record>?) {
        show()
        
        // A null or empty list shows the empty image and hides the list, but does not clear
        // records left by an earlier call.
        if (list == null || list.isEmpty()) {
            findViewById<ImageView>(R.id.emptyRecordView).setVisibility(View.VISIBLE)
            findViewById<RecyclerView>(R.id.recordRecyclerView).setVisibility(View.GONE)
        } else {
            findViewById<ImageView>(R.id.emptyRecordView).setVisibility(View.GONE)
            findViewById<RecyclerView>(R.id.recordRecyclerView).setVisibility(View.VISIBLE)
            records = list
            // adapter is null only before onCreate, which the show() call above has already run.
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    inner class RecordAdapter : RecyclerView.Adapter<RecordAdapter.RecordViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_award_record_item, parent, false)
            return RecordViewHolder(view)
        }

        override fun getItemCount(): Int {
            // Having no records yet gives an empty list rather than an error.
            if (records == null) return 0
            return records!!.size
        }

        override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
            holder.bind(records?.get(position), position)
        }

        inner class RecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            // 红包金额
            var rewardCoinTextView: TextView = itemView.findViewById<TextView>(R.id.recordCoinView)

            fun bind(item: CoinRainRecord.Record?, position: Int) {
                val template = rewardCoinTextView.getContext().getString(R.string.coin_reward)
                // The row number is 1-based: position 0 with a reward of 50 fills the template
                // with 1 and 50. A null item passes a null reward.
                val text = String.format(template, position + 1, item?.reward)
                rewardCoinTextView.text = text
            }
        }
    }
}
