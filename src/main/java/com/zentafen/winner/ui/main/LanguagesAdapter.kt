/*
 * Lists language names and marks the entry at selectIndex with a visible check icon and blue text;
 * the other entries get gray text and a hidden icon. selectIndex is fixed at construction, so the
 * highlight cannot move within one adapter. A tap on an item's row is passed to the registered
 * listener as that row's bound position.
 */
package com.zentafen.winner.ui.main

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentafen.winner.R

class LanguagesAdapter(private val languages: ArrayList<String>, private val selectIndex: Int) :
    RecyclerView.Adapter<LanguagesAdapter.ViewHolder>() {
    /**
     * Read when a tap happens, so it can be set after binding. When it is null, taps do nothing.
     */
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_item_language, parent, false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return languages.size
    }

    /**
     * Caches no views; onBindViewHolder looks each one up by id on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val language = languages[position]
        holder.itemView.findViewById<TextView>(R.id.tvLanguage).text = language
        holder.itemView.findViewById<ImageView>(R.id.ivChoose).visibility = View.INVISIBLE
        // Both branches set the icon and the text color because recycled rows keep the previous
        // item's state.
        if (position == selectIndex) {
            holder.itemView.findViewById<ImageView>(R.id.ivChoose).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvLanguage)
                .setTextColor(Color.parseColor("#58A7FF"))
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivChoose).visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvLanguage)
                .setTextColor(Color.parseColor("#595959"))
        }
        // Captures the position from this bind, and that value is what the listener receives.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_language_item).setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(position)
            }
        }
    }
}
