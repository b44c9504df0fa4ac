/*
 * Feeds the home screen list: the first rows come from the home config list (tiles, two-tile
 * stacks, carousels, banners, refer images), the rest from the card list, whose card_type is
 * returned unchanged as the view type. upData swaps either list and redraws everything, while
 * partial refreshes arrive as payloads: 1 for lotto countdown text and "updateLoadingUrl" for game
 * loading progress. Get5000ViewHolder lends its countdown and background views to adapter fields
 * that countDown() updates every second, so bind order decides which card the ticks reach. Clicks
 * go to MainFragmentListener, to GameManager for games, or through homeConfigClick to other
 * screens.
 */
package com.zentafen.winner.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.zentafen.winner.R;
import com.zentafen.winner.adlibrary.AdContainer;
import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.AdListener;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.AdSize;
import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.bean.AdConfigBean;
import com.zentafen.winner.common.bean.HomeConfigBean;
import com.zentafen.winner.common.bean.HomeDataBean;
import com.zentafen.winner.common.utils.DensityUtils;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.NetworkUtils;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.common.utils.ToastUtils;
import com.zentafen.winner.config.AppConfig;
import com.zentafen.winner.config.ConfigManager;
import com.zentafen.winner.hybrid.BrowserActivity;
import com.zentafen.winner.ui.base.BaseActivity;
import com.zentafen.winner.ui.game.GameInterface;
import com.zentafen.winner.ui.game.GameManager;
import com.zentafen.winner.ui.reapacket.RedPacketWelcomeActivity;
import com.zentafen.winner.widget.CircleProgressView;
import com.zentafen.winner.widget.StrokeTextView;
import com.synnapps.carouselview.CarouselView;
import com.ads.adapter.AppReferHelper;
import com.ads.adapter.AppUtil;
import com.ads.adapter.CurrencyFormatter;
import com.ads.adapter.Disposable;
import com.ads.adapter.GameInfo2;
import com.ads.adapter.GameListManager;
import com.ads.adapter.ImageLoaderHolder;
import com.ads.adapter.LottoCountDownManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.ads.adapter.Analytics;
import com.ads.adapter.Scheduler;
import com.ads.adapter.StringUtils;
import com.ads.adapter.ViewEffects;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.BaseViewHolder> {
    /**
     * Card rows use their card_type as view type, so these codes must equal the card_type values;
     * CAROUSEL, STACK and CONFIG come only from config rows.
     */
    public static final int SCRATCHER = 0x01;
    public static final int LOTTERY = 0x02;
    public static final int WHEEL = 0x03;
    public static final int BIGBANNER = 0x04;
    public static final int BIGBANNER2 = 0x05;
    public static final int GET_5000_CARD = 0x06;
    public static final int OFFER_WALL = 0x07;
    public static final int MISSION = 0x08;
    public static final int GAME = 0x09;
    public static final int OFFER_WALL_NATIVE = 0x0A;
    public static final int NO_SCARTCH = 0x0B;
    private static final int CAROUSEL = 0x0C;
    private static final int STACK = 0x0D;
    public static final int FREECOINS_REFER = 0x0E;
    /**
     * Kept far above the small codes so an ordinary config tile never shares a view type with a
     * card_type.
     */
    private static final int CONFIG = 1000;

    /**
     * Last formatted countdown, e.g. "04 : 59", reused when the 5000 card is rebound in the middle
     * of a countdown.
     */
    private String text;
    /**
     * Set by Get5000ViewHolder.bindData; countDown writes to whichever pair of views was bound
     * most recently.
     */
    private TextView countDownView;
    private ImageView ivBg;
    /**
     * True from the first countdown tick until the countdown completes; Get5000ViewHolder reads it
     * to pick the banner image and show the timer.
     */
    public boolean isCounting;
    @Nullable
    private io.reactivex.disposables.Disposable mCardCountDownTask;
    /**
     * Written by MainViewHolder for each scratcher it binds, so these hold the values of the last
     * scratcher card bound.
     */
    private String bgUrl;
    private String matchStr;
    private MainFragmentListener mainFragment;
    /**
     * Start empty so getItemCount and getItemViewType work before upData supplies real lists.
     */
    private List<HomeConfigBean.HomeConfig> mHomeConfigs = new ArrayList<>();
    private List<HomeDataBean.CardDataBean> mCardDataBeans = new ArrayList<>();


    /**
     * A null card list keeps the empty default, and config rows stay empty until upData. The list
     * passed in is kept by reference, so edits made by the caller show after the next notify.
     */
    public MainAdapter(MainFragmentListener mainFragment, List<HomeDataBean.CardDataBean> cardDataBeans) {
        this.mainFragment = mainFragment;
        if (cardDataBeans != null) {
            this.mCardDataBeans = cardDataBeans;
        }
        notifyDataSetChanged();
    }

    /**
     * A null argument keeps the current list rather than clearing it; passing an empty list is the
     * way to clear one. Every call redraws all rows.
     */
    public void upData(List<HomeConfigBean.HomeConfig> homeConfigs, List<HomeDataBean.CardDataBean> cardDataBeans) {
        if (homeConfigs != null) {
            this.mHomeConfigs = homeConfigs;
        }
        if (cardDataBeans != null) {
            this.mCardDataBeans = cardDataBeans;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the config count index mHomeConfigs; the rest index mCardDataBeans
        // offset by that count. With 3 configs, position 4 reads card 1.
        if (position < mHomeConfigs.size()) {
            HomeConfigBean.HomeConfig config = mHomeConfigs.get(position);
            if (config.type.equals("STACK")) {
                return STACK;
            }

            if (config.type.equals("BIGBANNER")) {
                return BIGBANNER;
            }

            if (config.type.equals("GET5000")) {
                return GET_5000_CARD;
            }

            if ("FreeCoinsRefer".equals(config.type)) {
                return FREECOINS_REFER;
            }

            // A carousel with no entries falls through to CONFIG and is drawn as an ordinary tile.
            if (config.type.equals("CAROUSEL") && config.list.size() > 0) {
                return CAROUSEL;
            }
            // Any other config type, such as GAME, LOTTO, SCRATCH or H5, uses the single-tile
            // layout.
            return CONFIG;
        } else {
            // Card rows return the card's own type, which onCreateViewHolder maps: BIGBANNER2 to
            // an ad row, GET_5000_CARD and NO_SCARTCH to their own holders, anything else to
            // MainViewHolder.
            return mCardDataBeans.get(position - mHomeConfigs.size()).getCard_type();
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == CONFIG) {
            return new ConfigViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_home_config, parent, false));
        } else if (viewType == STACK) {
            return new StackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_home_stack, parent, false));
        } else if (viewType == BIGBANNER || viewType == BIGBANNER2) {
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_main_admob_layout, parent, false));
        } else if (viewType == GET_5000_CARD) {
            // The 5000 card and ordinary cards share layout_main_adapter, so recycled views of
            // either kind carry the other's leftovers until bindData resets them.
            return new Get5000ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_main_adapter, parent, false));
        } else if (viewType == NO_SCARTCH) {
            return new NoCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_card_view, parent, false));
        } else if (viewType == CAROUSEL) {
            return new CarouselViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_loop_banner, parent, false));
        } else if (viewType == FREECOINS_REFER) {
            return new FreeCoinsReferViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_freecoins_refer, parent, false));
        } else {
            // Unlisted codes, including SCRATCHER and LOTTERY, land here.
            return new MainViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_main_adapter, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // No payload means a full bind through bindData; payloads only patch parts of a row that
        // is already bound.
        if (payloads.size() == 0) {
            onBindViewHolder(holder, position);
        } else if (payloads.get(0) instanceof Integer && (Integer) payloads.get(0) == 1) {
            HomeConfigBean.HomeConfig config = mHomeConfigs.get(position);
            if (holder instanceof ConfigViewHolder) {
                if ("LOTTO".equals(config.type) && config.status == 2) {
                    ((ConfigViewHolder) holder).timeView.setText(LottoCountDownManager.getInstance().formatRemaining());
                }
            } else if (holder instanceof StackViewHolder) {
                // Child configs map by index to the stack's inner holders: child 0 to the first
                // tile, child 1 to the second.
                int stack = 0;
                for (HomeConfigBean.HomeConfig _config : config.list) {
                    if ("LOTTO".equals(_config.type) && _config.status == 2) {
                        ((StackViewHolder) holder).itemViewHolder[stack].timeView.setText(LottoCountDownManager.getInstance().formatRemaining());
                    }
                    stack++;
                }
            }
        } else if ("updateLoadingUrl".equals(payloads.get(0))) {
            HomeConfigBean.HomeConfig config = mHomeConfigs.get(position);
            if (holder instanceof ConfigViewHolder) {
                ConfigViewHolder configViewHolder = (ConfigViewHolder) holder;
                configViewHolder.circleProgressView.setVisibility(View.GONE);
                if ("GAME".equals(config.type)) {
                    // A game that is not ready keeps its circle hidden.
                    if (!GameManager.INSTANCE.isGameReady(config)) {
                        return;
                    }
                    int progress = GameManager.INSTANCE.getGameProgress(config);
                    if (progress > 0) {
                        configViewHolder.circleProgressView.setVisibility(View.VISIBLE);
                        configViewHolder.circleProgressView.setRoundBottom(config.size > 1);
                        configViewHolder.circleProgressView.setProgress(progress);
                    }
                }
            } else if (holder instanceof StackViewHolder) {
                int stack = 0;
                for (HomeConfigBean.HomeConfig _config : config.list) {
                    ConfigViewHolder configViewHolder = ((StackViewHolder) holder).itemViewHolder[stack];
                    configViewHolder.circleProgressView.setVisibility(View.GONE);
                    if ("GAME".equals(_config.type) && GameManager.INSTANCE.isGameReady(_config)) {
                        int progress = GameManager.INSTANCE.getGameProgress(_config);
                        if (progress > 0) {
                            configViewHolder.circleProgressView.setVisibility(View.VISIBLE);
                            configViewHolder.circleProgressView.setRoundBottom(_config.size > 1);
                            configViewHolder.circleProgressView.setProgress(progress);
                        }
                    }
                    stack++;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Each holder type draws itself from the position through its own bindData.
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // Config rows plus card rows; 4 configs and 2 cards give 6 rows.
        return mHomeConfigs.size() + mCardDataBeans.size();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        // Stops a carousel's auto-scroll and cancels a stand-alone tile's pending shake so neither
        // runs while the row is off-screen.
        if (holder instanceof CarouselViewHolder) {
            ((CarouselViewHolder) holder).carouselView.pauseCarousel();
        } else if (holder instanceof ConfigViewHolder) {
            if (((ConfigViewHolder) holder).shakeDisposable != null) {
                ((ConfigViewHolder) holder).shakeDisposable.dispose();
            }
        }
    }

    /**
     * Restarts the gift countdown: any running interval is disposed first, then one tick per
     * second, request_interval ticks in all, is delivered on the main thread.
     */
    public void countDown() {
        if (mCardCountDownTask != null) {
            mCardCountDownTask.dispose();
        }
        mCardCountDownTask = Observable.interval(1, TimeUnit.SECONDS)
                .take(ConfigManager.getInstance().getConfig().gift.request_interval)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    isCounting = true;
                    // Ticks count 0 to N-1, so the time shown runs from N down to 1: with N = 300
                    // the first tick shows "05 : 00" and the last "00 : 01", then completion
                    // resets the banner.
                    long time = ConfigManager.getInstance().getConfig().gift.request_interval - aLong;
                    // The views come from the last 5000 card bind; before any such bind they are
                    // null and ticks only set isCounting.
                    if (countDownView != null) {
                        if (ivBg != null) {
                            // only while both views are still bound to the 5000 card
                            if (ivBg.getTag() != null && ivBg.getTag().equals(6)) {
                                // Both tags hold Integer 6 while the 5000 card owns the views;
                                // MainViewHolder retags recycled views with its card type, so
                                // ticks stop drawing on a row that now shows another card.
                                if (countDownView.getTag() != null && countDownView.getTag().equals(6)) {
                                    if (time >= 0) {
                                        countDownView.setVisibility(View.VISIBLE);
                                        ivBg.setImageResource(R.mipmap.get5000_banner_time);
                                        text = String.format("%02d : %02d", time / 60, time % 60);
                                        countDownView.setText(text);
                                    }
                                }
                            }
                        }

                    }
                }, throwable -> {

                }, () -> {
                    // On completion the banner returns to its idle image and the countdown text is
                    // hidden.
                    isCounting = false;
                    ivBg.setImageResource(R.mipmap.get5000_banner);
                    countDownView.setVisibility(View.GONE);
                });
    }

    /**
     * Callbacks into the hosting screen for the 5000 card and for lotto, wheel and scratcher
     * navigation.
     */
    public interface MainFragmentListener {
        void load5000();

        void get5000();

        void gotoLotto();

        void gotoWheel();

        void gotoScratcher(HomeDataBean.CardDataBean cardDataBean);
    }

    /**
     * Shows a banner ad, for a BIGBANNER config row or for a BIGBANNER or BIGBANNER2 card row.
     */
    public class AdViewHolder extends BaseViewHolder {
        @BindView(R.id.ad_container)
        FrameLayout adsView;

        public AdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bindData(int position) {
            // Config rows use their own height when positive, else SMART_BANNER; card rows always
            // use home_banner2_height and take the card's type as the placement type.
            AdSize size = AdSize.SMART_BANNER;
            int type = BIGBANNER;
            if (position < mHomeConfigs.size()) {
                HomeConfigBean.HomeConfig config = mHomeConfigs.get(position);
                if (config.height > 0) {
                    size = new AdSize(-1, config.height);
                }
                type = BIGBANNER;
            } else {
                size = new AdSize(-1, ConfigManager.getInstance().getConfig().home_banner2_height);
                type = mCardDataBeans.get(position - mHomeConfigs.size()).getCard_type();
            }
            //Always load ad
            if (adsView.getTag() != null && "AppRefer".equals(adsView.getTag())) {
                // A container tagged "AppRefer" stays hidden; otherwise it shows only if it still
                // holds a view from an earlier load, so a fresh holder shows no empty gap while
                // loading.
                adsView.setVisibility(View.GONE);
            } else {
                adsView.setVisibility(adsView.getChildCount() == 0 ? View.GONE : View.VISIBLE);
            }

            // The placement chance is reported on every bind, before the load is requested; the
            // listener carries the type for logging and the height for the ad container.
            String placementName = getPlacementNameFromType(type);
            AppUtil.reportAdPlacementChance(placementName);
            AdManager.getInstance().loadPlacement(placementName, size,
                    new AdLoadListener(this, type, size.height));
        }

        /**
         * BIGBANNER maps to home_bigbanner; every other type, BIGBANNER2 included, maps to
         * home_bigbanner2.
         */
        public String getPlacementNameFromType(int type) {
            return type == BIGBANNER ? "home_bigbanner" : "home_bigbanner2";
        }

        /**
         * Holds the holder weakly so a slow ad load does not keep a discarded row alive.
         */
        private class AdLoadListener extends AdListener {
            WeakReference<AdViewHolder> holderRef;
            private int placementType;
            private int adHeight;

            public AdLoadListener(AdViewHolder holder, int type, int adHeight) {
                this.holderRef = new WeakReference<AdViewHolder>(holder);
                this.placementType = type;
                this.adHeight = adHeight;
            }

            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit unit) {
                super.onAdRequested(unit);
                if (placementType == BIGBANNER) {
                    // Request, fail, fill, show, click and impression events are logged per banner
                    // type; a type other than the two banners logs none of them.
                    Analytics.logPageEvent("ga_pv_HomePage", "ga_ad_request_homebanner1", unit.platform, unit.ad_id);
                } else if (placementType == BIGBANNER2) {
                    Analytics.logPageEvent("ga_pv_HomePage", "ga_ad_request_homebanner2", unit.platform, unit.ad_id);
                }
            }

            @Override
            public void onAdFailed(AdError error, AdConfigBean.AdConfig.AdUnit unit) {
                Logger.error("failed to load");
                if (placementType == BIGBANNER) {
                    Analytics.logPageEvent("ga_pv_HomePage", "ga_ad_fail_homebanner1", unit.platform, unit.ad_id, error.code, error.message);
                } else if (placementType == BIGBANNER2) {
                    Analytics.logPageEvent("ga_pv_HomePage", "ga_ad_fail_homebanner2", unit.platform, unit.ad_id, error.code, error.message);
                }
                // On failure the container is handed to AppReferHelper.showAppRefer with the
                // "homecard" source.
                AppReferHelper.showAppRefer(adsView, 0, "homecard");
            }

            @Override
            public void onAdLoaded(AdContainer container, boolean cache) {
                Logger.debug("ad loaded:" + (placementType == BIGBANNER ? "home_banner" : "home_banner2"));

                AdViewHolder viewHolder = this.holderRef.get();
                // If the holder was collected before the ad arrived, nothing is attached.
                if (viewHolder == null) {
                    return;
                }
                adsView.setVisibility(View.VISIBLE);
                container.setVisibility(adHeight);
                View adview = container.getView();
                // When the same ad view is already the first child, it returns at once, so a
                // repeat delivery neither re-adds the view nor logs fill, show or impression
                // again.
                if (adsView.getChildCount() > 0 && adsView.getChildAt(0) == adview) {
                    Logger.info("mainadapter:same ad view already exists");
                    return;
                } else {
                    // remove all
                    adsView.removeAllViews();
                    // An Android view can have only one parent, so an ad view still attached
                    // somewhere else, such as another row, is detached before addView.
                    if (adview.getParent() != null) {
                        ((ViewGroup) adview.getParent()).removeView(adview);
                    }
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams
                            (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    // The ad fills the container and is centered horizontally, and the container
                    // gets 6 dp top and bottom margins once an ad is present.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adsView.getLayoutParams();
                    params.topMargin = AppUtil.dpToPx(AppGlobals.getApplication(), 6);
                    params.bottomMargin = AppUtil.dpToPx(AppGlobals.getApplication(), 6);
                    adsView.addView(adview, lp);
                    adsView.setLayoutParams(params);

                    if (placementType == BIGBANNER) {
                        // Fill is logged only for fresh loads; show is logged for cached and fresh
                        // ads alike, with the cache flag attached.
                        if (!cache) {
                            Analytics.logPageEvent("ga_pv_HomePage", "ga_ad_fill_homebanner1", container.getPlatform(), container.getAdId());
                        }
                        Analytics.logPageEvent("ga_pv_HomePage", "ga_ad_show_homebanner1", container.getPlatform(), container.getAdId(), cache);
                        //Report impression
                        AppUtil.reportAdPlacementImpression("home_bigbanner");
                    } else if (placementType == BIGBANNER2) {
                        if (!cache) {
                            Analytics.logPageEvent("ga_pv_HomePage", "ga_ad_fill_homebanner2", container.getPlatform(), container.getAdId());
                        }
                        Analytics.logPageEvent("ga_pv_HomePage", "ga_ad_show_homebanner2", container.getPlatform(), container.getAdId(), cache);
                        //Report impression
                        AppUtil.reportAdPlacementImpression("home_bigbanner2");
                    }
                }
            }

            @Override
            public void onAdShown(AdConfigBean.AdConfig.AdUnit unit) {
                Logger.info("ad clicked");
                if (placementType == BIGBANNER) {
                    Analytics.logPageEvent("ga_pv_HomePage", "ga_ad_click_homebanner1", unit.platform, unit.ad_id);
                } else if (placementType == BIGBANNER2) {
                    Analytics.logPageEvent("ga_pv_HomePage", "ga_ad_click_homebanner2", unit.platform, unit.ad_id);
                }
            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit unit) {
                Logger.error("ad show:" + (placementType == BIGBANNER ? "home_banner" : "home_banner2"));
                if (placementType == BIGBANNER) {
                    Analytics.logPageEvent("ga_pv_HomePage", "ga_ad_impression_homebanner1", unit.platform, unit.ad_id);
                } else if (placementType == BIGBANNER2) {
                    Analytics.logPageEvent("ga_pv_HomePage", "ga_ad_impression_homebanner2", unit.platform, unit.ad_id);
                }
            }
        }
    }

    /**
     * Draws the 5000 card and lends its countdown and background views to the adapter's countDown
     * ticks.
     */
    public class Get5000ViewHolder extends BaseViewHolder {

        @BindView(R.id.rv_whole)
        RelativeLayout rvWhole;
        @BindView(R.id.tv_match)
        TextView tvMatch;
        @BindView(R.id.iv_bg)
        ImageView ivBg;
        @BindView(R.id.iv_scratcher_bg)
        ImageView ivScratcherBg;
        @BindView(R.id.iv_match)
        ImageView ivMatch;
        @BindView(R.id.ll_bottom)
        LinearLayout llBottom;
        @BindView(R.id.iv_reward)
        ImageView ivReward;
        @BindView(R.id.tv_number)
        AppCompatTextView tvNumber;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.ll_lotto)
        LinearLayout llLotto;
        @BindView(R.id.tv_result)
        TextView tvResult;
        @BindView(R.id.checkResultView)
        ImageView checkResultView;
        @BindView(R.id.get5000CountDownView)
        StrokeTextView get5000CountDownView;

        public Get5000ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bindData(int position) {
            // Every part is reset first because this layout is shared with scratcher cards, whose
            // recycled views may still show reward and lotto parts.
            llBottom.setVisibility(View.GONE);
            llLotto.setVisibility(View.GONE);
            ivBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            checkResultView.setVisibility(View.GONE);
            ViewEffects.addPressEffect(rvWhole);

            get5000CountDownView.setVisibility(View.GONE);
            get5000CountDownView.setGradientColor(new int[]{0xFFFD8B00, 0xFFF54D00});

            // Tag 6 marks these views as owned by the 5000 card; countDown draws only onto views
            // carrying this tag.
            get5000CountDownView.setTag(GET_5000_CARD);
            ivBg.setTag(GET_5000_CARD);
            ivBg.clearAnimation();
            // The adapter keeps a single pair, so the most recently bound 5000 card receives the
            // ticks.
            countDownView = get5000CountDownView;
            MainAdapter.this.ivBg = ivBg;
            llBottom.setVisibility(View.GONE);
            ivScratcherBg.setVisibility(View.GONE);
            ivBg.setVisibility(View.VISIBLE);

            //有倒计时显示倒计时
            ivBg.setImageResource(isCounting ? R.mipmap.get5000_banner_time : R.mipmap.get5000_banner);
            // Restores the last formatted text so a rebind mid-countdown shows the time without
            // waiting for the next tick.
            get5000CountDownView.setVisibility(isCounting ? View.VISIBLE : View.GONE);
            if (isCounting) {
                get5000CountDownView.setText(text);
            }
            // load5000 is called on every bind, including rebinds during scrolling.
            mainFragment.load5000();

            rvWhole.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainFragment.get5000();
                }
            });
        }
    }

    /**
     * Draws card rows; only SCRATCHER cards get content and a click action, other card types get
     * only the reset done at the top of bindData.
     */
    public class MainViewHolder extends BaseViewHolder {


        @BindView(R.id.rv_whole)
        RelativeLayout rvWhole;
        @BindView(R.id.tv_match)
        TextView tvMatch;
        @BindView(R.id.iv_bg)
        ImageView ivBg;
        @BindView(R.id.iv_scratcher_bg)
        ImageView ivScratcherBg;
        @BindView(R.id.iv_match)
        ImageView ivMatch;
        @BindView(R.id.ll_bottom)
        LinearLayout llBottom;
        @BindView(R.id.iv_reward)
        ImageView ivReward;
        @BindView(R.id.tv_number)
        AppCompatTextView tvNumber;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.ll_lotto)
        LinearLayout llLotto;
        @BindView(R.id.tv_result)
        TextView tvResult;
        @BindView(R.id.checkResultView)
        ImageView checkResultView;
        @BindView(R.id.get5000CountDownView)
        StrokeTextView get5000CountDownView;

        public MainViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bindData(int position) {
            HomeDataBean.CardDataBean cardDataBean = mCardDataBeans.get(position - mHomeConfigs.size());
            llBottom.setVisibility(View.GONE);
            llLotto.setVisibility(View.GONE);
            ivBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            checkResultView.setVisibility(View.GONE);
            ViewEffects.addPressEffect(rvWhole);

            get5000CountDownView.setVisibility(View.GONE);
            get5000CountDownView.setGradientColor(new int[]{0xFFFD8B00, 0xFFF54D00});

            // Tags carry the card type, so a countDown tick, which checks for 6, skips this row
            // even if its views were last used by the 5000 card.
            get5000CountDownView.setTag(cardDataBean.getCard_type());
            ivBg.setTag(cardDataBean.getCard_type());
            ivBg.clearAnimation();

            if (cardDataBean.getCard_type() == SCRATCHER) {
                ivScratcherBg.setVisibility(View.VISIBLE);
                ivBg.setVisibility(View.GONE);
                llBottom.setVisibility(View.VISIBLE);
                tvMatch.setText(itemView.getContext().getString(R.string.scratcher_match) + StringUtils.nullToEmpty(" " + cardDataBean.getMatch_num()));
                // Cash takes precedence over coins; a card with neither hides the bottom reward
                // bar.
                if (cardDataBean.getReward_cash_num() > 0) {
                    // Cash text uses getTextSize(0), which is always 30 sp.
                    tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize(0));
                    ivReward.setVisibility(View.GONE);
                    // The stored cash number is divided by AppConfig.Main.exchangeRate as a double
                    // before formatting.
                    String rewardOld = CurrencyFormatter.formatCurrency(((double) cardDataBean.getReward_cash_num()) / AppConfig.Main.exchangeRate);
                    tvNumber.setText(rewardOld);
                } else if (cardDataBean.getReward_coin_num() > 0) {
                    ivReward.setVisibility(View.VISIBLE);
                    ivReward.setImageResource(R.mipmap.ic_home_coin);
                    String reward = CurrencyFormatter.formatNumber(cardDataBean.getReward_coin_num());
                    // Coin text shrinks for large amounts: 5,000 coins gives 30 sp, 2,000,000
                    // gives 26 sp.
                    tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize(cardDataBean.getReward_coin_num()));
                    tvNumber.setText(reward);
                } else {
                    llBottom.setVisibility(View.GONE);
                }
                // Without a cover the placeholder is set directly; with one, Glide shows the same
                // placeholder while loading and on error.
                if (cardDataBean.getCover() != null) {
                    bgUrl = StringUtils.nullToEmpty(cardDataBean.getCover().getUrl());
                    Glide.with(ivScratcherBg).load(bgUrl)
                            .placeholder(R.mipmap.img_card_unloaded_new)
                            .error(R.mipmap.img_card_unloaded_new)
                            .into(ivScratcherBg);
                } else {
                    ivScratcherBg.setImageResource(R.mipmap.img_card_unloaded_new);
                }
                if (cardDataBean.getMatch_element() != null) {
                    matchStr = StringUtils.nullToEmpty(cardDataBean.getMatch_element().getUrl());
                } else {
                    matchStr = null;
                }
                // ivMatch carries the URL as its tag, which is null when the card has no match
                // element.
                ivMatch.setTag(matchStr);
                ImageLoaderHolder.getInstance().load(matchStr, ivMatch);

                rvWhole.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures this card's bean, so a tap opens the scratcher
                        // that was bound at bind time.
                        mainFragment.gotoScratcher(cardDataBean);
                    }
                });
            }
        }
    }

    /**
     * The thresholds differ in strictness: 100,000,000 and above gives 22, above 1,000,000 gives
     * 26, and exactly 1,000,000 or less gives 30.
     */
    public float getTextSize(int reward) {
        float textSize;
        if (reward >= 100000000) {
            textSize = 22;
        } else if (reward > 1000000) {
            textSize = 26;
        } else {
            textSize = 30;
        }
        return textSize;
    }

    /**
     * Draws one home tile; used alone for CONFIG rows and twice inside a StackViewHolder, where
     * stack picks which child config to show.
     */
    public class ConfigViewHolder extends BaseViewHolder {

        @BindView(R.id.titleView)
        TextView titleView;
        @BindView(R.id.subTitleView)
        TextView subTitleView;
        @BindView(R.id.coverView)
        ImageView coverView;
        @BindView(R.id.tagView)
        TextView tagView;
        @BindView(R.id.lottoLayout)
        View lottoLayout;
        @BindView(R.id.lottoTimeView)
        View lottoTimeView;
        @BindView(R.id.timeView)
        TextView timeView;
        @BindView(R.id.checkResultView)
        View checkResultView;
        @BindView(R.id.bigMaskView)
        View bigMaskView;
        @BindView(R.id.maskTitleView)
        TextView maskTitleView;
        @BindView(R.id.circleProgressView)
        CircleProgressView circleProgressView;
        @BindView(R.id.titleLayout)
        View titleLayout;

        /**
         * Set once the holder binds a STACK row; it selects stack placeholders and the stacked
         * title layout.
         */
        private boolean isStack = false;
        /**
         * Index into a STACK row's child list; 0 for stand-alone tiles.
         */
        private int stack;
        /**
         * Pending delayed shake; disposed before a new one is scheduled and, for stand-alone
         * tiles, when the row detaches.
         */
        private Disposable shakeDisposable;

        public ConfigViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ViewEffects.addPressEffect(itemView);
        }

        public ConfigViewHolder(View itemView, int stack) {
            this(itemView);
            this.stack = stack;
        }

        @Override
        public void bindData(int position) {
            HomeConfigBean.HomeConfig config = mHomeConfigs.get(position);
            // A STACK row with too few children falls back to drawing the STACK config itself.
            if (config.type.equals("STACK") && config.list.size() > stack) {
                isStack = true;
                config = config.list.get(stack);
            }
            // The click lambda needs an effectively final copy because config may have been
            // reassigned to a child.
            HomeConfigBean.HomeConfig finalConfig = config;
            // A click stores a clicked flag under getConfigKey, so this tile never shakes again,
            // and retags the view "clearShake" so a pending shake run clears instead of animating.
            itemView.setOnClickListener(view -> {
                //点了之后不抖了
                PrefsStore.getInstance().setBoolean(getConfigKey(finalConfig), true);
                itemView.setTag("clearShake");
                itemView.clearAnimation();

                //如果是游戏
                if ("GAME".equals(finalConfig.type)) {
                    // Records the launch start time and zeroes this tile's circle, then refreshes
                    // the progress display of every config row with the updateLoadingUrl payload.
                    GameInterface.loadStartTime = System.currentTimeMillis();
                    circleProgressView.setProgress(0);
                    notifyItemRangeChanged(0, mHomeConfigs.size(), "updateLoadingUrl");
                    // The position is read once at click time; progress, success and error
                    // callbacks all refresh that position.
                    int loadingPosition = getAdapterPosition();
                    GameManager.INSTANCE.launchGame(itemView.getContext(), finalConfig, new GameManager.GameLaunchListener() {
                        @Override
                        public void onProgress(int percent) {
                            notifyItemChanged(loadingPosition, "updateLoadingUrl");
                        }

                        @Override
                        public void onSuccess(String url) {
                            notifyItemChanged(loadingPosition, "updateLoadingUrl");
                            Analytics.logEvent("ga_pv_home_gamelink_opensuccess", finalConfig.game_id);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            notifyItemChanged(loadingPosition, "updateLoadingUrl");
                        }
                    });
                } else {
                    // Every non-GAME type goes through homeConfigClick with isCarouselClick false.
                    homeConfigClick(itemView.getContext(), finalConfig, false);
                }

                // The click event carries game_id when present, else the config type.
                if (TextUtils.isEmpty(finalConfig.game_id)) {
                    Analytics.logEvent("ga_bu_home_game_click", finalConfig.type);
                } else {
                    Analytics.logEvent("ga_bu_home_game_click", finalConfig.game_id);
                }
            });
            // Every optional part is reset before drawing, because the holder may last have shown
            // a different tile.
            maskTitleView.setVisibility(View.GONE);
            bigMaskView.setVisibility(View.GONE);
            circleProgressView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            // Default title layout: full width, aligned to the cover's bottom; stacked size-6
            // tiles override this below.
            RelativeLayout.LayoutParams titleLayoutLayoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            titleLayoutLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLayoutLayoutParams.removeRule(RelativeLayout.ALIGN_TOP);
            titleLayoutLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.coverView);
            titleLayout.setLayoutParams(titleLayoutLayoutParams);
            subTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
            // Clearing the tag and animation cancels any shake left from an earlier bind; a
            // pending shake run checks the tag before animating.
            itemView.setTag("clearShake");
            itemView.clearAnimation();
            // Size 6 tiles are drawn as a cover image; stacked ones also show title and player
            // count, sized to their text, with the first stacked tile's title aligned to the
            // cover's top.
            if (config.size == 6) {
                if (isStack) {
                    subTitleView.setGravity(Gravity.START);
                    titleLayout.setVisibility(View.VISIBLE);
                    titleView.setText(config.name);
                    subTitleView.setText(AppGlobals.getApplication().getString(R.string.many_players, config.players));
                    titleLayoutLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (stack == 0) {
                        titleLayoutLayoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
                        titleLayoutLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.coverView);
                    }
                    titleLayout.setLayoutParams(titleLayoutLayoutParams);
                }
                // SCRATCH with no cards, or with only the single NO_SCARTCH card, shows the mask
                // banner and the no-cards text instead of its cover.
                if ("SCRATCH".equals(config.type) && (mCardDataBeans.size() == 0 || mCardDataBeans.size() == 1 && mCardDataBeans.get(0).getCard_type() == NO_SCARTCH)) {
                    coverView.setImageResource(R.mipmap.scratch_banner_mask);
                    maskTitleView.setVisibility(View.VISIBLE);
                    maskTitleView.setText(R.string.no_cards_in_future);
                } else if (!TextUtils.isEmpty(config.cover)) {
                    Glide.with(itemView)
                            .load(config.cover)
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .placeholder(isStack ? R.drawable.ic_game_ph_3_6 : R.drawable.ic_game_ph_6)
                            .into(coverView);
                } else {
                    coverView.setImageResource(isStack ? R.drawable.ic_game_ph_3_6 : R.drawable.ic_game_ph_6);
                }
            } else {
                // Other sizes start with title and player count; an icon wins over a cover, and a
                // tile with only a cover hides the title again.
                titleLayout.setVisibility(View.VISIBLE);
                titleView.setText(config.name);
                subTitleView.setText(AppGlobals.getApplication().getString(R.string.many_players, config.players));
                if (!TextUtils.isEmpty(config.icon)) {
                    Glide.with(itemView)
                            .load(config.icon)
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .placeholder(config.size == 3 ? R.drawable.ic_game_ph_3 : R.drawable.ic_game_ph_2)
                            .into(coverView);
                } else if (!TextUtils.isEmpty(config.cover)) {
                    Glide.with(itemView)
                            .load(config.cover)
                            .placeholder(config.size == 3 ? R.drawable.ic_game_ph_6 : R.drawable.ic_game_ph_2)
                            .into(coverView);
                    titleLayout.setVisibility(View.GONE);
                } else {
                    coverView.setImageResource(config.size == 3 ? R.drawable.ic_game_ph_3 : R.drawable.ic_game_ph_2);
                }

                // The shake runs only for configs that ask for it and were never clicked under the
                // same key, and only on tiles that are not size 6.
                boolean clicked = PrefsStore.getInstance().getBoolean(getConfigKey(config), false);

                if (config.shake && !clicked) {
                    itemView.setTag("shake");
                    if (shakeDisposable != null) {
                        shakeDisposable.dispose();
                    }
                    // After 1000 ms it animates only if the tag is still "shake"; a rebind or
                    // click in between sets "clearShake" and the run clears the animation instead.
                    shakeDisposable = Scheduler.runDelayed(() -> {
                        if ("shake".equals(itemView.getTag())) {
                            itemView.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.shake_anim));
                        } else {
                            itemView.clearAnimation();
                        }
                    }, 1000);
                }
            }

            // Lotto parts are hidden by default and only LOTTO configs turn them back on.
            lottoLayout.setVisibility(View.GONE);
            lottoTimeView.setVisibility(View.GONE);
            checkResultView.setVisibility(View.GONE);
            //如果是彩票 特殊处理
            if ("LOTTO".equals(config.type)) {
                // Every bind of a LOTTO tile saves its open_time as the lotto end time.
                PrefsStore.getInstance().setLottoEndTime(config.open_time);
                // Status 1 shows the plain tile; 2 adds the mask and the countdown; 3 adds the
                // mask and the check-result view; any other status shows just the mask.
                if (config.status == 1) {
                    lottoLayout.setVisibility(View.GONE);
                } else {
                    bigMaskView.setVisibility(View.VISIBLE);
                    if (config.status == 2) {
                        lottoLayout.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.GONE);
                        lottoTimeView.setVisibility(View.VISIBLE);
                        timeView.setText(LottoCountDownManager.getInstance().formatRemaining());
                    } else if (config.status == 3) {
                        lottoLayout.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.GONE);
                        lottoTimeView.setVisibility(View.GONE);
                        checkResultView.setVisibility(View.VISIBLE);
                    }
                }
            } else if ("GAME".equals(config.type)) {
                int progress = GameManager.INSTANCE.getGameProgress(config);
                // A ready game with progress shows the circle; otherwise a config marked preload
                // starts preloading, but only on Wi-Fi.
                if (GameManager.INSTANCE.isGameReady(config) && progress > 0) {
                    circleProgressView.setRoundBottom(config.size > 1);
                    circleProgressView.setVisibility(View.VISIBLE);
                    circleProgressView.setProgress(progress);
                } else {
                    if (NetworkUtils.isWifi() && config.preload) {
                        GameManager.INSTANCE.preloadGame(itemView.getContext(), config);
                    }
                }
            }
        }
    }


    /**
     * Draws one STACK config row as two tiles, each handled by its own inner ConfigViewHolder.
     */
    public class StackViewHolder extends BaseViewHolder {
        private FrameLayout item1;
        private FrameLayout item2;

        ConfigViewHolder[] itemViewHolder = new ConfigViewHolder[2];

        public StackViewHolder(View itemView) {
            super(itemView);
            item1 = itemView.findViewById(R.id.item1);
            item2 = itemView.findViewById(R.id.item2);
            // The tile layout is inflated into each frame, then each frame becomes a
            // ConfigViewHolder with index 0 or 1 so it picks that child of the STACK config.
            LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_item_home_config, item1);
            LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_item_home_config, item2);
            itemViewHolder[0] = new ConfigViewHolder(item1, 0);
            itemViewHolder[1] = new ConfigViewHolder(item2, 1);
        }

        @Override
        public void bindData(int position) {
            // Both inner holders bind the same adapter position; their stack index picks different
            // children.
            itemViewHolder[0].bindData(position);
            itemViewHolder[1].bindData(position);
        }
    }

    public class NoCardViewHolder extends BaseViewHolder {
        public NoCardViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Nothing to bind; the row shows its layout as inflated.
         */
        @Override
        public void bindData(int position) {

        }
    }

    public class CarouselViewHolder extends BaseViewHolder {
        @BindView(R.id.carouselView)
        CarouselView carouselView;

        public CarouselViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bindData(int position) {
            HomeConfigBean.HomeConfig config = mHomeConfigs.get(position);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Height scales with screen width and config.size, each division truncating: a 1080 px
            // screen with size 6 gives 1080*180/1020 = 190, /6 = 31, *6 = 186 px.
            layoutParams.height = (DensityUtils.getScreenWidth(itemView.getContext()) * 180 / 1020 / 6) * config.size;
            itemView.setLayoutParams(layoutParams);
            // Paused before reconfiguring; a null or empty list gives zero pages.
            carouselView.pauseCarousel();
            carouselView.setPageCount(config.list == null ? 0 : config.list.size());
            // Refer entries load through AppReferHelper; others load their cover with Glide and,
            // when shake is set, start the shake animation 500 ms later.
            carouselView.setImageListener((position1, imageView) -> {
                if (config != null && config.list != null && config.list.size() > position1 && "HomeCarouselRefer".equals(config.list.get(position1).type)) {
                    AppReferHelper.loadReferImage(config.list.get(position1).url, config.list.get(position1).cover, imageView);
                } else {
                    Glide.with(imageView)
                            .load(config.list.get(position1).cover)
                            .placeholder(R.drawable.ic_game_ph_6_1)
                            .error(R.drawable.ic_game_ph_6_1)
                            .into(imageView);

                    if (config.list.get(position1).shake) {
                        imageView.postDelayed(() -> {
                            imageView.startAnimation(AnimationUtils.loadAnimation(imageView.getContext(), R.anim.shake_anim));
                        }, 500);
                    }
                }
            });
            // The clicked index is logged first, then the item at that index decides the action.
            carouselView.setImageClickListener(position1 -> {
                Analytics.logEvent("Scratcher_banner_click", String.valueOf(position1));
                HomeConfigBean.HomeConfig itemConfig = config.list.get(position1);
                if ("GAME".equals(itemConfig.type)) {
                    GameInterface.loadStartTime = System.currentTimeMillis();
                    // The carousel's context is cast to BaseActivity, so the list must live inside
                    // one; its progress indicator stays up until the launch succeeds or fails.
                    BaseActivity activity = (BaseActivity) carouselView.getContext();
                    activity.showProgress();
                    GameManager.INSTANCE.launchGame(activity, itemConfig, new GameManager.GameLaunchListener() {
                        @Override
                        public void onProgress(int percent) {

                        }

                        @Override
                        public void onSuccess(String url) {
                            activity.dismissProgress();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            activity.dismissProgress();
                        }
                    });

                    // The open-success event is logged right after launchGame is called, not from
                    // onSuccess.
                    Analytics.logEvent("ga_pv_home_gamelink_opensuccess", itemConfig.game_id);
                } else if ("HomeCarouselRefer".equals(itemConfig.type)) {
                    AppReferHelper.openReferApp(carouselView.getContext(), itemConfig.url, "homebanner");
                } else {
                    // Other items go through homeConfigClick with isCarouselClick true, which
                    // changes the value of the H5 raffle event.
                    homeConfigClick(carouselView.getContext(), itemConfig, true);
                }

                if (TextUtils.isEmpty(itemConfig.game_id)) {
                    Analytics.logEvent("ga_bu_home_game_click", itemConfig.type);
                } else {
                    Analytics.logEvent("ga_bu_home_game_click", itemConfig.game_id);
                }
            });
        }
    }

    public class FreeCoinsReferViewHolder extends BaseViewHolder {
        private ImageView referIV;

        private FreeCoinsReferViewHolder(@NonNull View itemView) {
            super(itemView);
            referIV = itemView.findViewById(R.id.referIV);
        }

        @Override
        public void bindData(int position) {
            HomeConfigBean.HomeConfig config = mHomeConfigs.get(position);
            // A null entry in the config list leaves the row as it was last bound.
            if (config == null) return;
            // Cover, URL and the "homefreecoins" source go to AppReferHelper, which fills referIV.
            AppReferHelper.bindReferImage(config.cover, config.url, referIV, "homefreecoins");
        }
    }

    /**
     * Common type so onBindViewHolder can call bindData with the adapter position on any row.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindData(int position);
    }

    public void onScrollIdle(boolean idle) {
    }

    /**
     * Routes a tile or carousel click by config type; GAME and unknown types do nothing here,
     * since game clicks launch through GameManager before reaching this method.
     */
    public void homeConfigClick(Context context, HomeConfigBean.HomeConfig homeConfig, boolean isCarouselClick) {
        switch (homeConfig.type) {
            case "WHEEL":
                mainFragment.gotoWheel();
                break;
            case "SCRATCH":
                // Same no-cards test as the SCRATCH tile: no cards, or only a NO_SCARTCH card;
                // otherwise the first card opens.
                if (mCardDataBeans.size() == 0 || mCardDataBeans.size() == 1 && mCardDataBeans.get(0).getCard_type() == NO_SCARTCH) {
                    ToastUtils.showShort(R.string.no_cards_in_future);
                } else {
                    mainFragment.gotoScratcher(mCardDataBeans.get(0));
                }
                break;
            case "LOTTO":
            case "MEGA":
                mainFragment.gotoLotto();
                break;
            case "H5":
                // When the URL equals the draw dialog URL and MainTabActivity.checkShowDrawDialog
                // returns true, the browser is not opened.
                if (AppConfig.ConfigConstants.drawDialogUrl.equals(homeConfig.url) && MainTabActivity.checkShowDrawDialog(context)) {
                    return;
                }

                // The URL suffix picks the event; the kniferaffle event logs "1" from the carousel
                // and "2" from a tile.
                if (homeConfig.url.endsWith("#/withdrawList")) {
                    Analytics.logPageView("ga_pv_flashsale_banner");
                } else if (homeConfig.url.endsWith("#/kniferaffle") && isCarouselClick) {
                    Analytics.logEvent("ga_bu_friday_event", "1");
                } else if (homeConfig.url.endsWith("#/kniferaffle") && !isCarouselClick) {
                    Analytics.logEvent("ga_bu_friday_event", "2");
                }

                // The browser gets the URL after AppConfig.ConfigConstants.buildUrl has processed
                // it.
                BrowserActivity.start(context, AppConfig.ConfigConstants.buildUrl(homeConfig.url));
                break;
            case "OFFER_WALL":
                // Posted on the default EventBus; what = 2 is the value a subscriber must match to
                // open the offer wall.
                Message msg = Message.obtain();
                msg.what = 2;
                EventBus.getDefault().post(msg);
                break;
            case "COIN_RAIN":
                Analytics.logEvent("ga_bu_coinrain_entrance_click", "1");
                context.startActivity(new Intent(context, RedPacketWelcomeActivity.class));
                break;
            case "BAOQU":
                Analytics.logEvent("ga_bu_home_game_click", homeConfig.game_id);
                // Opens the first listed game whose id equals game_id; a null list or no match
                // does nothing after the click event.
                List<GameInfo2> games = GameListManager.getGameList();
                if (games != null) {
                    for (GameInfo2 game : games) {
                        if (game.getGameId().equals(homeConfig.game_id)) {
                            H5GameActivity.show(context, game);
                            Analytics.logEvent("ga_pv_home_gamelink_opensuccess", homeConfig.game_id);
                            break;
                        }
                    }
                }
                break;
            case "GAME":
            default:

                break;
        }
    }

    /**
     * One key per type and game_id; Java string concatenation writes a null game_id as "null", so
     * WHEEL with no id gives "card_clicked_WHEELnull".
     */
    private String getConfigKey(HomeConfigBean.HomeConfig config) {
        return "card_clicked_" + config.type + config.game_id;
    }
}
