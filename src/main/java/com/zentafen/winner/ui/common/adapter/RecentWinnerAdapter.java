/*
 * Shows recent cash-out winners as rows with a formatted amount, circular avatar, nickname, time
 * and sign-in day count. setWinners replaces the list and addWinners appends to it, and each
 * redraws all rows. Binding reads one winner per position and formats its fields through resource
 * strings and helper formatters.
 */
package com.zentafen.winner.ui.common.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zentafen.winner.R;
import com.zentafen.winner.common.bean.RecentWinnerBean;
import com.zentafen.winner.common.utils.DateUtils;
import com.ads.adapter.CurrencyFormatter;

import java.util.ArrayList;
import java.util.List;

public class RecentWinnerAdapter extends RecyclerView.Adapter<RecentWinnerAdapter.ViewHolder> {

    /**
     * addWinners appends to whichever list setWinners stored, so that list must be mutable; the
     * initial empty list gives zero rows.
     */
    private List<RecentWinnerBean.RecentWinner> winners = new ArrayList<>();

    public void setWinners(List<RecentWinnerBean.RecentWinner> winners) {
        this.winners = winners;
        notifyDataSetChanged();
    }

    public void addWinners(List<RecentWinnerBean.RecentWinner> winners) {
        this.winners.addAll(winners);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_recent_winner, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RecentWinnerBean.RecentWinner winner = winners.get(position);

        // The amount returned by CurrencyFormatter becomes the format argument of the cash_out
        // resource string.
        holder.titleView.setText(holder.titleView.getContext().getString(R.string.cash_out
                , CurrencyFormatter.formatCurrencyForCountry(winner.getCash_num(), 2)));
        // The placeholder picture shows until the avatar loads, and circleCrop makes it round. The
        // request follows the avatar view's lifecycle.
        Glide.with(holder.avatarView)
                .load(winner.getAvatar_url())
                .placeholder(R.mipmap.my_picture)
                .circleCrop()
                .into(holder.avatarView);
        holder.userNameView.setText(winner.getNick_name());
        holder.userTimeView.setText(DateUtils.formatTimestamp(winner.getGet_time()));
        // The sign-in count fills the winner_check_day string first, then the result is parsed as
        // HTML so any markup in that resource shows styled.
        holder.checkDaysView.setText(Html.fromHtml(holder.checkDaysView.getContext().getString(R.string.winner_check_day, winner.getSign_num())));
    }

    @Override
    public int getItemCount() {
        return winners.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title_view)
        TextView titleView;
        @BindView(R.id.avatar_view)
        ImageView avatarView;
        @BindView(R.id.user_name_view)
        TextView userNameView;
        @BindView(R.id.user_time_view)
        TextView userTimeView;
        @BindView(R.id.check_days_view)
        TextView checkDaysView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
