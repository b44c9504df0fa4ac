/*
 * Drives the home screen: getCard fetches the card list and home configuration, initData filters
 * and merges them into the shared StatusManager config list, and MainAdapter shows that list plus
 * the processed card entries in a six-span grid. The adapter calls back through
 * MainFragmentListener to open the lotto, scratch and wheel screens. The isClick flag lets only
 * one of those three navigations start until an error, an ad callback or onResume clears it.
 * Rewarded ads for the gift and get-5000 flows run through loadReward, using per-type waiting and
 * rewarded flags and a daily gift limit that checkGiftRewardCount keeps in PrefsStore. EventBus
 * events and a connectivity receiver trigger reloads or lotto card redraws, and after layout a
 * guide is laid over the lotto or scratch card.
 */
package com.zentafen.winner.ui.main;

import com.zentafen.winner.BuildConfig;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zentafen.winner.R;
import com.zentafen.winner.BuildInfo;
import com.zentafen.winner.adlibrary.AdContainer;
import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.AdListener;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.AdConfigBean;
import com.zentafen.winner.common.bean.ConfigBean;
import com.zentafen.winner.common.bean.HomeConfigBean;
import com.zentafen.winner.common.bean.HomeDataBean;
import com.zentafen.winner.common.bean.LuckWheelConfigBean;
import com.zentafen.winner.common.bean.MegaBean;
import com.zentafen.winner.common.bean.RewardBean;
import com.zentafen.winner.common.bean.RewardIntBean;
import com.zentafen.winner.common.bean.StatusBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.http.ApiException;
import com.zentafen.winner.common.utils.DensityUtils;
import com.zentafen.winner.common.utils.ListUtils;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.common.utils.ToastUtils;
import com.zentafen.winner.config.AppConfig;
import com.zentafen.winner.config.ConfigManager;
import com.zentafen.winner.hybrid.BrowserActivity;
import com.zentafen.winner.receiver.NetWorkChangReceiver;
import com.zentafen.winner.strategy.AdRequestManager;
import com.zentafen.winner.strategy.PopupStrategy;
import com.zentafen.winner.strategy.WithdrawChecker;
import com.zentafen.winner.ui.base.BaseFragment;
import com.zentafen.winner.ui.luckpan.LuckPanActivity;
import com.zentafen.winner.ui.scratch.ScratchActivity;
import com.zentafen.winner.widget.EmptyLayout;
import com.zentafen.winner.widget.LuckyWinDialog;
import com.ads.adapter.AppReferHelper;
import com.ads.adapter.CurrencyFormatter;
import com.ads.adapter.LottoCountDownManager;
import com.ads.adapter.LottoNavigator;
import com.ads.adapter.Disposable;
import com.ads.adapter.GameListManager;
import com.ads.adapter.GameInfo2;
import com.ads.adapter.OfferwallProvider;
import com.ads.adapter.OfferwallLoaderFactory;
import com.ads.adapter.Analytics;
import com.ads.adapter.Scheduler;
import com.ads.adapter.NotifyEvent;
import com.ads.adapter.LottoRefreshEvent;
import com.ads.adapter.LottoStateEvent;
import com.ads.adapter.CardProcessorHost;
import com.ads.adapter.CardProcessor;
import com.ads.adapter.CardProcessorFactory;
import com.ads.adapter.GuideManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the adapter's listener, so gotoLotto, gotoScratcher, gotoWheel, get5000 and load5000
 * are invoked from card views inside mainAdapter.
 */
public class MainFragment extends BaseFragment implements MainAdapter.MainFragmentListener {
    public static final String TAG = "MainFragment";
    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    /**
     * Shows the coin balance; the status observer set up in init rewrites it on every non-null
     * StatusBean.
     */
    @BindView(2131296528)
    TextView coinsView;
    @BindView(R.id.equal)
    TextView equalView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.emptyLayout)
    EmptyLayout emptyLayout;
    @BindView(R.id.title_text)
    TextView tvTitle;
    @BindView(R.id.offerwall_floating_view)
    ImageView mFloatingView;
    private GridLayoutManager layoutManager;

    /**
     * 30 * 60 * 1000 = 1,800,000 ms; onFragmentVisible refetches cards once this much time has
     * passed since the last getCard.
     */
    private static final long REFRESH_DURATION = 30 * 60 * 1000L;

    private MainAdapter mainAdapter;
    /**
     * Card list from the last successful getCard. initData edits it in place by removing type 11
     * and lotto cards and sorting it, notifyEvent removes finished cards from it, and it is handed
     * whole to ScratchActivity.
     */
    private ArrayList<HomeDataBean.CardDataBean> listInit = new ArrayList<>();
    ;
    /**
     * First visible adapter position, updated on every scroll; initData scrolls back to it after
     * rebinding so a refresh keeps the user's place.
     */
    public int position = 0;
    /**
     * Furthest last-visible position reached so far; it only grows, and onDestroyView reports it
     * as scroll depth.
     */
    private int lastPosition = 0;
    /**
     * Baseline last-visible position, captured on the first scroll callback while the field is
     * still 0; if that position is itself 0, the next callback captures it again.
     */
    private int notScrolledLastPosition = 0;
    /**
     * Debounce for navigation: set when a lotto, scratch or wheel open starts, and cleared by
     * their error handlers, by reward-ad callbacks and in onResume.
     */
    private boolean isClick = false;
    /**
     * Time of the last getCard call in ms; it is compared against REFRESH_DURATION in
     * onFragmentVisible.
     */
    private long mLastRefreshTime;
    /**
     * Wraps the CardProcessor from the factory; initData passes a copy of the card list through
     * process() and hands the result to the adapter as adList.
     */
    private CardProcessorHost adPositionContext;
    /**
     * Result of postReward for the card being opened; goScratcherNewActivity starts
     * ScratchActivity only when it is non-null.
     */
    private RewardBean rewardBean;
    private NetWorkChangReceiver netWorkChangReceiver;

    /**
     * Handle of the scheduled shake task on the offerwall button; it is disposed before
     * replacement, when the lottery is disabled and in onDestroy.
     */
    private Disposable shakeAnim;
    private OfferwallProvider mOfferWallLoader;
    /**
     * Mega item from the latest getCard response; initData copies its open time and status into
     * the MEGA config when mega mission mode is on.
     */
    private MegaBean.MegaItem mMegaItem;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Analytics.trackEvent("ga_pv_HomePage", "ga_pv_HomePage");
        CardProcessor frequencyFilter = CardProcessorFactory.create();
        adPositionContext = new CardProcessorHost(frequencyFilter);
        // initView must run before the listeners below, because it creates mainAdapter and
        // layoutManager, which the scroll and retry handlers use.
        initView();
        // Zero makes the first onFragmentVisible see an elapsed time far past REFRESH_DURATION, so
        // it fetches cards.
        mLastRefreshTime = 0;
        emptyLayout.setOnRetryListener(() -> getCard(true));
        recycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Tells the adapter whether scrolling has stopped, so items can react to idle
                // versus moving scroll states.
                mainAdapter.onScrollIdle(newState == RecyclerView.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                position = layoutManager.findFirstVisibleItemPosition();
                // Records the last visible position once, as the baseline for the scroll-depth
                // report in onDestroyView.
                if (notScrolledLastPosition == 0) {
                    notScrolledLastPosition = layoutManager.findLastVisibleItemPosition();
                }
                // Keeps the maximum last visible position. For example, after scrolling down to 12
                // and back to 5 it stays 12.
                if (lastPosition <= layoutManager.findLastVisibleItemPosition()) {
                    lastPosition = layoutManager.findLastVisibleItemPosition();
                }
            }
        });
        // Pull-to-refresh passes false, so getCard sets a null context on the request instead of
        // the fragment's context.
        refreshLayout.setOnRefreshListener(() -> getCard(false));
        netWorkChangReceiver = new NetWorkChangReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkChangReceiver, intentFilter);
        // Each status update rewrites both the raw coin count and its cash equivalent; a null
        // update is ignored and leaves the old text shown.
        StatusManager.getInstance().observeStatus(this, statusBean -> {
            if (null == statusBean) {
                return;
            }
            coinsView.setText(CurrencyFormatter.formatNumber(statusBean.getCoin()));
            equalView.setText(getString(R.string.cash, CurrencyFormatter.formatCompactCurrency(statusBean.getCoin())));
        });
        // The cash line shows only when withdrawal is enabled, matching the guard in
        // onCoinsLayoutClick.
        equalView.setVisibility(WithdrawChecker.isWithdrawEnabled() ? View.VISIBLE : View.GONE);

        // The loader is created on every init, but load() is called and the floating button is
        // shown only when the lottery is enabled.
        mOfferWallLoader = OfferwallLoaderFactory.getInstance().createLoader(requireCoreActivity(), "fyber");
        mOfferWallLoader.setReportListener(() -> Analytics.trackEvent("ga_pv_HomePage", "ga_pv_home_offerwallcard_openlink"));
        if (OfferwallProvider.isLotteryEnabled()) {
            mOfferWallLoader.load();
            // Disposes any earlier shake task first, so repeated init calls never leave two
            // running.
            if (this.shakeAnim != null) {
                shakeAnim.dispose();
            }
            mFloatingView.setVisibility(View.VISIBLE);
            // On each run, nextInt(10) gives 0 to 9 and the even values 0, 2, 4, 6 and 8 pass, so
            // the shake plays on 5 of the 10 outcomes.
            this.shakeAnim = Scheduler.schedule(() -> {
                Random random = new Random();
                if (random.nextInt(10) % 2 == 0) {
                    mFloatingView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ad_shake_anim));
                }
            }, 1000);
            mFloatingView.setOnClickListener(v -> gotoOfferWebView());
        } else {
            mFloatingView.setVisibility(View.GONE);
            if (this.shakeAnim != null) {
                shakeAnim.dispose();
            }
        }
    }

    /**
     * Records the click and then shows the offerwall from the loader prepared in init.
     */
    private void gotoOfferWebView() {
        Analytics.trackClick("ga_bu_task_fyber_click", "banner1");
        mOfferWallLoader.show();
    }

    @OnClick
    public void onCoinsLayoutClick() {
        if (getActivity() == null || !WithdrawChecker.isWithdrawEnabled()) {
            return;
        }
        BrowserActivity.start(getActivity(), AppConfig.ConfigConstants.getWithdrawUrl());
        Analytics.trackClick("ga_pv_flashsale_withdraw", "home");
    }

    /**
     * Compares the UTC day-of-year of the stored server time (seconds times 1000) with the saved
     * gift day. On the same day it optionally increments the count and reports whether it has
     * reached the configured limit. For example, with a stored count of 2 and a limit of 3,
     * passing true stores 3 and returns true. On a new day, passing true stores the day with a
     * count of 1 and returns false. Passing false on a new day writes nothing and returns false.
     */
    public static boolean checkGiftRewardCount(boolean increaseIfUnderLimit) {
        boolean exceeded = false;

        // today of server (UTC)
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long serverTime = PrefsStore.getInstance().getServerTime() * 1000L;
        calendar.setTimeInMillis(serverTime);
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        int lastDay = PrefsStore.getInstance().getInt("gift_reward_day", 0);
        Logger.debug("CheckGift", String.format("today:%d, curday:%d", currentDay, lastDay));
        Logger.info("CheckGift", String.format("localtime:%d, server time:%d",
                System.currentTimeMillis(), serverTime));

        // The count only carries over within the same day; on any other day it counts as zero
        // until the first increment resets it.
        if (currentDay == lastDay) {
            int count = PrefsStore.getInstance().getInt("gift_reward_count", 0);
            if (increaseIfUnderLimit) {
                PrefsStore.getInstance().setInt("gift_reward_count", ++count);
            }

            int gift_reward_count = ConfigManager.getInstance().getConfig().gift.gift_reward_count;
            exceeded = count >= gift_reward_count;
            Logger.debug("CheckGift", String.format("cur count:%d, max count:%d", count,
                    gift_reward_count));
        } else if (increaseIfUnderLimit) {
            PrefsStore.getInstance().setInt("gift_reward_day", currentDay);
            PrefsStore.getInstance().setInt("gift_reward_count", 1);
        }

        return exceeded;
    }

    /**
     * Requests the "game_reward" placement. A type of 0 is the gift reward and 1 is the get-5000
     * card; the type picks the analytics event names and the slot in mWaitingLoadAd and mRewarded.
     * Every close and every failure below calls loadReward again, which keeps an ad requested for
     * that type.
     */
    public void loadReward(final int type) {
        if (isFinishing()) {
            return;
        }

        AdManager.getInstance().showPlacement(getActivity(), "game_reward", new AdListener() {
            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit adUnit) {
                super.onAdRequested(adUnit);
                Analytics.trackEvent("ga_pv_HomePage",
                        type == 0 ? "ga_ad_request_giftreward" : "ga_ad_request_get5000card",
                        adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdLoaded(AdContainer adContainer, boolean isFill) {
                // A successful load resets the retry budget used by onAdFailed.
                Logger.debug("onRewardedVideoAdLoaded");
                dismissProgress();
                rewardTryAgainCount = 0;

                if (!isFinishing()) {
                    // The ad is shown only when showReward is waiting for it, so preloads from
                    // load5000 or reloads after a close are kept without showing. The flag is
                    // cleared so the same request never shows twice.
                    if (mWaitingLoadAd[type]) {
                        adContainer.show(getActivity());
                        Analytics.trackEvent("ga_pv_HomePage",
                                type == 0 ? "ga_ad_show_giftreward" : "ga_ad_show_get5000card",
                                adContainer.getPlatform(), adContainer.getAdId(), isFill);
                        mWaitingLoadAd[type] = false;
                    }
                }

                // The fill event is sent only for loads reported as not filled, even when such an
                // ad is shown above.
                if (!isFill) {
                    Analytics.trackEvent("ga_pv_HomePage",
                            type == 0 ? "ga_ad_fill_giftreward" : "ga_ad_fill_get5000card",
                            adContainer.getPlatform(), adContainer.getAdId());
                }
            }

            @Override
            public void onVideoFinished(AdConfigBean.AdConfig.AdUnit adUnit) {
                Analytics.trackEvent("ga_pv_HomePage",
                        type == 0 ? "ga_ad_playvideofinished_giftreward" : "ga_ad_playvideofinished_get5000card",
                        adUnit.platform, adUnit.ad_id);
                if (isFinishing()) {
                    return;
                }
                isClick = false;
                Logger.info("onRewardedVideoCompleted");
            }

            @Override
            public void onAdRewarded(AdConfigBean.AdConfig.AdUnit adUnit) {
                Logger.info("onRewardedVideoRewarded");
                if (isFinishing()) {
                    return;
                }
                isClick = false;
                // Marks that this type earned a reward; onAdClosed reads and clears the flag to
                // send the reward request once.
                mRewarded[type] = true;
                Analytics.trackEvent("ga_pv_HomePage",
                        type == 0 ? "ga_ad_reward_giftreward" : "ga_ad_reward_get5000card",
                        adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdShown(AdConfigBean.AdConfig.AdUnit adUnit) {
                Analytics.trackEvent("ga_pv_HomePage",
                        type == 0 ? "ga_ad_click_giftreward" : "ga_ad_click_get5000card",
                        adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit adUnit) {
                Analytics.trackEvent("ga_pv_HomePage",
                        type == 0 ? "ga_ad_impression_giftreward" : "ga_ad_impression_get5000card",
                        adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdFailed(AdError error, AdConfigBean.AdConfig.AdUnit adUnit) {
                Logger.error("onRewardedVideoAdFailedToLoad");
                isClick = false;
                // Retries at most twice in a row: the counter goes 0 to 1 to 2, giving three
                // attempts in all until a successful load resets it.
                if (rewardTryAgainCount < 2) {
                    rewardTryAgainCount++;
                    loadReward(type);
                }
                dismissProgress();
                Analytics.trackEvent("ga_pv_HomePage",
                        type == 0 ? "ga_ad_fail_giftreward" : "GA_AD_FAIL_GET5000CARD",
                        adUnit.platform, adUnit.ad_id, error.code, error.message);
            }

            @Override
            public void onAdClosed(AdConfigBean.AdConfig.AdUnit adUnit) {
                Logger.info("reward ad close, load next...");
                Analytics.trackEvent("ga_pv_HomePage",
                        type == 0 ? "ga_ad_close_giftreward" : "ga_ad_close_get5000card",
                        adUnit.platform, adUnit.ad_id);
                // Clears the flag before posting, so one rewarded view sends exactly one reWardInt
                // request with reward_type 1.
                if (mRewarded[type]) {
                    mRewarded[type] = false;

                    Map<String, Object> params = new WeakHashMap<>();
                    params.put("time", "" + System.currentTimeMillis());
                    params.put("reward_type", 1);
                    ApiClient.getInstance().reWardInt(params).setContext(getContext())
                            .setOnSuccess(this::onRewardCountReceived)
                            .setOnError(this::onRewardRequestFailed)
                            .execute();
                }

                if (isFinishing()) {
                    return;
                }

                // Only the get-5000 type starts the adapter countdown, which get5000 checks
                // through isCounting before showing another ad.
                if (type != 0) {
                    mainAdapter.countDown();
                }

                // Requests the next ad of the same type straight away, so one can be ready for the
                // next showReward.
                loadReward(type);
            }

            // On reward success, increments today's gift count. When that reaches the limit, it
            // shows the limit toast and removes the GET5000 card; in every case it then shows the
            // 5000-coin dialog.
            private void onRewardCountReceived(RewardIntBean rewardIntBean) throws Exception {
                Logger.info("ScratchReward: remaining count:" + rewardIntBean.getRewardRemainingCount());
                boolean exceeded = checkGiftRewardCount(true);

                if (exceeded) {
                    int gift_reward_count = ConfigManager.getInstance().getConfig().gift.gift_reward_count;
                    ToastUtils.showLong(String.format(getResources().getString(R.string.gift_show_limit), gift_reward_count));
                    hideGet5000();
                }
                showResult();
            }

            private void onRewardRequestFailed(ApiException e) throws Exception {
                // Error code 9014 records today as the reward day and pins the stored count to the
                // configured limit, so checkGiftRewardCount then reports the limit reached and
                // initData keeps the GET5000 card hidden.
                if (e.getCode() == 9014) {
                    // The check runs first so it writes today's day (setting the count to 1 on a
                    // new day); the setInt that follows overwrites the count with the limit, e.g.
                    // 3 for a limit of 3, so 3 >= 3 holds.
                    int gift_reward_count = ConfigManager.getInstance().getConfig().gift.gift_reward_count;
                    checkGiftRewardCount(true);
                    PrefsStore.getInstance().setInt("gift_reward_count", gift_reward_count);

                    hideGet5000();
                    ToastUtils.showLong(String.format(getResources().getString(R.string.gift_show_limit), gift_reward_count));
                }
            }
        });

    }

    /**
     * Consecutive failed loads, shared by both ad types and reset on any successful load.
     */
    private int rewardTryAgainCount = 0;
    /**
     * Ensures load5000 preloads the card ad at most once for this fragment instance.
     */
    private boolean mCardRewardPreloaded = false;

    /**
     * index 0: gift reward, index 1: get-5000 card
     */
    private boolean[] mWaitingLoadAd = {false, false};
    /**
     * Uses the same index meaning as mWaitingLoadAd; set in onAdRewarded and consumed in
     * onAdClosed.
     */
    private boolean[] mRewarded = {false, false};

    /**
     * Marks the type as waiting so the next load shows immediately, starts the load and shows a
     * progress dialog. The delayed task posted with 10000 closes the progress and clears the
     * waiting flag, so an ad that loads after that is kept but not popped up.
     */
    private void showReward(final int type) {
        Logger.info("reload reward ad");
        mWaitingLoadAd[type] = true;
        loadReward(type);
        showProgress(R.string.ad_load_message);
        post(() -> {
            dismissProgress();
            mWaitingLoadAd[type] = false;
        }, 10000);
    }

    /**
     * Shows the 5000-coin win dialog; closing it refreshes the status so the coin views pick up
     * the new balance.
     */
    private void showResult() {
        if (isFinishing()) {
            return;
        }

        new LuckyWinDialog.LuckyWinBuilder(getContext())
                .withCoins(String.valueOf(5000))
                .withoutDoubleButton()
                .withDismissCallback(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    StatusManager.getInstance().refreshStatus();
                    Analytics.trackClick("ga_bu_scratch_close", "freecoin");
                }).build().show();
        Analytics.trackEvent("ga_coins_add", String.valueOf(4), String.valueOf(5000));
        Analytics.trackEvent("ga_pv_HomePage", "ga_task_get5000");
    }

    /**
     * Fetches the home cards and configuration. A true fromCache attaches the fragment context to
     * the request; false leaves it null. The ready flag is cleared first, so onFragmentVisible
     * refetches only on elapsed time until StatusManager is marked ready again.
     */
    public void getCard(boolean fromCache) {
        if (isFinishing()) {
            return;
        }
        mLastRefreshTime = System.currentTimeMillis();
        StatusManager.getInstance().setReady(false);
        ApiClient.getInstance().getCards(BuildConfig.VERSION_CODE)
                .setContext(fromCache ? getContext() : null)
                .setOnSuccess(homeDataBean -> {
                    if (isFinishing()) {
                        return;
                    }
                    // Stores the server time so checkGiftRewardCount measures days against the
                    // server clock rather than the device clock.
                    long system_time = homeDataBean.getSystem_time();
                    PrefsStore.getInstance().setServerTime(system_time);
                    mMegaItem = homeDataBean.getMegam_list();
                    // A non-empty list replaces the shared configs with the server's list before
                    // initData, because initData filters exactly that shared list. An empty or
                    // null list shows the empty layout instead.
                    if (null != homeDataBean.list && homeDataBean.list.size() > 0) {
                        recycleview.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        StatusManager.getInstance().getHomeConfigs().clear();
                        StatusManager.getInstance().getHomeConfigs().addAll(homeDataBean.getConfig().list);
                        listInit = homeDataBean.list;
                        initData(system_time);
                        // Sticky "startScratch" and "startWheel" events are removed as they are
                        // read, so each triggers one launch. Scratch opens the first card of type
                        // 1, and does nothing if there is none.
                        if (EventBus.getDefault().removeStickyEvent("startScratch")) {
                            List<HomeDataBean.CardDataBean> list = ListUtils.filter(homeDataBean.list, item -> item.getCard_type() == 1);
                            if (!list.isEmpty()) {
                                gotoScratcher(list.get(0));
                            }
                        } else if (EventBus.getDefault().removeStickyEvent("startWheel")) {
                            gotoWheel();
                        }
                    } else {
                        recycleview.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }).setOnError(err -> {
            // Error code 9060 shows the server message in a popup. The empty layout replaces the
            // grid only when the adapter has no items, so a failed refresh keeps the old content.
            if (err.getCode() == 9060) {
                Analytics.trackView("ga_pv_useridsix_popup");
                Context ctx = getContext();
                if (null != ctx) {
                    PopupStrategy.INSTANCE.showErrorDialog(ctx, err.getMsg());
                }
            }
            if (mainAdapter.getItemCount() == 0) {
                recycleview.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }).setOnFinally(() -> {
            // Stops the refresh spinner after success or failure, but only while an activity is
            // attached.
            if (getActivity() == null) {
                return;
            }
            refreshLayout.setRefreshing(false);
        }).execute();
    }

    /**
     * Rebuilds the grid from listInit and the shared configs. It drops type 11 cards, sorts the
     * rest, and takes the first type 2 card as the lotto card. It then filters the configs and
     * hands both lists to the adapter. A systemTime of 0, as passed from onFragmentVisible, skips
     * the lotto countdown.
     */
    private void initData(long systemTime) {
        ListUtils.removeIf(listInit, cardDataBean -> cardDataBean.getCard_type() == 11);

        Collections.sort(listInit);

        HomeDataBean.CardDataBean lottoCard = null;
        for (HomeDataBean.CardDataBean cardDataBean : listInit) {
            if (cardDataBean.getCard_type() == 2) {
                lottoCard = cardDataBean;
                // For an open lotto (status 2), saves its open time and starts the countdown from
                // the remaining seconds times 1000. For example, an open_time of 1000 with a
                // systemTime of 940 gives 60 * 1000 = 60000; a zero or negative delta starts
                // nothing.
                if (systemTime != 0 && lottoCard.getStatus() == 2) {
                    PrefsStore.getInstance().setLottoEndTime(lottoCard.getOpen_time());
                    long delta = lottoCard.getOpen_time() - systemTime;
                    if (delta > 0) {
                        LottoCountDownManager.getInstance().start(delta * 1000, false);
                    }
                }
                break;
            }
        }
        // filter out lotto card
        listInit.remove(lottoCard);

        // no_scratch_time keeps the first moment the list became empty; it is not overwritten
        // while the list stays empty and is reset to 0 once cards exist.
        if (listInit.size() == 0) {
            if (PrefsStore.getInstance().getLong("no_scratch_time", 0L) == 0) {
                PrefsStore.getInstance().setLong("no_scratch_time", System.currentTimeMillis());
            }
        } else {
            PrefsStore.getInstance().setLong("no_scratch_time", 0L);
        }


        // Passes a copy to the processor, so listInit itself is not handed over.
        List<HomeDataBean.CardDataBean> list = new ArrayList<>(listInit);
        List<HomeDataBean.CardDataBean> adList = adPositionContext.process(list);

        List<HomeConfigBean.HomeConfig> configList = new ArrayList<>();
        int spanCount = 0;
        lottoCardPosition = RecyclerView.NO_POSITION;
        // Each config is either skipped by a continue or appended to configList. spanCount sums
        // the kept sizes for the parity fix below, and lottoCardPosition is reset first so it
        // stays NO_POSITION when no LOTTO entry is kept.
        for (int i = 0; i < StatusManager.getInstance().getHomeConfigs().size(); i++) {
            HomeConfigBean.HomeConfig homeConfig = StatusManager.getInstance().getHomeConfigs().get(i);
            // update lotto
            if ("LOTTO".equals(homeConfig.type) && null != lottoCard) {
                homeConfig.open_time = lottoCard.getOpen_time();
                homeConfig.status = lottoCard.getStatus();
            }
            // In mega mission mode, MEGA is forced on with the mega item's time and status, and
            // LOTTO is disabled so the enable check below drops it.
            if (LottoNavigator.isMegaMissionEnabled()) {
                // update mega
                if ("MEGA".equals(homeConfig.type)) {
                    homeConfig.enable = true;
                    if (mMegaItem != null) {
                        homeConfig.open_time = mMegaItem.open_time;
                        homeConfig.status = mMegaItem.open_status;
                    }
                }
                // update lotto
                if ("LOTTO".equals(homeConfig.type)) {
                    homeConfig.enable = false;
                }
            }

            // Hides H5 entries whose feature is off for this user: the knife raffle unless
            // activity_entrance is 1, the seven-day and every-day missions unless their flags are
            // 1, and invite when invite_friends_enable is nonzero.
            if ("H5".equals(homeConfig.type) &&
                    ((StatusManager.getInstance().getStatusBean().getActivity_entrance() != 1 && homeConfig.url.endsWith("#/kniferaffle")) ||
                            (!(StatusManager.getInstance().getStatusBean().seven_day_mission_gray == 1) && AppConfig.ConfigConstants.SEVEN_DAY_MISSION_URL.equals(homeConfig.url)) ||
                            (!(StatusManager.getInstance().getStatusBean().getEvery_day_mission() == 1) && AppConfig.ConfigConstants.EVERY_DAY_MISSION_URL.equals(homeConfig.url)) ||
                            (StatusManager.getInstance().getStatusBean().getInvite_friends_enable() != 0 && homeConfig.url.endsWith("#/invite")))) {
                continue;
            }
            // A carousel is kept only while withdrawal is enabled. Its items are filtered by the
            // same feature flags plus mega, offerwall and coin rain, and it is dropped if nothing
            // remains.
            if ("CAROUSEL".equals(homeConfig.type) && null != homeConfig.list) {
                if (WithdrawChecker.isWithdrawEnabled()) {
                    ListUtils.removeIf(homeConfig.list,
                            item -> (!LottoNavigator.isMegaMissionEnabled() && "MEGA".equals(item.type)) ||
                                    ("OFFER_WALL".equals(item.type) && !OfferwallProvider.isLotteryEnabled()) ||
                                    ("COIN_RAIN".equals(item.type) && (StatusManager.getInstance().getStatusBean().getCoin_rain_gray() != 1)) ||
                                    (homeConfig.min_version > BuildConfig.VERSION_CODE) ||
                                    (homeConfig.max_version < BuildConfig.VERSION_CODE && homeConfig.max_version > 0) ||
                                    (!(StatusManager.getInstance().getStatusBean().getEvery_day_mission() == 1) && AppConfig.ConfigConstants.EVERY_DAY_MISSION_URL.equals(item.url)) ||
                                    (!(StatusManager.getInstance().getStatusBean().seven_day_mission_gray == 1) && AppConfig.ConfigConstants.SEVEN_DAY_MISSION_URL.equals(item.url)) ||
                                    (StatusManager.getInstance().getStatusBean().getInvite_friends_enable() != 0 && item.url != null && item.url.endsWith("#/invite")) ||
                                    (StatusManager.getInstance().getStatusBean().getActivity_entrance() != 1 && item.url != null && item.url.endsWith("#/kniferaffle")) ||
                                    (StatusManager.getInstance().getStatusBean().getDiscount_gray() != 1 && item.url != null && item.url.endsWith("#/withdrawList")));

                    // Appends one refer-app item when the carousel has none of type
                    // HomeCarouselRefer and findReferApp returns an app.
                    if (!ListUtils.anyMatch(homeConfig.list, cfg -> cfg.type == "HomeCarouselRefer")) {
                        ConfigBean.AppConfig.AppList appInfo = AppReferHelper.findReferApp(getContext(), 1);
                        if (appInfo != null) {
                            HomeConfigBean.HomeConfig carouselItem = new HomeConfigBean.HomeConfig();
                            carouselItem.type = "HomeCarouselRefer";
                            carouselItem.cover = appInfo.getImage();
                            carouselItem.url = appInfo.getUrl();

                            homeConfig.list.add(carouselItem);
                        }
                    }

                    if (homeConfig.list.isEmpty()) {
                        continue;
                    }
                } else {
                    continue;
                }
            }

            // Version window: the entry is kept when min_version is at most the build version and
            // max_version is at least it, with a max_version of 0 meaning no upper bound. For
            // example, with build 50, min 40 and max 45, the entry is dropped; with max 0, it is
            // kept.
            if ((homeConfig.min_version > BuildConfig.VERSION_CODE) ||
                    (homeConfig.max_version < BuildConfig.VERSION_CODE && homeConfig.max_version > 0) ||
                    (!homeConfig.enable)) {
                continue;
            }

            // A BAOQU entry is kept only if its game_id appears in the current game list; a null
            // or empty list drops it.
            if ("BAOQU".equals(homeConfig.type)) {
                List<GameInfo2> SwitchGames = GameListManager.getGameList();
                if ((null == SwitchGames) || SwitchGames.isEmpty() || !ListUtils.anyMatch(SwitchGames, cfg -> cfg.getGameId().equals(homeConfig.game_id))) {
                    continue;
                }
            }
            // hide get 5000card
            if ("GET5000".equals(homeConfig.type)) {
                int need_icons_min = ConfigManager.getInstance().getConfig().gift.need_icons_min;
                StatusBean statusBean = StatusManager.getInstance().getStatusBean();
                // Hides GET5000 when the coins are below need_icons_min or today's gift limit is
                // reached; passing false means this check does not count toward the limit. With no
                // status bean, the card stays.
                if (statusBean != null && (statusBean.getCoin() < need_icons_min || checkGiftRewardCount(false))) {
                    continue;
                }
            }

            // A refer entry without a cover takes its image and URL from findReferApp with 2, and
            // is skipped when no app is found.
            if ("FreeCoinsRefer".equals(homeConfig.type) && TextUtils.isEmpty(homeConfig.cover)) {
                ConfigBean.AppConfig.AppList appInfo = AppReferHelper.findReferApp(getContext(), 2);
                if (appInfo == null) {
                    continue;
                }

                homeConfig.cover = appInfo.getImage();
                homeConfig.url = appInfo.getUrl();
            }
            spanCount += homeConfig.size;
            // Index of the LOTTO entry in the kept list, used for the lotto guide and for lotto
            // item refreshes.
            if ("LOTTO".equals(homeConfig.type) && null != lottoCard) {
                lottoCardPosition = configList.size();
            }
            configList.add(homeConfig);
        }

        // The grid has 6 spans. When the kept sizes sum to an odd number, the last entry is
        // widened to at least 2: sizes 2, 2 and 1 sum to 5, so the 1 becomes 2 and the total is 6.
        if (spanCount % 2 == 1) {
            HomeConfigBean.HomeConfig homeConfig = configList.get(configList.size() - 1);
            if (homeConfig.size < 2) {
                homeConfig.size = 2;
            }
        }

        // The span lookup and hideGet5000 read the shared list, so it must hold the filtered
        // configs before the adapter rebinds.
        StatusManager.getInstance().getHomeConfigs().clear();
        StatusManager.getInstance().getHomeConfigs().addAll(configList);
        mainAdapter.upData(StatusManager.getInstance().getHomeConfigs(), adList);
        // Restores the previous scroll position only when it still lies within configs plus cards.
        if (null != adList && StatusManager.getInstance().getHomeConfigs().size() + adList.size() > position) {
            recycleview.scrollToPosition(position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive for the whole fragment
        // lifetime, not just while the view exists.
        EventBus.getDefault().register(this);
        PrefsStore.getInstance().setStartSplash(false);
    }

    /**
     * Current guide built in onLayoutCompleted; its b() is called before the tips dialog or a
     * guide click proceeds, and a non-null value stops showScratchGuide from building another.
     */
    private com.app.hubert.guide.core.b guideController;

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        Analytics.trackVisible(this);
        if (scratchRefreshed) {
            scratchRefreshed = false;
            initData(0);
        }

        if (StatusManager.getInstance().isReady() || (System.currentTimeMillis() - mLastRefreshTime >= REFRESH_DURATION)) {
            getCard(true);
        }
        StatusManager.getInstance().refreshStatus();

        // Rebinds all visible items so state that changed elsewhere is redrawn.
        if (mainAdapter.getItemCount() > 0) {
            mainAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFragmentHidden() {
        super.onFragmentHidden();
        Analytics.trackHidden(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reports scroll depth only when the user went past the initial view. For example, a
        // baseline of 3 and a furthest position of 8 sends "8".
        if (lastPosition > notScrolledLastPosition) {
            Analytics.trackClick("ga_home_location", String.valueOf(lastPosition));
        }
        // Detaches the adapter so the RecyclerView stops holding it once the view is gone.
        recycleview.setAdapter(null);
    }

    private void initView() {
        // The adapter starts with listInit and receives real data through upData from initData.
        mainAdapter = new MainAdapter(this, listInit);
        layoutManager = new GridLayoutManager(getActivity(), 6) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                if (StatusManager.getInstance().isLottoEnabled() && lottoCardPosition >= 0) {
                    StatusManager.getInstance().setLottoEnabled(false);
                    RecyclerView.ViewHolder viewHolder = recycleview.findViewHolderForAdapterPosition(lottoCardPosition);
                    if (null == viewHolder) {
                        return;
                    }
                    View target = viewHolder.itemView;
                    GridLayoutManager gridLayoutManager = this;
                    // Clicking the highlighted area opens the tips dialog, and the layout handler
                    // places the finger over the lotto card.
                    com.app.hubert.guide.model.b bundle = new com.app.hubert.guide.model.b.a()
                            .a(view -> showTipsDialog(target, view))
                            .a();
                    guideController = GuideManager.from(MainFragment.this)
                            .a("guide4")
                            .a(com.app.hubert.guide.model.a.a()
                                    .a(target, DensityUtils.dp(AppGlobals.getApplication(), 8.0F), bundle)
                                    .a((view, guideBuilder) ->
                                            bindGuideView(target, view, guideBuilder)
                                    ).a(false)
                                    .a(R.layout.layout_guide_4, new int[0]))
                            .a();
                    Analytics.trackExposure("ga_pv_guide_lotto");
                } else {
                    post(this::showScratchGuide, 500);
                }
            }

            // Calls b() on the current guide, then shows the tips dialog; dismissing the dialog
            // taps the lotto card for the user.
            private void showTipsDialog(View target, View guideView) {
                if (null != guideController) {
                    guideController.b();
                }
                GuideDialog dialog = new GuideDialog(guideView.getContext());
                dialog.setOnDismissListener(dialogInterface -> onTipsDismissed(target, dialogInterface));
                dialog.show();
                Analytics.trackExposure("ga_guide_lotto_tipspopup");
            }

            private void onTipsDismissed(View target, DialogInterface dialogInterface) {
                target.performClick();
            }

            // Places the finger at the card's on-screen center and the text 106 dp below it. For
            // example, a 200 by 80 card at (100, 400) puts the finger at (200, 440).
            private void bindGuideView(View target, View view, com.app.hubert.guide.core.b c) {
                View fingerView = view.findViewById(R.id.fingerView);
                View textView = view.findViewById(R.id.textView);
                View closeView = view.findViewById(R.id.closeView);

                int[] location = new int[2];
                target.getLocationOnScreen(location);

                fingerView.setX(location[0] + target.getWidth() / 2);
                fingerView.setY(location[1] + target.getHeight() / 2);
                textView.setY(fingerView.getY() + DensityUtils.dp(AppGlobals.getApplication(), 106.0F));
                closeView.setOnClickListener(v -> onGuideCloseClick(v));
            }

            private void onGuideCloseClick(View view) {
                if (null != guideController) {
                    guideController.b();
                }
                Analytics.trackExposure("ga_bu_guide_lotto_closed");
            }

            // Runs only while guide_status is 0. It anchors on the first SCRATCH config's view and
            // gives up if that view isn't laid out. It builds the guide only when there are items
            // and no guide exists yet.
            private void showScratchGuide() {
                if (StatusManager.getInstance().getStatusBean().getGuide_status() != 0) {
                    return;
                }

                for (int i = 0; i < StatusManager.getInstance().getHomeConfigs().size(); i++) {
                    HomeConfigBean.HomeConfig homeConfig = StatusManager.getInstance().getHomeConfigs().get(i);
                    if ("SCRATCH".equals(homeConfig.type)) {
                        View view = findViewByPosition(i);
                        if (null == view) {
                            return;
                        }
                        if (layoutManager.getItemCount() > 0 && null == guideController) {
                            com.app.hubert.guide.model.b b = new com.app.hubert.guide.model.b.a()
                                    .a(v -> onScratchGuideClick(view, v))
                                    .a();
                            guideController = GuideManager.from(MainFragment.this)
                                    .a("guide1")
                                    .a(com.app.hubert.guide.model.a.a()
                                            .a(view, b)
                                            .a(false)
                                            .a(R.layout.layout_guide_1, new int[0]))
                                    .a();
                            Analytics.trackExposure("ga_pv_guide_scratch");
                        }
                        break;
                    }
                }
            }

            // Calls b() on the guide, then forwards the tap to the scratch card so the guide leads
            // straight into it.
            private void onScratchGuideClick(View view, View v) {
                if (null != guideController) {
                    guideController.b();
                }
                view.performClick();
                Analytics.trackExposure("ga_bu_guide_scratch_click");
            }
        };
        // Config entries use their own size out of 6 spans; every position after the configs, i.e.
        // the processed cards, takes the full row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < StatusManager.getInstance().getHomeConfigs().size()) {
                    return StatusManager.getInstance().getHomeConfigs().get(position).size;
                }
                return 6;
            }
        });
        recycleview.setLayoutManager(layoutManager);
        recycleview.setAdapter(mainAdapter);

        // Debug builds show a separate title so test installs are easy to tell apart.
        if (BuildInfo.isDebug) {
            tvTitle.setText(R.string.app_name_test);
        }
    }

    /**
     * NO_POSITION when no LOTTO entry is shown; the lotto event handlers then do nothing.
     */
    private int lottoCardPosition = RecyclerView.NO_POSITION;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LottoRefreshEvent event) {
        if (lottoCardPosition != RecyclerView.NO_POSITION) {
            mainAdapter.notifyItemChanged(lottoCardPosition, 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LottoStateEvent event) {
        if (lottoCardPosition != RecyclerView.NO_POSITION) {
            mainAdapter.notifyItemChanged(lottoCardPosition, 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String routerType) {
        switch (routerType) {
            case "net_connected":
                if (getUserVisibleHint()) {
                    getCard(true);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Clears the navigation debounce when returning from a launched screen, so cards can be
        // tapped again.
        isClick = false;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (netWorkChangReceiver != null) {
            unregisterReceiver(netWorkChangReceiver);
        }
        AdRequestManager.getInstance().release();
        if (shakeAnim != null) {
            shakeAnim.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void gotoLotto() {
        if (isClick) {
            return;
        }
        isClick = true;
        LottoNavigator.openLottoList(getActivity());
    }

    /**
     * Removes the first GET5000 config and rebinds. The break right after the removal keeps the
     * for-each iterator from advancing over the changed list.
     */
    private void hideGet5000() {
        for (HomeConfigBean.HomeConfig homeConfig : StatusManager.getInstance().getHomeConfigs()) {
            if ("GET5000".equals(homeConfig.type)) {
                StatusManager.getInstance().getHomeConfigs().remove(homeConfig);
                mainAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void gotoScratcher(HomeDataBean.CardDataBean data) {
        if (isClick) {
            return;
        }
        isClick = true;
        Analytics.trackEvent("ga_pv_HomePage", "ga_bu_home_scratch_click");

        if (isFinishing()) {
            return;
        }

        Map<String, Object> params = new WeakHashMap<>();
        params.put("card_id", data.getCard_id());
        params.put("ts", data.getCard_generate_ts());
        params.put("ui_id", data.getUi_id());
        params.put("unique_id", data.getUnique_id());
        ApiClient.getInstance().postReward(params)
                .setContext(getContext())
                .setOnSuccess(rewardBean -> {
                    this.rewardBean = rewardBean;
                    goScratcherNewActivity(data);
                }).setOnError(err -> {
                    isClick = false;
                }).execute();
    }

    @Override
    public void gotoWheel() {
        if (isClick) {
            return;
        }
        isClick = true;
        Analytics.trackEvent("ga_pv_HomePage", "ga_bu_home_wheel_click");

        if (isFinishing()) {
            return;
        }

        ApiClient.getInstance().getLuckWheelConfig()
                .setContext(getContext())
                .setOnSuccess((LuckWheelConfigBean luckWheelConfigBean) -> {
                    Intent intent = new Intent(getActivity(), LuckPanActivity.class);
                    intent.putExtra("Luck_Config", luckWheelConfigBean);
                    intent.putExtra("from_source", "home");
                    startActivity(intent);
                }).setOnError(err -> {
                    isClick = false;
                })
                .execute();

    }

    @Override
    public void get5000() {
        Analytics.trackExposure("ga_bu_home_get5000card_click");
        if (mainAdapter.isCounting) {
            ToastUtils.showShort(R.string.gift_show_try_later);
        } else {
            showReward(1);
        }
    }

    @Override
    public void load5000() {
        if (ConfigManager.getInstance().getConfig().gift.preload_ad && !mCardRewardPreloaded) {
            loadReward(1);
            mCardRewardPreloaded = true;
        }
    }

    /**
     * Posts a Message with what set to 2 on the default EventBus.
     */
    public void showOfferWall() {
        Message message = Message.obtain();
        message.what = 2;
        EventBus.getDefault().post(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer action) {
        if (action == 1) {
            getCard(true);
        }
    }

    /**
     * The card, the reward and the full card list travel in a sticky EventBus bundle rather than
     * as intent extras; the activity starts with request code 1001. Nothing happens without a
     * reward.
     */
    public void goScratcherNewActivity(HomeDataBean.CardDataBean data) {

        if (null != rewardBean) {
            Intent intent = new Intent(getActivity(), ScratchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("scratcher_item", data);
            bundle.putParcelable("reward_item", rewardBean);
            bundle.putParcelableArrayList("card_beans", listInit);
            EventBus.getDefault().postSticky(bundle);
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * Returns a new list without type 2 cards, leaving the input unchanged.
     */
    private ArrayList<HomeDataBean.CardDataBean> filterLottoCard(ArrayList<HomeDataBean.CardDataBean> dataBeans) {
        ArrayList<HomeDataBean.CardDataBean> cardDataBeans = new ArrayList<>();
        for (int i = 0; i < dataBeans.size(); i++) {
            if (dataBeans.get(i).getCard_type() != 2) {
                cardDataBeans.add(dataBeans.get(i));
            }
        }
        return cardDataBeans;
    }

    /**
     * Set when a scratch card finished; onFragmentVisible then rebuilds the grid from listInit and
     * clears it.
     */
    private boolean scratchRefreshed = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyEvent(NotifyEvent notifyEvent) {

        switch (notifyEvent.getType()) {
            case 1003:
                Bundle b = notifyEvent.getBundle();
                if (null != b) {
                    Object obj = b.get("card");
                    if (obj instanceof HomeDataBean.CardDataBean) {
                        // remove the finished card
                        for (HomeDataBean.CardDataBean card : listInit) {
                            if (card.getUnique_id() == ((HomeDataBean.CardDataBean) obj).getUnique_id()) {
                                listInit.remove(card);
                                break;
                            }
                        }
                        if (false == scratchRefreshed) {
                            scratchRefreshed = true;
                        }
                    }
                }
                break;
        }
    }
}
