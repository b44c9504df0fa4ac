/*
 * Bare holder; BaoquMissionAdapter looks up row views by id at each bind.
 */
package com.zentafen.winner.ui.baoqu

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BaoquMissionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
