/*
 * Shows a row of circular winner avatars. setWinners swaps in the list and redraws all rows, each
 * row view is inflated without being attached to its parent, and each bind loads that winner's
 * avatar through Glide.
 */
package com.zentafen.winner.ui.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zentafen.winner.R;
import com.zentafen.winner.common.bean.RecentWinnerBean;

import java.util.ArrayList;
import java.util.List;

public class MeRecentWinnerAdapter extends RecyclerView.Adapter<MeRecentWinnerAdapter.ViewHolder> {

    private List<RecentWinnerBean.RecentWinner> winners = new ArrayList<>();

    /**
     * Keeps the caller's list itself rather than a copy, so the row count follows that list;
     * notifyDataSetChanged makes every visible row rebind.
     */
    public void setWinners(List<RecentWinnerBean.RecentWinner> winners) {
        this.winners = winners;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_me_recent_winner_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RecentWinnerBean.RecentWinner winner = winners.get(position);
        // Loading with the holder's view ties the request to that view's lifecycle. The default
        // picture shows while loading, and circleCrop clips the image to a circle.
        Glide.with(holder.avatarView)
                .load(winner.getAvatar_url())
                .placeholder(R.mipmap.me_winner_default_picture)
                .circleCrop()
                .into(holder.avatarView);
    }

    @Override
    public int getItemCount() {
        return winners.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recent_winner_image)
        ImageView avatarView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
