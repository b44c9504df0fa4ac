/*
 * Shows a grid of game entries in a RecyclerView: refreshData replaces the adapter's list and asks
 * for a full redraw, onCreateViewHolder inflates one grid cell, and onBindViewHolder hands each
 * GameInfo2 to GameViewHolder.bind. Entries of type 0 are inert placeholders with the default icon
 * and no click handling. Other entries load a remote icon, show a player count kept in Prefs under
 * the game id, and open the game when tapped.
 */
package com.zentafen.winner.ui.baoqu;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentafen.winner.R;
import com.zentafen.winner.common.utils.Logger;
import com.ads.adapter.GameImageLoader;
import com.ads.adapter.GameInfo2;
import com.ads.adapter.GameListManager;
import com.ads.adapter.Prefs;
import com.ads.adapter.RandomUtils;
import com.ads.adapter.Analytics;

import java.util.ArrayList;
import java.util.List;

public class GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own list; refreshData clears and refills it, so the list object a caller
     * passes in is never held.
     */
    private List<GameInfo2> dataList = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        Logger.debug("GameFragment", "GameFragment onCreateViewHolder");
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cmgame_sdk_item_game_grid, viewGroup, false);
        return new GameViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates GameViewHolder, whatever the view
        // type.
        GameViewHolder gameHolder = (GameViewHolder) holder;
        gameHolder.bind(dataList.get(position));
        Logger.debug("GameFragment", "GameFragment gameHolder");
    }

    public void refreshData(List<GameInfo2> dataList) {
        // Clearing before addAll replaces the items rather than appending them, and
        // notifyDataSetChanged then redraws every row because no finer change information is kept.
        this.dataList.clear();
        this.dataList.addAll(dataList);
        Logger.debug("GameFragment", "GameFragment refreshData");
        notifyDataSetChanged();
    }

    static class GameViewHolder extends RecyclerView.ViewHolder {

        private ImageView gameIcon;
        private TextView gameName;
        private TextView onlineNum;

        GameViewHolder(View itemView) {
            super(itemView);
            gameIcon = itemView.findViewById(R.id.gameIconIv);
            gameName = itemView.findViewById(R.id.gameNameTv);
            onlineNum = itemView.findViewById(R.id.onlineNumTv);
        }

        void bind(final GameInfo2 gameInfo) {
            // Placeholder rows hide the count and remove the click listener, because a recycled
            // holder may still carry the listener set for a real game.
            if (gameInfo.getType() == 0) {
                onlineNum.setVisibility(View.GONE);
                gameName.setText(gameInfo.getGameName());
                gameIcon.setImageResource(R.mipmap.cmgame_sdk_default_loading_game);
                itemView.setOnClickListener(null);
            } else {
                GameImageLoader.loadImage(gameIcon.getContext(), gameInfo.getGameIconUrl(), gameIcon, R.mipmap.cmgame_sdk_default_loading_game);
                gameName.setText(gameInfo.getGameName());
                // stored player count (seeded randomly) grows a little on every bind
                int playerCount = Prefs.getInt(gameInfo.getGameId(), RandomUtils.randomRange(10000, 20000));
                // Example: a stored 15000 plus a draw of 30 gives 15030, which is written back, so
                // scrolling the row away and back raises it again.
                playerCount += RandomUtils.randomBelow(50);
                Prefs.putInt(gameInfo.getGameId(), playerCount);
                // many_players is a format string that takes the count as its one argument.
                onlineNum.setText(String.format(onlineNum.getResources().getString(R.string.many_players), playerCount));
                onlineNum.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping an entry with an empty name does nothing: nothing is logged and
                        // no game is opened.
                        if (!TextUtils.isEmpty(gameInfo.getGameName())) {
                            Analytics.logEvent("baoqu_gamelistclick", gameInfo.getGameName());
                            GameListManager.openGame(view.getContext(), gameInfo);
                        }
                    }
                });
            }
        }
    }
}
