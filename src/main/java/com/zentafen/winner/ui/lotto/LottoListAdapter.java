/*
 * Feeds a RecyclerView of lotto cards and picks a layout and holder for each item from its status
 * value. The kinds are unchosen cards with optional lock masks, cards awaiting the draw with a
 * countdown, opened cards, a wall entry and a native ad slot. setCardItems replaces the list and
 * redraws everything. setSystemServerTime supplies the clock that countdown rows subtract from
 * each card's open time, so it should be set before those rows bind. Card rows forward taps to one
 * ItemClickListener with the item and its bind-time position. The ad row asks AdManager for a
 * placement and attaches the returned view through a listener that also sends analytics events.
 */
package com.zentafen.winner.ui.lotto;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentafen.winner.R;
import com.zentafen.winner.adlibrary.AdContainer;
import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.AdListener;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.AdSize;
import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.bean.AdConfigBean;
import com.zentafen.winner.common.bean.LottoCardBean;
import com.zentafen.winner.common.utils.LogUtils;
import com.zentafen.winner.common.utils.PrefsStore;
import com.ads.adapter.AppUtil;
import com.ads.adapter.LottoCountDownManager;
import com.ads.adapter.Analytics;
import com.ads.adapter.ViewEffects;

import java.lang.ref.WeakReference;
import java.util.List;

public class LottoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes. getItemViewType returns a card's status directly, so these must match the
     * status values stored in each CardItem. A status outside 1 to 5 matches no case, and
     * onCreateViewHolder then returns null.
     */
    public static final int AD = 5;
    private static final int NOT_CHOOSE = 1;
    private static final int WATTING_OPEN = 2;
    private static final int OPENED = 3;
    private static final int LOTTO_WALL = 4;
    private static final String reportSuffix = "lotto_messagenative";
    private List<LottoCardBean.CardItem> mCardItems;
    /**
     * Server clock used by countdown rows. It stays 0 until setSystemServerTime is called, and a
     * countdown bound before that counts the raw open time.
     */
    private long mSystemServerTime = 0;

    private Context mContext;

    private ItemClickListener onItemClickListener;

    public LottoListAdapter(Context context) {
        mContext = context;
    }

    /**
     * The previous list is cleared before the new one is swapped in, so a list the caller kept
     * from an earlier call is emptied. Passing null makes getItemCount return 0, and
     * notifyDataSetChanged rebinds every row.
     */
    public void setCardItems(List<LottoCardBean.CardItem> cardItems) {
        if (mCardItems != null) {
            mCardItems.clear();
        }
        mCardItems = cardItems;
        notifyDataSetChanged();
    }

    /**
     * Only stores the value; rows already bound keep the countdown started with the old value
     * until they are bound again.
     */
    public void setSystemServerTime(long systemServerTime){
        mSystemServerTime = systemServerTime;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Each case inflates its own layout with attachToRoot false, because RecyclerView attaches
        // the item view itself.
        switch (viewType) {
            case NOT_CHOOSE:
                viewHolder = new MaskViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lotto_list_adapter, parent, false));
                break;
            case WATTING_OPEN:
                viewHolder = new CountdownViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_choose_lotto_card_holder, parent, false));
                break;
            case OPENED:
                viewHolder = new OpenedViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lotto_opened_holder, parent, false));
                break;
            case LOTTO_WALL:
                viewHolder = new WallViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lotto_wall, parent, false));
                break;
            case AD:
                viewHolder = new AdViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_native_banner_layout, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Every type, AD included, reads a CardItem at this position, so an ad slot occupies an
        // entry in mCardItems whose status is AD.
        LottoCardBean.CardItem cardItem = mCardItems.get(position);
        switch (viewType) {
            case NOT_CHOOSE:
                MaskViewHolder maskViewHolder = (MaskViewHolder) holder;
                maskViewHolder.bindItem(cardItem, position);

                // The listener captures position as it was at bind time. It is replaced whenever
                // the row is rebound, for example after notifyDataSetChanged.
                maskViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != onItemClickListener) {
                            onItemClickListener.onItemClick(cardItem, position);
                        }
                    }
                });
                ViewEffects.addPressEffect(maskViewHolder.itemView);
                break;
            case WATTING_OPEN:
                CountdownViewHolder countdownViewHolder = (CountdownViewHolder) holder;
                countdownViewHolder.bindItem(cardItem, position,mSystemServerTime);

                countdownViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != onItemClickListener) {
                            onItemClickListener.onItemClick(cardItem, position);
                        }
                    }
                });
                ViewEffects.addPressEffect(countdownViewHolder.itemView);
                break;
            case OPENED:
                OpenedViewHolder openedViewHolder = (OpenedViewHolder) holder;
                openedViewHolder.bindItem(cardItem, position);
                openedViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != onItemClickListener) {
                            onItemClickListener.onItemClick(cardItem, position);
                        }
                    }
                });
                ViewEffects.addPressEffect(openedViewHolder.itemView);
                break;
            case LOTTO_WALL:
                WallViewHolder wallViewHolder = (WallViewHolder) holder;
                // The wall row binds no data of its own; it only forwards taps.
                wallViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != onItemClickListener) {
                            onItemClickListener.onItemClick(cardItem, position);
                        }
                    }
                });
                ViewEffects.addPressEffect(wallViewHolder.itemView);
                break;
            case AD:
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                // Ad rows ignore cardItem and start a fresh placement load on every bind.
                adViewHolder.bindData();
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list, before the first setCardItems, counts as empty, so RecyclerView calls
        // neither getItemViewType nor onBindViewHolder then.
        return mCardItems == null ? 0 : mCardItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mCardItems.get(position).getStatus();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        onItemClickListener = itemClickListener;
    }

    /**
     * Implemented by the host to react to card taps. The adapter checks for null, so with no
     * listener set, taps are simply ignored.
     */
    public interface ItemClickListener {
        void onItemClick(LottoCardBean.CardItem cardItem, int position);
    }

    /**
     * 卡槽未选择的ViewHolder
     */
    private static class MaskViewHolder extends RecyclerView.ViewHolder {
        private ImageView backgroundView;
        private View maskView;

        private MaskViewHolder(View itemView) {
            super(itemView);
            backgroundView = itemView.findViewById(R.id.lotto_card_bg_image_view);
            maskView = itemView.findViewById(R.id.mask_view);
        }

        /**
         * Position 0 is always unlocked. Positions 1 and 3 show their own artwork and show the
         * lock mask unless the preference lotto_card_position_<n> is true. Every other position, 2
         * included, shows the first card's artwork with no mask. Example: position 1 with no
         * stored flag gives lotto_card_2 with the mask visible.
         */
        private void bindItem(LottoCardBean.CardItem cardItem, int position) {
            boolean isScratchCard = isPositionUnlocked(position);
            // Reset first because holders are reused; a recycled row that showed the mask would
            // otherwise keep it.
            maskView.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    backgroundView.setImageResource(R.mipmap.lotto_card_1);
                    break;
                case 1:
                    backgroundView.setImageResource(R.mipmap.lotto_card_2);
                    maskView.setVisibility(isScratchCard ? View.GONE : View.VISIBLE);
                    break;
                case 3:
                    backgroundView.setImageResource(R.mipmap.lotto_card_3);
                    maskView.setVisibility(isScratchCard ? View.GONE : View.VISIBLE);
                    break;
                default:
                    maskView.setVisibility(View.GONE);
                    backgroundView.setImageResource(R.mipmap.lotto_card_1);
                    break;
            }
        }

        /**
         * Reads the stored flag for this index, defaulting to false. Index 0 ignores the flag and
         * always reports unlocked.
         */
        private boolean isPositionUnlocked(int index) {
            boolean isUnlocked = PrefsStore.getInstance().getBoolean("lotto_card_position_" + index, false);
            return (index == 0 ? true : isUnlocked);
        }
    }

    private static class CountdownViewHolder extends RecyclerView.ViewHolder {
        private ImageView backgroundView;
        private LottoBallView ballView;
        private TextView countdownView;

        private CountdownViewHolder(View itemView) {
            super(itemView);
            backgroundView = itemView.findViewById(R.id.lotto_card_bg_image_view);
            ballView = itemView.findViewById(R.id.lotto_ball_view);
            countdownView = itemView.findViewById(R.id.lotto_open_countdown_time);
        }

        /**
         * Draws the picked numbers as balls and restarts the countdown. It then chooses artwork by
         * position with the same mapping as unchosen rows, but without any mask.
         */
        private void bindItem(LottoCardBean.CardItem cardItem, int position,long systemServerTime) {
            ballView.addBallViews(ballView.getContext(), cardItem.getPickedLottoNumber());
            startCountdown(cardItem.getOpen_time(),systemServerTime);

            switch (position) {
                case 0:
                    backgroundView.setImageResource(R.mipmap.lotto_card_1);
                    break;
                case 1:
                    backgroundView.setImageResource(R.mipmap.lotto_card_2);
                    break;
                case 3:
                    backgroundView.setImageResource(R.mipmap.lotto_card_3);
                    break;
                default:
                    backgroundView.setImageResource(R.mipmap.lotto_card_1);
                    break;
            }
        }

        /**
         * The difference between open time and server time is multiplied by 1000 before reaching
         * the countdown manager; for example, 7200 and 3600 give 3,600,000. The manager is one
         * shared instance, so each bind restarts the same countdown. The text set here is a single
         * snapshot taken right after start, and this holder does not update it.
         */
        private void startCountdown(long endTime,long systemServerTime) {
            LottoCountDownManager.getInstance().start((endTime - systemServerTime) * 1000, true);
            countdownView.setText(LottoCountDownManager.getInstance().formatRemaining());
        }
    }

    private static class OpenedViewHolder extends RecyclerView.ViewHolder {
        private ImageView backgroundView;
        private LottoBallView ballView;

        private OpenedViewHolder(View itemView) {
            super(itemView);
            backgroundView = itemView.findViewById(R.id.lotto_card_bg_image_view);
            ballView = itemView.findViewById(R.id.lotto_ball_view);
        }

        /**
         * Same ball drawing and artwork mapping as the countdown row, without a countdown.
         */
        private void bindItem(LottoCardBean.CardItem cardItem, int position) {
            ballView.addBallViews(ballView.getContext(), cardItem.getPickedLottoNumber());

            switch (position) {
                case 0:
                    backgroundView.setImageResource(R.mipmap.lotto_card_1);
                    break;
                case 1:
                    backgroundView.setImageResource(R.mipmap.lotto_card_2);
                    break;
                case 3:
                    backgroundView.setImageResource(R.mipmap.lotto_card_3);
                    break;
                default:
                    backgroundView.setImageResource(R.mipmap.lotto_card_1);
                    break;
            }
        }
    }

    /**
     * 乐透墙
     */
    private static class WallViewHolder extends RecyclerView.ViewHolder {

        public WallViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inner, non-static holder. ButterKnife.bind fills its adsView through
     * LottoListAdapter$AdViewHolder_ViewBinding, which requires ad_container in the layout.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ad_container)
        FrameLayout adsView;
        public AdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(){
            // The smart-banner size is replaced at once by a fixed size of -1 by 158; only the
            // second value reaches loadPlacement.
            AdSize adSize = AdSize.SMART_BANNER;
            adSize = new AdSize(-1, 158);
            // Hidden while empty, so a fresh holder takes no space before an ad arrives. A
            // recycled holder that still holds an ad view stays visible.
            adsView.setVisibility(adsView.getChildCount() == 0 ? View.GONE : View.VISIBLE);
            // Each bind issues a new load with a new listener, so a holder bound several times can
            // receive several onAdLoaded calls. The placement name here differs from the name used
            // in the chance and impression reports.
            AdManager.getInstance().loadPlacement("letto_messagenative", adSize, new AdLoadListener(this));
            AppUtil.reportAdPlacementChance("lottobigbanner");
        }

        /**
         * Holds the holder weakly, so a pending ad load does not keep a recycled or discarded row
         * alive. Only onAdLoaded checks the reference.
         */
        private class AdLoadListener extends AdListener {
            WeakReference<AdViewHolder> holder;

            public AdLoadListener(AdViewHolder viewHolder) {
                holder = new WeakReference<>(viewHolder);
            }

            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit adUnit) {
                super.onAdRequested(adUnit);
                // Each callback sends one analytics event named after its stage, carrying the ad
                // unit's platform and id.
                Analytics.trackEvent("ga_pv_task", "ga_ad_request_lotto_messagenative", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdFailed(AdError adError, AdConfigBean.AdConfig.AdUnit adUnit) {
                LogUtils.error("failed to load");
                Analytics.trackEvent("ga_pv_task", "ga_ad_fail_lotto_messagenative", adUnit.platform, adUnit.ad_id, adError.code, adError.message);
            }

            @Override
            public void onAdLoaded(AdContainer container, boolean override) {
                AdViewHolder viewHolder = holder.get();
                // Stops if the holder was garbage-collected before the ad arrived.
                if (viewHolder == null) return;
                adsView.setVisibility(View.VISIBLE);
                container.setVisibility(178);
                View v = container.getView();
                // If the first child is already this exact ad view, nothing is re-added and no
                // impression is reported, so repeated loads of the same view are not counted
                // twice.
                if (adsView.getChildCount() > 0) {
                    final View lastView = adsView.getChildAt(0);
                    if (lastView == v) {
                        LogUtils.info("mainadapter:same ad view already exists");
                        return;
                    }
                }

                // The old ad is removed, and the new view is detached from any other parent, since
                // Android throws IllegalStateException when adding a view that already has a
                // parent.
                adsView.removeAllViews();
                if (v.getParent() != null) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                // The cast requires adsView's parent to use FrameLayout.LayoutParams. The bottom
                // margin is 10 dp in pixels, for example 30 px at density 3.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adsView.getLayoutParams();
                layoutParams.bottomMargin = AppUtil.dpToPx(AppGlobals.getApplication(), 10.0F);
                adsView.addView(v, params);
                adsView.setLayoutParams(layoutParams);
                // Impression and show events are sent only after the view is attached.
                AppUtil.reportAdPlacementImpression("lottobigbanner");
                Analytics.trackEvent("ga_pv_task", "ga_ad_show_lotto_messagenative", container.getPlatform(), container.getAdId(), override);
            }

            @Override
            public void onAdShown(AdConfigBean.AdConfig.AdUnit adUnit) {
                LogUtils.info("ad clicked");
                Analytics.trackEvent("ga_pv_task", "ga_ad_click_lotto_messagenative", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onVideoFinished(AdConfigBean.AdConfig.AdUnit adUnit) {
                Analytics.trackEvent("ga_pv_task", "ga_ad_playvideofinished_lotto_messagenative", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdClosed(AdConfigBean.AdConfig.AdUnit adUnit) {
                super.onAdClosed(adUnit);
                Analytics.trackEvent("ga_pv_task", "ga_ad_close_lotto_messagenative", adUnit.platform, adUnit.ad_id);
            }
        }
    }
}
