/*
 * Lists inbox messages, tints the first unread number of rows, and draws each row as either a
 * plain subject-and-body card or a game card with a cover and play button. The card is chosen by
 * whether the message has a scenario id. For game cards, binding searches StatusManager's home
 * configs, including the children of carousel entries, for a matching cover. setUnread and the
 * list setters share the state read during binding, and setUnread does not redraw on its own.
 */
package com.zentafen.winner.ui.common.adapter;

import android.text.TextUtils;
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
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.HomeConfigBean;
import com.zentafen.winner.common.bean.MessageBean;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.ui.base.BaseActivity;
import com.ads.adapter.GameLauncher;
import com.ads.adapter.LottoNavigator;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageBoxAdapter extends RecyclerView.Adapter<MessageBoxAdapter.ViewHolder> {

    /**
     * addWinners appends into this same list, so a list passed to setWinners must allow additions.
     */
    private List<MessageBean.Message> winners = new ArrayList<>();
    private DateFormat formatter = DateFormat.getDateInstance();

    public void setWinners(List<MessageBean.Message> winners) {
        this.winners = winners;
        notifyDataSetChanged();
    }

    public void addWinners(List<MessageBean.Message> winners) {
        this.winners.addAll(winners);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_message_box, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessageBean.Message message = winners.get(position);
        // The first "unread" messages get a highlighted background
        if(position < unread) {
            holder.gameContentView.setBackgroundColor(0xffeeffff);
            holder.plainLayout.setBackgroundColor(0xffeeffff);
        } else {
            holder.gameContentView.setBackgroundColor(0xffffffff);
            holder.plainLayout.setBackgroundColor(0xffffffff);
        }

        // The timestamp is treated as seconds and scaled to milliseconds, so 1,500 becomes
        // 1,500,000; the long literal makes the product long.
        holder.timeView.setText(formatter.format(new Date(message.getTime_stamps() * 1000L)));

        // A null or empty scenario id means a plain message.
        if(TextUtils.isEmpty(message.getScenario_id())) {
            holder.plainLayout.setVisibility(View.VISIBLE);
            holder.gameLayout.setVisibility(View.GONE);

            holder.titleView.setText(message.getSubject());
            holder.descView.setText(message.getContent());
        } else {
            holder.plainLayout.setVisibility(View.GONE);
            holder.gameLayout.setVisibility(View.VISIBLE);

            List<HomeConfigBean.HomeConfig> configs = StatusManager.getInstance().getHomeConfigs();
            // Clearing cancels any Glide load still pending from a message this recycled holder
            // showed before. The unloaded card image then stays if no config matches.
            Glide.with(holder.itemView.getContext()).clear(holder.coverView);
            holder.coverView.setImageResource(R.mipmap.img_card_unloaded);
            // The loop never ends early, so when several configs match, the later load replaces
            // the earlier one on the same view.
            for (HomeConfigBean.HomeConfig config : configs) {
                if ("GAME".equals(config.type) && message.getScenario_id().equals(config.game_id)) {
                    Glide.with(holder.itemView.getContext())
                            .load(config.cover)
                            .placeholder(R.mipmap.img_card_unloaded)
                            .error(R.mipmap.img_card_unloaded)
                            .into(holder.coverView);
                    continue;
                }
                // On reaching this check with the flag on, a lotto id is rewritten to mega on the
                // message itself, so the later checks, the play button and later binds all see
                // mega.
                if (LottoNavigator.isMegaMissionEnabled() && "lotto".equals(message.getScenario_id())) {
                    message.setScenario_id("mega");
                }
                Logger.debug("Tavrin", message.getScenario_id(), config.type, config.cover);
                // Only the message side is upper-cased before comparing, so a lotto id matches a
                // LOTTO type.
                if (message.getScenario_id().toUpperCase().equals(config.type)) {
                    Glide.with(holder.itemView.getContext())
                            .load(config.cover)
                            .placeholder(R.mipmap.img_card_unloaded)
                            .error(R.mipmap.img_card_unloaded)
                            .into(holder.coverView);
                    continue;
                }
                // break stops at the first matching carousel child, but the outer loop still goes
                // on.
                if ("CAROUSEL".equals(config.type) && config.list != null) {
                    for (HomeConfigBean.HomeConfig child : config.list) {
                        if (message.getScenario_id().toUpperCase().equals(child.type)) {
                            Glide.with(holder.itemView.getContext())
                                    .load(child.cover)
                                    .placeholder(R.mipmap.img_card_unloaded)
                                    .error(R.mipmap.img_card_unloaded)
                                    .into(holder.coverView);
                            break;
                        }
                    }
                }
            }

            // The id is read at click time. Nothing happens unless the row's context is a
            // BaseActivity.
            holder.playButton.setOnClickListener((v) -> {
                if (holder.itemView.getContext() instanceof BaseActivity && !TextUtils.isEmpty(message.getScenario_id())) {
                    GameLauncher.openTarget((BaseActivity) holder.itemView.getContext(), message.getScenario_id(), false);
                }
            });
            holder.gameDescView.setText(message.getContent());
        }
    }

    @Override
    public int getItemCount() {
        return winners.size();
    }

    /**
     * Number of leading rows drawn as unread; zero until setUnread is called.
     */
    private int unread;

    /**
     * Visible rows change only on their next bind, so callers must trigger a redraw themselves.
     */
    public void setUnread(int unread) {
        this.unread = unread;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.timeView)
        TextView timeView;
        @BindView(R.id.gameLayout)
        View gameLayout;
        @BindView(R.id.plainLayout)
        View plainLayout;
        @BindView(R.id.playButton)
        View playButton;
        @BindView(R.id.title_view)
        TextView titleView;
        @BindView(R.id.descView)
        TextView descView;
        @BindView(R.id.coverView)
        ImageView coverView;
        @BindView(R.id.gameDescView)
        TextView gameDescView;
        @BindView(R.id.gameContentView)
        View gameContentView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
