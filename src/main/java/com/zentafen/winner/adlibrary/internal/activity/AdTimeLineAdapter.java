/*
 * RecyclerView adapter that lists an array of HTML strings as numbered timeline steps.
 * getItemViewType asks TimelineView for a line type from the position and item count.
 * onCreateViewHolder passes that type into the holder, so each marker is drawn for its place in
 * the list. onBindViewHolder sets a grey circle marker numbered from 1 and renders the text with
 * Html.fromHtml.
 */
package com.zentafen.winner.adlibrary.internal.activity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zentafen.winner.adlibrary.R;
import com.zentafen.winner.adlibrary.internal.view.TimelineView;

public class AdTimeLineAdapter extends RecyclerView.Adapter<AdTimeLineAdapter.AdTimeLineViewHolder> {
    public static class AdTimeLineViewHolder extends RecyclerView.ViewHolder {
        TimelineView mTimeLineView;
        TextView mAdContextTextView;

        /**
         * viewType is the timeline line type, applied once at creation; RecyclerView reuses
         * holders only within the same view type, so the line shape stays correct on recycling.
         */
        public AdTimeLineViewHolder(View itemView, int viewType) {
            super(itemView);
            mTimeLineView = itemView.findViewById(R.id.time_marker);
            mTimeLineView.setLineType(viewType);
            mAdContextTextView = itemView.findViewById(R.id.ad_context_view);
        }
    }

    public AdTimeLineAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the whole list and redraws all rows; passing null yields an empty list.
     */
    public void setmAdContents(String[] mAdContents) {
        this.mAdContents = mAdContents;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    @Override
    public AdTimeLineAdapter.AdTimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_ad_time_line, parent, false);
        return new AdTimeLineViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(AdTimeLineAdapter.AdTimeLineViewHolder holder, int position) {
        // position + 1 numbers the steps 1, 2, 3 rather than from zero.
        holder.mTimeLineView.setMarker(ContextCompat.getDrawable(mContext, R.drawable.shape_solid_grey_circle), ContextCompat.getColor(mContext, R.color.black), position + 1);
        holder.mAdContextTextView.setText(Html.fromHtml(mAdContents[position]));
    }

    @Override
    public int getItemCount() {
        return mAdContents == null ? 0 : mAdContents.length;
    }

    private Context mContext;
    private String[] mAdContents;
}
