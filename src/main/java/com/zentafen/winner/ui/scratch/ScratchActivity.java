/*
 * Runs the scratch-card game screen. It reads the tapped card, its reward data and the full card
 * list from a sticky EventBus Bundle, then rotates the list so the tapped card comes last behind a
 * new placeholder card and hands it to ScratchAdapter. Each scratch result from the adapter
 * updates the coin and cash totals, the treasure-box progress bar and a daily mission counter, and
 * opens a result dialog. The dialog's pages lead to sharing, to a rewarded ad for a fixed
 * 5000-coin grant, or to a rewarded ad that doubles the win. Banner, interstitial and rewarded ads
 * load at startup and reload after closing, and flags such as mWaitingLoadAd and rewardAdType
 * carry the user's intent across the asynchronous ad callbacks. Counters kept in PrefsStore track
 * daily grant limits, losing streaks and how many cards have been scratched.
 */
package com.zentafen.winner.ui.scratch;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ads.adapter.Analytics;
import com.ads.adapter.AppUtil;
import com.ads.adapter.CurrencyFormatter;
import com.ads.adapter.Disposable;
import com.ads.adapter.ImageLoaderHolder;
import com.ads.adapter.LottoBannerAds;
import com.ads.adapter.PageListener;
import com.ads.adapter.RewardAdLoader;
import com.ads.adapter.RulesLoader;
import com.ads.adapter.Scheduler;
import com.ads.adapter.SoundManager;
import com.ads.adapter.StringUtils;
import com.ads.adapter.WindowUtils;
import com.zentafen.winner.R;
import com.zentafen.winner.adlibrary.AdContainer;
import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.AdListener;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.AdSize;
import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.AdConfigBean;
import com.zentafen.winner.common.bean.EveryDayMission;
import com.zentafen.winner.common.bean.HomeDataBean;
import com.zentafen.winner.common.bean.RewardBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.utils.ListUtils;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.common.utils.ToastUtils;
import com.zentafen.winner.config.AppConfig;
import com.zentafen.winner.config.ConfigManager;
import com.zentafen.winner.hybrid.Browser;
import com.zentafen.winner.strategy.CoinRainStrategy;
import com.zentafen.winner.strategy.EnterGamePopupStrategy;
import com.zentafen.winner.strategy.ExitGamePopupStrategy;
import com.zentafen.winner.strategy.GameType;
import com.zentafen.winner.ui.base.BaseActivity;
import com.zentafen.winner.ui.common.dialog.EverydayMissionDialog;
import com.zentafen.winner.ui.common.dialog.LuckyBaseDialog;
import com.zentafen.winner.ui.common.dialog.RuleDialog;
import com.zentafen.winner.ui.share.SharePopup;
import com.zentafen.winner.widget.CustomImageView;
import com.zentafen.winner.widget.LuckyWinDialog;
import com.zentafen.winner.widget.MergeCoinView;
import com.zentafen.winner.widget.OverLayCardLayoutManager;
import com.zentafen.winner.widget.ScratchProgressView;
import com.zentafen.winner.widget.ScratchResultDialog;
import com.zentafen.winner.widget.StrokeTextView;
import com.zentafen.winner.widget.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Screen hosting one stack of scratch cards; views are bound by id through ButterKnife and the
 * layout comes from getLayoutId.
 */
public class ScratchActivity extends BaseActivity {

    private static final String TAG = "ScratcherLog";
    private static final String TAG_2 = "scartch_status";
    /**
     * Keys under which the caller's sticky Bundle carries the tapped card, its RewardBean and the
     * full card list; onCreate reads all three.
     */
    public static final String SCRATCHERITEM = "scratcher_item";
    public static final String REWARDITEM = "reward_item";
    public static final String CARD_BEANS = "card_beans";

    /**
     * Box progress bar; its item indexes match positions in the sorted treasure_box_list, and tap
     * positions from it index that same list.
     */
    @BindView(R.id.view_progress)
    ScratchProgressView scratchProgressView;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.baner_container)
    RelativeLayout mBannerContainer;
    @BindView(R.id.tvWin)
    StrokeTextView mWinTextView;
    @BindView(R.id.iv_match)
    CustomImageView ivMatch;
    @BindView(R.id.iv_reward)
    CustomImageView ivReward;
    @BindView(R.id.tv_match)
    TextView tvMatch;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    /**
     * Coin counter animated by the status observer registered in onCreate and again after a
     * treasure box is claimed.
     */
    @BindView(R.id.coinView)
    MergeCoinView mCoinView;

    /**
     * Daily mission counter in "current/max" form, made visible only when an unfinished scratch
     * mission is found in onCreate.
     */
    @BindView(R.id.tv_progress)
    TextView everydayProgressView;

    /**
     * Overlay shown when a claimable box is tapped; the close button, the back key, a failure
     * while building it and boxTreasureReward all hide it.
     */
    @BindView(R.id.box_popup)
    RelativeLayout boxPopup;
    @BindView(R.id.box_close)
    ImageView boxClose;
    @BindView(R.id.box_gif)
    ImageView boxGifView;
    @BindView(R.id.box_text)
    TextView boxText;
    @BindView(R.id.free_get)
    TextView boxFreeGet;

    /**
     * Cards finished since the last interstitial impression. addScratchCount stops raising it at
     * interval+1, checkShowInterstitialAd tries an interstitial when it is a positive multiple of
     * interval+1, and an interstitial impression resets it to 0. With an interval of 2 the count
     * goes 1, 2, 3 and stays at 3 until an impression clears it.
     */
    private int mCompleteCardCount = 0;
    private AdContainer mIntAd;
    /**
     * Set when the user asked for the 5000-coin ad; the rewarded listener's onAdLoaded shows the
     * ad only while this is true and then clears it.
     */
    private boolean mWaitingLoadAd = false;
    /**
     * Same waiting flag for the double-reward ad; it is cleared either when that ad shows or when
     * showDoubleReward's timeout fires.
     */
    private boolean mDoubleWaitingLoadAd = false;
    /**
     * True when a new 5000-coin ad request is wanted; loadReward clears it while a request is out,
     * and failure or close sets it again.
     */
    private boolean mAdRewardNeedLoad = true;
    private boolean mAdDoubleRewardNeedLoad = true;
    /**
     * Set in onAdRewarded and consumed in onAdClosed, so a server grant is requested only after
     * the ad closes and only if the reward callback came first.
     */
    private boolean mAdRewarded;
    private boolean mAdDoubleRewarded;

    /**
     * Set by showInt while it waits for a fresh interstitial; cleared when that ad shows or when
     * showInt's timeout fires.
     */
    private boolean mWaitingLoadIntAd = false;

    private CountDownTimer mInterstitialAdCounterDown;

    // UI data
    public HomeDataBean.CardDataBean cardDataBean;
    /**
     * Replaced by each result the adapter reports. Its treasure_box_list and user_day_card_num
     * drive the progress bar, and its won flag selects the result-dialog mode.
     */
    public RewardBean rewardBean;
    private ScratchAdapter scratchAdapter;
    private ScratchResultDialog resultDialog;
    /**
     * Rebuilt by loopCardList in onCreate; the adapter receives the rebuilt list, not the one from
     * the Bundle.
     */
    private ArrayList<HomeDataBean.CardDataBean> allCards;

    /**
     * Latest rewarded ad delivered to the 5000-coin listener; canShowReward and
     * immediatelyShowResultDialog query its isLoaded state.
     */
    private AdContainer rewardedVideoAd;
    private AdContainer mDoubleRewardAd;
    /**
     * Read by showInt and by the interstitial's onAdLoaded to keep an interstitial from opening
     * over a rewarded ad; the close handlers reset both flags.
     */
    private boolean mDoubleRewardAdShowing;
    private boolean mRewardAdShowing;
    /**
     * Set from the chosen result mode in immediatelyShowResultDialog, and set to 3 by the box
     * popup's free-get button. The ad-close handlers and showTaskReward dispatch on it, and a
     * value of 0 dispatches nothing.
     */
    private int rewardAdType = 0; //1表示matchnumnotinter广告，2表示双倍广告, 3表示刮开宝箱广告
    /**
     * First unfinished scratch mission of the day, or null; its progress is advanced locally after
     * each result dialog finishes.
     */
    private EveryDayMission.MissionItem mMissionItem;
    /**
     * Index into treasure_box_list of the box whose free-get button was pressed. -1 means none,
     * and boxTreasureReward returns early on -1.
     */
    private int boxGetRewardClickPosition = -1;
    /**
     * Handle for the delayed shake of the free-get button; it is disposed wherever the box popup
     * is hidden.
     */
    private Disposable shakeDisposable;
    /**
     * scratch_num of the last box after sorting; used as the progress bar's full length whenever
     * the bar is reset.
     */
    private int maxBoxCardCount = 0;
    private SharePopup sharePopWindow;
    protected int currentCash;
    /**
     * Totals reported by the adapter's last result; the coin total is also set after a box claim.
     * Both start at 0, so before the first result matchNeedCoin fails for any threshold of zero or
     * more, and loadReward then requests nothing.
     */
    protected long currentCoin;
    /**
     * Separate rewarded-ad loader, reached only through showTaskReward, which the box popup's
     * free-get button calls.
     */
    private RewardAdLoader taskAdLoader;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scratch;
    }

    /**
     * Order matters here. The Bundle is read first, and the screen finishes if no card came with
     * it. The tapped position is found before loopCardList reorders the list, and
     * findMaxBoxCardCount runs before the adapter and the progress bar read maxBoxCardCount.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.scratcher);
        Analytics.trackPageView(this, "ga_pv_scratch");
        Analytics.logAction("ga_pv_scratch");
        setTitleBarConfig();

        // Registers the scratch game type with the exit-popup strategy and asks it to request its
        // rewarded interstitial while the screen opens.
        ExitGamePopupStrategy.INSTANCE.setExitGameType(this, GameType.SCRATCH.getFlagName());
        ExitGamePopupStrategy.INSTANCE.requestRewardInt(null);

        // getStickyEvent returns the last Bundle posted as sticky, so the caller has to post it
        // before starting this screen. If it is absent, cardDataBean stays null and the check
        // below closes the screen.
        Bundle bundle = EventBus.getDefault().getStickyEvent(Bundle.class);
        if (bundle != null) {
            cardDataBean = bundle.getParcelable(SCRATCHERITEM);
            rewardBean = bundle.getParcelable(REWARDITEM);
            allCards = bundle.getParcelableArrayList(CARD_BEANS);
        }
        if (cardDataBean == null) {
            finish();
            return;
        }

        LottoBannerAds.showBanner(null, AdSize.FULL_WIDTH_RECTANGLE, "result_native", "resultnative");

        // Fills the header from the tapped card before any ads or list work begin.
        initCard(cardDataBean);
        loadBannerAd();
        loadInterstitialAd();
        loadReward();
        loadDoubleRewardAd();
        loadTaskReward();

        //旋转点击item
        int clickPostionInList = findClickPositionInCardList(allCards, cardDataBean);
        // Attaches the activity's reward data to the tapped card before the list is rotated.
        cardDataBean.rewardBean = this.rewardBean;
        // Example: cards [A, B, C] with B tapped (index 1) become [placeholder, A, C, B]. If the
        // tapped card is not found, the index is 0 and A moves to the end instead.
        allCards = loopCardList(allCards, clickPostionInList);

        findMaxBoxCardCount();

        // While the guide is not done (status 0), the guide dialog is posted to the RecyclerView's
        // queue, so it opens once the view is attached rather than during onCreate.
        if (StatusManager.getInstance().getStatusBean().getGuide_status() == 0) {
            mRecyclerView.post(() -> {
                Guide2Dialog guide2Dialog = new Guide2Dialog(this);
                guide2Dialog.show();
            });
        }
        // With the daily mission flag at 1, this picks the first mission whose game id is
        // "scratch" and whose status is below 2, and shows its progress.
        if (StatusManager.getInstance().getStatusBean().getEvery_day_mission() == 1) {
            EveryDayMission.MissionItem missionItem = ListUtils.findFirst(StatusManager.getInstance().everyDayMission.getList(), item ->
                    "scratch".equals(item.getExtend().getGame_id())
                            && item.getMission_status() < 2);
            if (missionItem != null) {
                mMissionItem = missionItem;
                everydayProgressView.setText(missionItem.getCurrent_progress() + "/" + missionItem.getMax_progress());
                everydayProgressView.setVisibility(View.VISIBLE);
            }
        }
        scratchAdapter = new ScratchAdapter(allCards);
        // Gives the adapter the largest box threshold and today's scratched-card count.
        scratchAdapter.todayCardNumber(maxBoxCardCount, rewardBean.user_day_card_num);
        mRecyclerView.setLayoutManager(new OverLayCardLayoutManager());
        // When the adapter reveals another card's reward, the header is refilled from that card.
        scratchAdapter.setScratchRewardListener(new ScratchAdapter.ScratchRewardListener() {

            @Override
            public void onScratchReward(HomeDataBean.CardDataBean cardDataBean) {
                initCard(cardDataBean);
            }
        });
        // Each result replaces rewardBean and the totals before showResult and
        // updateScratchProgress read them, so these assignments have to come first.
        scratchAdapter.setResultCallBack(new ScratchAdapter.ResultCallback() {
            @Override
            public void onRewardResult(RewardBean rewardBean, int coin, int cash, long totalCoin, int toalCash) {
                ScratchActivity.this.rewardBean = rewardBean;
                currentCoin = totalCoin;
                currentCash = toalCash;
                showResult(coin, cash);
                updateScratchProgress();
            }
        });
        mRecyclerView.setAdapter(scratchAdapter);
        Analytics.logStart("scratch_play");

        // Observes status changes for this activity's lifecycle and animates the coin view to each
        // new coin value.
        StatusManager.getInstance().observeStatus(this, bean -> mCoinView.animateCoin(bean.getCoin()));

        // Resets the stored scratcher_result value to 0 on every entry to the screen.
        PrefsStore.getInstance().setInt("scratcher_result", 0);
        scratchProgressView.updateItemLayouts(2);
        // Runs after findMaxBoxCardCount, so the bar's maximum is already known.
        initScratchProgress();
    }

    /**
     * Sorts the boxes in place by TreasureBox's natural order and takes the last box's
     * scratch_num. The sort also fixes the order that updateScratchProgress and the progress-bar
     * tap positions rely on. A null reward or a null list leaves the count at 0; an empty list
     * makes get(-1) throw IndexOutOfBoundsException.
     */
    private void findMaxBoxCardCount() {
        if (rewardBean != null && rewardBean.treasure_box_list != null) {
            Collections.sort(rewardBean.treasure_box_list);
            maxBoxCardCount = rewardBean.treasure_box_list.get(rewardBean.treasure_box_list.size() - 1).scratch_num;
        }
    }

    /**
     * Fills the header with the match image, the reward icon and amount, and the match text. A
     * null card leaves the header as it is. Cash takes priority over coins, and if both are zero
     * the previous amount text stays.
     */
    private void initCard(HomeDataBean.CardDataBean dataBean) {
        if (dataBean == null) {
            return;
        }
        // The match image loads only when the card has a cover, even though the URL comes from the
        // match element.
        if (dataBean.getCover() != null) {
            String url = StringUtils.nullToEmpty(dataBean.getMatch_element().getUrl());
            ImageLoaderHolder.getInstance().load(url, ivMatch);
        }

        // The cash amount is divided by the configured rate before formatting; with a rate of 100,
        // a reward_cash_num of 250 is formatted as 2.5. The cash flag image is assigned but kept
        // GONE, so only the coin branch shows the icon.
        if (dataBean.getReward_cash_num() > 0) {
            ivReward.setBackgroundResource(R.mipmap.money_flag);
            ivReward.setVisibility(View.GONE);
            double number = dataBean.getReward_cash_num() / AppConfig.Main.rate;
            tvNumber.setText(CurrencyFormatter.formatCurrency(number));
        } else if (dataBean.getReward_coin_num() > 0) {
            ivReward.setBackgroundResource(R.mipmap.ic_home_coin);
            ivReward.setVisibility(View.VISIBLE);
            tvNumber.setText(CurrencyFormatter.formatNumber(dataBean.getReward_coin_num()));
        }
        mWinTextView.setText(getString(R.string.win));
        tvMatch.setText(getString(R.string.scratcher_match) + StringUtils.nullToEmpty(" " + dataBean.getMatch_num()));
    }

    /**
     * Sets the bar length, wires taps on box items, then syncs every box state. A tap opens the
     * popup only for a position inside the list whose box has is_receive 2; any other state or
     * position is ignored.
     */
    private void initScratchProgress() {
        scratchProgressView.setProgressMax(maxBoxCardCount);
        scratchProgressView.setItemClickListener((v, position, data) -> {

            if (position < 0 || rewardBean.treasure_box_list == null
                    || position >= rewardBean.treasure_box_list.size()
                    || rewardBean.treasure_box_list.get(position).is_receive != 2) {
                return;
            }
            Analytics.logAction("scratchboxtask_click", String.valueOf(rewardBean.treasure_box_list.get(position).scratch_num));
            try {
                // The GIF plays once. Its listener receives the index of each loop that finishes,
                // so with a loop count of 1 the callback at index 0 swaps the GIF for the static
                // open-box image after the single play.
                GifDrawable gifFromResource = new GifDrawable(getResources(), R.raw.scratch_box);
                gifFromResource.setLoopCount(1);
                gifFromResource.addAnimationListener(frameIndex -> {
                    if (frameIndex == 0) {
                        boxGifView.setImageResource(R.mipmap.box_open_bg);
                    }
                });
                boxGifView.setImageDrawable(gifFromResource);
                // Closing the popup also stops the pending or running shake.
                boxClose.setOnClickListener(view -> {
                    boxPopup.setVisibility(View.GONE);
                    if (shakeDisposable != null) {
                        shakeDisposable.dispose();
                    }
                });
                // Marks the request as a box claim and records which box, so showTaskReward's
                // callback ends in boxTreasureReward for that position.
                boxFreeGet.setOnClickListener(view -> {
                    rewardAdType = 3;
                    boxGetRewardClickPosition = position;
                    Analytics.logStep("scratchboxtask_freeget");
                    showTaskReward();
                });
                boxPopup.setVisibility(View.VISIBLE);
                Analytics.logStep("scratchboxtask_resultpage");
                // Starts the shake of the free-get button one second after the popup appears.
                shakeDisposable = Scheduler.schedule(() -> {
                    boxFreeGet.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_anim));
                }, 1000);
                // The box's reward_coin is formatted into the string resource, which is then
                // parsed as HTML so its markup renders.
                String text = getResources().getString(R.string.scratch_box_text, rewardBean.treasure_box_list.get(position).reward_coin);
                boxText.setText(Html.fromHtml(text));
            } catch (Throwable e) {
                e.printStackTrace();
                Logger.error(TAG, "data = " + e.getMessage());
                boxPopup.setVisibility(View.GONE);
                if (shakeDisposable != null) {
                    shakeDisposable.dispose();
                }
            }
        });
        updateScratchProgress();
    }

    /**
     * 请求通过广告获得金币
     */
    private void dealGet5000Reward() {
        // Asks the server for the ad reward with reward_type 2 and a millisecond timestamp. Server
        // code 9014 is treated as today's limit: the counter is first advanced and then
        // overwritten with the configured maximum, so every later scratchRewardCountReachLimit
        // check on the same day returns true.
        WeakHashMap<String, Object> data = new WeakHashMap<>();
        data.put("time", String.valueOf(System.currentTimeMillis()));
        data.put("reward_type", 2);

        // Bound to the activity's lifecycle, so the callbacks are tied to this screen.
        ApiClient.getInstance().reWardInt(data)
                .bindToLifecycle(this)
                .onSuccess(_data -> showRewardResult(_data.getRewardRemainingCount()))
                .onError(err -> {
                    Logger.error("ScratchReward: reward error:" + err.getCode() + " " + err.getMsg());
                    if (err.getCode() == 9014) {
                        scratchRewardCountReachLimit(true);
                        int maxCount = ConfigManager.getInstance().getConfig().getScratch().getReward_limit();
                        PrefsStore.getInstance().setInt("scratch_reward_count", maxCount);
                    }
                })
                .subscribe();
    }

    /**
     * 请求通过广告获得双倍奖励
     */
    private void dealDoubleReward() {
        // Sends the current result's event id to the double-reward endpoint. On success the
        // doubled amount, the remaining count and the new coin total go to showDoubleRewardResult.
        // Server code 9066 pins the double counter to its configured maximum and shows the limit
        // as a toast.
        WeakHashMap<String, Object> data = new WeakHashMap<>();
        data.put("reward_double", 1);
        data.put("record_id", rewardBean.getEvent_id());
        ApiClient.getInstance().scratcherDouble(data)
                .bindToLifecycle(this)
                .onSuccess(_data -> showDoubleRewardResult(_data.double_reward, _data.reward_remaining_num, _data.coin))
                .onError(err -> {
                    Logger.error("ScratchReward: reward error:" + err.getCode() + " " + err.getMsg());
                    if (err.getCode() == 9066) {
                        scratchDoubleRewardCountReachLimit(true);
                        int maxCount = ConfigManager.getInstance().getConfig().getScratch().getDouble_reward_limit();
                        PrefsStore.getInstance().setInt("scratch_double_reward_count", maxCount);
                        ToastUtils.showToast(String.format(Locale.US, getString(R.string.gift_show_limit), maxCount));
                    }
                })
                .subscribe();
    }

    /**
     * Hides the popup and claims the box at boxGetRewardClickPosition by its scratch_num. Unlike
     * the other requests this one is not lifecycle-bound, so both callbacks check isFinishing
     * before touching views. The coin total, the box's is_receive value of 3 (which
     * updateScratchProgress counts as claimed) and the position reset all wait until the win
     * dialog is dismissed.
     */
    private void boxTreasureReward() {
        boxPopup.setVisibility(View.GONE);
        if (shakeDisposable != null) {
            shakeDisposable.dispose();
        }
        if (boxGetRewardClickPosition == -1) {
            return;
        }
        final RewardBean.TreasureBox treasureBox = rewardBean.treasure_box_list.get(boxGetRewardClickPosition);
        WeakHashMap<String, Object> data = new WeakHashMap<>();
        data.put("scratch_num", treasureBox.scratch_num);
        ApiClient.getInstance().treasureReward(data)
                .onSuccess(_data -> {
                    if (isFinishing()) {
                        return;
                    }
                    new LuckyWinDialog.LuckyWinBuilder(this)
                            .withDoubleCoins(String.valueOf(_data.reward_coin))
                            .withoutDoubleButton()
                            .withDismissCallback(new LuckyWinDialog.DismissCallback() {
                                @Override
                                public void dismiss() {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    currentCoin = _data.coin;
                                    mCoinView.animateCoin(currentCoin);
                                    treasureBox.is_receive = 3;
                                    updateScratchProgress();
                                    boxGetRewardClickPosition = -1;
                                    // An extra card reward with status 1 plays the coin-rain
                                    // effect with its amount and unit.
                                    if (_data.getCard_reward().status == 1 && !isFinishing()) {
                                        CoinRainStrategy.INSTANCE.showCoinReward(context, _data.getCard_reward().amount, _data.getCard_reward().unit);
                                    }
                                }
                            })
                            .build().show();


                })
                .subscribe();
    }

    /**
     * Shows the task loader's ad and passes a callback that dispatches on rewardAdType in the same
     * way as the ad-close handlers. Its only caller, the free-get button, has just set the type to
     * 3.
     */
    private void showTaskReward() {
        taskAdLoader.showAd(() -> {
            if (rewardAdType == 1) {
                dealGet5000Reward();
            } else if (rewardAdType == 2) {
                dealDoubleReward();
            } else if (rewardAdType == 3) {
                boxTreasureReward();
            }
        });
    }

    /**
     * Sorts the boxes, then walks at most the first four. can_reset stays true only while every
     * visited box has is_receive 3, and before_scratch_hum ends as the scratch_num of the last box
     * visited. Every box's state is still pushed to the view. Example: thresholds 5, 10, 15, 20,
     * 30 with only the first two claimed give can_reset false and a bar maximum of 20. If all four
     * are claimed, the layouts reset and the maximum returns to maxBoxCardCount. The progress
     * value is today's card count even when the list is null.
     */
    private void updateScratchProgress() {
        if (rewardBean.treasure_box_list != null) {
            Collections.sort(rewardBean.treasure_box_list);
            boolean can_reset = true;
            int before_scratch_hum = 0;
            for (int i = 0; i < rewardBean.treasure_box_list.size(); i++) {
                if (i == 4) {// only the first 4 boxes count
                    break;
                }
                if (can_reset && rewardBean.treasure_box_list.get(i).is_receive == 3) {// 领取过
                    can_reset = true;
                } else {
                    can_reset = false;
                }
                before_scratch_hum = rewardBean.treasure_box_list.get(i).scratch_num;
            }
            for (int i = 0; i < rewardBean.treasure_box_list.size(); i++) {
                scratchProgressView.setItemState(i, rewardBean.treasure_box_list.get(i).is_receive, rewardBean.treasure_box_list.get(i).scratch_num);
            }
            if (can_reset) {
                scratchProgressView.resetItemLayouts();
                scratchProgressView.setProgressMax(maxBoxCardCount);
            } else {
                scratchProgressView.setProgressMax(before_scratch_hum);
            }
        }
        scratchProgressView.setProgess(rewardBean.user_day_card_num);
    }

    /**
     * Moves the card at maxPosition to the end, inserts a new card of type 11 at the front, and
     * returns a copy. The input list is modified as well. An index at or past the end skips the
     * move, so only the front card is added.
     */
    private ArrayList<HomeDataBean.CardDataBean> loopCardList(List<HomeDataBean.CardDataBean> cardList, int maxPosition) {
        if (maxPosition < cardList.size()) {
            cardList.add(cardList.remove(maxPosition));
        }
        HomeDataBean.CardDataBean cardDataBean = new HomeDataBean.CardDataBean();
        cardDataBean.setCard_type(11);
        cardList.add(0, cardDataBean);
        return new ArrayList<>(cardList);
    }

    /**
     * Returns the index of the first card whose unique id equals the tapped card's, or 0 when none
     * matches.
     */
    private int findClickPositionInCardList(List<HomeDataBean.CardDataBean> allCards, HomeDataBean.CardDataBean cardDataBean) {
        int clickPostionInList = 0;
        for (int i = 0; i < allCards.size(); i++) {
            if (allCards.get(i).getUnique_id() == cardDataBean.getUnique_id()) {
                clickPostionInList = i;
                break;
            }
        }
        return clickPostionInList;
    }

    /**
     * The right icon opens a rules dialog. When that dialog reports cancel, a second dialog shows
     * the bundled scratcher_rule.html in a Browser view with about:blank as the base URL. The HTML
     * is read on each tap, before the first dialog appears. The left icon routes back through
     * onBackPressed, so the box-popup handling applies there too.
     */
    private void setTitleBarConfig() {
        titleBar.setRightIcon(R.mipmap.ic_scratcher_problem, v -> {
            String htmlText = RulesLoader.loadFileText("scratcher_rule.html");
            new LuckyBaseDialog.LuckyBaseDialogBuilder(this)
                    .setTitleRes(R.string.how_to_win_on_lucky_time)
                    .setMessageText(getString(R.string.scratcher_rule1) + "\n" + getString(R.string.scratcher_rule2))
                    .setMessageGravity(Gravity.START)
                    .setButtonTextRes(R.string.Continue)
                    .setOfficialTextVisible(true)
                    .setCancelListener(new LuckyBaseDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            View view = LayoutInflater.from(context).inflate(R.layout.game_rules_layout, null);

                            ((Browser) view.findViewById(R.id.rules_brower)).loadDataWithBaseURL("about:blank", htmlText, "text/html", "utf-8", null);
                            new RuleDialog.RuleDialogBuilder(context)
                                    .setTitleRes(R.string.offical_entry)
                                    .setCustomView(view)
                                    .setCloseVisible(true)
                                    .show();
                        }
                    })
                    .show();
        });
        titleBar.setLeftIcon(R.mipmap.ic_scratcher_back, v -> onBackPressed());
    }

    /**
     * Called after the first-play reward dialog closes; sends the app version code to the guide
     * endpoint and ignores the response.
     */
    private void sendGuide() {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("version_code", AppUtil.getVersionCode(AppGlobals.getApplication()));

        ApiClient.getInstance().getGuide(params)
                .bindToLifecycle(this)
                .subscribe();
    }

    /**
     * Does nothing if a result dialog is already open or the screen is finishing. Each loss raises
     * the persisted losing streak before canShowReward reads it. On the first play (guide status
     * 0), a special reward dialog replaces the normal one, and dismissing it marks the guide as
     * done. Otherwise the method builds the result dialog, refreshes the rewarded ads when needed,
     * and chooses the dialog mode.
     */
    private void immediatelyShowResultDialog(int coin, int cash) {
        if (resultDialog != null && resultDialog.isShowing()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (rewardBean.getWon() != 1) {
            int notWinCount = PrefsStore.getInstance().getInt("scratch_not_win_count", 0);
            PrefsStore.getInstance().setInt("scratch_not_win_count", notWinCount + 1);
        }

        //第一次显示弹窗
        if (StatusManager.getInstance().getStatusBean().getGuide_status() == 0) {
            ScratchRewardDialog mScratchRewardDialog = new ScratchRewardDialog(this, coin, StatusManager.getInstance().getCoin());
            // Dismissal enables the lotto feature, sets the guide status to 1 locally, reports it
            // to the server and restarts the card animation.
            mScratchRewardDialog.setOnDismissListener(dialog -> {
                StatusManager.getInstance().setLottoEnabled(true);
                StatusManager.getInstance().getStatusBean().setGuide_status(1);
                sendGuide();
                scratchAdapter.startCardAnim();
            });
            mScratchRewardDialog.show();
            return;
        }

        // Evaluated before the dialog is built, because it also decides below whether the
        // 5000-coin ad is reloaded.
        boolean showRewardPage = canShowReward();

        // Page 0 opens the share popup, page 1 starts the 5000-coin ad, and page 2 starts the
        // double ad. Pages 0 and 1 close the dialog at once, while page 2 leaves it open until the
        // double ad's onAdLoaded closes it just before showing.
        resultDialog = new ScratchResultDialog(this, new PageListener() {

            @Override
            public void onPageSelected(int page) {
                if (isFinishing()) {
                    return;
                }
                if (page == 0) {
                    if (rewardBean != null) {
                        showSharePopWindow(cash);
                    }
                    resultDialog.dismiss();
                } else if (page == 1) {
                    showReward();
                    resultDialog.dismiss();
                } else if (page == 2) {
                    showDoubleReward();
                }
            }

            @Override
            public void onFinish() {
                scratchAdapter.startCardAnim();
                checkShowInterstitialAd();

                post(() -> {
                    updateMissionProgress();
                }, 500);
            }

            // Advances the mission by one without passing its maximum, and opens the completion
            // dialog at the moment it reaches the maximum. Example: 2/3 becomes 3/3 and the dialog
            // opens; a later call at 3/3 changes nothing.
            private void updateMissionProgress() {
                if (mMissionItem != null && mMissionItem.getCurrent_progress() < mMissionItem.getMax_progress()) {
                    mMissionItem.setCurrent_progress(mMissionItem.getCurrent_progress() + 1);
                    everydayProgressView.setText(mMissionItem.getCurrent_progress() + "/" + mMissionItem.getMax_progress());
                    if (mMissionItem.getCurrent_progress() == mMissionItem.getMax_progress()) {// 如果任务完成，显示任务完会弹窗
                        EverydayMissionDialog.show(ScratchActivity.this, mMissionItem);
                    }
                }
            }
        });

        // A held rewarded ad that reports isLoaded marks the 5000-coin ad for a new request.
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            mAdRewardNeedLoad = true;
        }

        // The 5000-coin ad is requested here only when the reward page is not being offered this
        // time.
        if (!showRewardPage) {
            if (mAdRewardNeedLoad) {
                loadReward();
            }
        }

        if (mAdDoubleRewardNeedLoad) {
            loadDoubleRewardAd();
        }

        // A win keeps mode 0. For a loss the mode is 1 (the 5000-coin offer) when canShowReward
        // passed, which also clears the losing streak; otherwise 2 (the double offer) when
        // allowed; otherwise 3. The mode is copied into rewardAdType so the ad-close handlers know
        // which grant to request.
        if (rewardBean != null) {
            int rewardType = 0;
            if (rewardBean.getWon() != 1) {
                if (showRewardPage) {
                    PrefsStore.getInstance().setInt("scratch_not_win_count", 0);
                    rewardType = 1;
                } else if (canShowDoubleReward()) {
                    rewardType = 2;
                } else {
                    rewardType = 3;
                }
            }
            if (resultDialog != null) {
                if (rewardType == 2) {
                    Analytics.logStep("scratcher_double_show");
                }
                resultDialog.showRewards(coin, cash, rewardType);
            }
            rewardAdType = rewardType;
        }
    }

    /**
     * Creates the loader once, tags its analytics and starts loading; repeated calls reuse the
     * same loader.
     */
    private void loadTaskReward() {
        if (taskAdLoader == null) {
            taskAdLoader = new RewardAdLoader(this, "game_reward");
        }
        taskAdLoader.setAnalyticsTag("scratchboxtask_reward");
        taskAdLoader.loadAd();
    }

    /**
     * Requests the game_reward placement for the 5000-coin offer, but only while the coin total
     * exceeds the gift threshold. A loaded ad is shown at once only if showReward set
     * mWaitingLoadAd; otherwise it is kept in rewardedVideoAd.
     */
    private void loadReward() {
        if (isFinishing()) {
            return;
        }

        if (!matchNeedCoin()) {
            return;
        }
        mAdRewardNeedLoad = false;

        AdManager.getInstance().showPlacement(this, "game_reward", new AdListener() {
            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit adUnit) {
                super.onAdRequested(adUnit);
                Analytics.logEvent("ga_pv_scratch", "ga_ad_request_scratchreward", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdLoaded(AdContainer adContainer, boolean isFill) {
                rewardedVideoAd = adContainer;
                Logger.debug(TAG, "onRewardedVideoAdLoaded");
                if (!isFinishing() && mWaitingLoadAd) {
                    adContainer.show(ScratchActivity.this);
                    mWaitingLoadAd = false;
                    Analytics.logEvent("ga_pv_HomePage", "ga_ad_show_scratchreward", adContainer.getPlatform(), adContainer.getAdId(), true);
                    AppUtil.reportAdPlacementImpression("scratchreward");
                }
                if (!isFill) {
                    Analytics.logEvent("ga_pv_scratch", "ga_ad_fill_scratchreward", adContainer.getPlatform(), adContainer.getAdId());
                }
            }

            @Override
            public void onVideoFinished(AdConfigBean.AdConfig.AdUnit adUnit) {
                Analytics.logEvent("ga_pv_scratch", "ga_ad_playvideofinished_scratchreward", adUnit.platform, adUnit.ad_id);
                if (isFinishing()) {
                    return;
                }
                Logger.info("onRewardedVideoCompleted");
            }

            // Records that the reward was earned; the grant itself waits for onAdClosed.
            @Override
            public void onAdRewarded(AdConfigBean.AdConfig.AdUnit adUnit) {
                Logger.info("onRewardedVideoRewarded");
                if (isFinishing()) {
                    return;
                }
                mAdRewarded = true;
                Analytics.logEvent("ga_pv_scratch", "ga_ad_reward_scratchreward", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdShown(AdConfigBean.AdConfig.AdUnit adUnit) {
                Analytics.logEvent("ga_pv_scratch", "ga_ad_click_scratchreward", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit adUnit) {
                Analytics.logEvent("ga_pv_scratch", "ga_ad_impression_scratchreward", adUnit.platform, adUnit.ad_id);
                // A rewarded impression also restarts the scratch-times counter and notifies the
                // server.
                resetEach10TimesToZero();
            }

            @Override
            public void onAdFailed(AdError err, AdConfigBean.AdConfig.AdUnit unit) {
                Logger.error("onRewardedVideoAdFailedToLoad");
                mAdRewardNeedLoad = true;
                Analytics.logEvent("ga_pv_scratch", "ga_ad_fail_scratchreward", unit.platform, unit.ad_id, err.code, err.message);
            }

            // The grant is requested here, after the ad closes, and only if onAdRewarded fired
            // first. The flag is cleared before dispatch, so another close without a new reward
            // requests nothing. A new ad is then requested for the next result.
            @Override
            public void onAdClosed(AdConfigBean.AdConfig.AdUnit adUnit) {
                Logger.info("reward ad close, load next...");
                Analytics.logEvent("ga_pv_scratch", "ga_ad_close_scratchreward", adUnit.platform, adUnit.ad_id);
                mRewardAdShowing = false;
                if (mAdRewarded) {
                    mAdRewarded = false;
                    if (rewardAdType == 1) {
                        dealGet5000Reward();
                    } else if (rewardAdType == 2) {
                        dealDoubleReward();
                    } else if (rewardAdType == 3) {
                        boxTreasureReward();
                    }
                }
                mAdRewardNeedLoad = true;
                if (!isFinishing()) {
                    loadReward();
                }
            }
        });
    }

    /**
     * Same pattern as loadReward, but for the double offer and gated by the config's show-double
     * switch instead of the coin threshold. Both use the game_reward placement with their own
     * listener and flags.
     */
    private void loadDoubleRewardAd() {
        if (isFinishing()) {
            return;
        }

        if (!ConfigManager.getInstance().getConfig().getScratch().getShowDouble()) {
            return;
        }
        mAdDoubleRewardNeedLoad = false;

        AdManager.getInstance().showPlacement(this, "game_reward", new AdListener() {
            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit adUnit) {
                super.onAdRequested(adUnit);
                Analytics.logEvent("ga_pv_scratch", "ga_ad_request_scratcherdouble", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdLoaded(AdContainer adContainer, boolean isFill) {
                mDoubleRewardAd = adContainer;
                Logger.debug(TAG, "onRewardedVideoAdLoaded");
                // Hides the loading indicator that showDoubleReward opened, whether or not the
                // user is still waiting.
                dismissProgress();
                // When the user is waiting, the result dialog is closed before the ad is shown so
                // the ad is not covered.
                if (!isFinishing() && mDoubleWaitingLoadAd) {
                    if (resultDialog != null) {
                        resultDialog.dismiss();
                    }
                    adContainer.show(ScratchActivity.this);
                    mDoubleWaitingLoadAd = false;
                    AppUtil.reportAdPlacementImpression("scratchdouble");
                    Analytics.logEvent("", "ga_ad_show_wheeldouble", adContainer.getPlatform(), adContainer.getAdId(), isFill);
                }
                if (!isFill) {
                    Analytics.logEvent("ga_pv_scratch", "ga_ad_fill_scratcherdouble", adContainer.getPlatform(), adContainer.getAdId());
                }
            }

            @Override
            public void onVideoFinished(AdConfigBean.AdConfig.AdUnit adUnit) {
                Analytics.logEvent("ga_pv_scratch", "ga_ad_playvideofinished_scratcherdouble", adUnit.platform, adUnit.ad_id);
                if (isFinishing()) {
                    return;
                }
                Logger.info("onRewardedVideoCompleted");
            }

            @Override
            public void onAdRewarded(AdConfigBean.AdConfig.AdUnit adUnit) {
                Logger.info("onRewardedVideoRewarded");
                if (isFinishing()) {
                    return;
                }
                mAdDoubleRewarded = true;
                Analytics.logEvent("ga_pv_scratch", "ga_ad_reward_scratcherdouble", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdShown(AdConfigBean.AdConfig.AdUnit adUnit) {
                Analytics.logEvent("ga_pv_scratch", "ga_ad_click_scratcherdouble", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit adUnit) {
                Analytics.logEvent("ga_pv_scratch", "ga_ad_impression_scratcherdouble", adUnit.platform, adUnit.ad_id);
                resetEach10TimesToZero();
            }

            @Override
            public void onAdFailed(AdError err, AdConfigBean.AdConfig.AdUnit unit) {
                Logger.error("onRewardedVideoAdFailedToLoad");
                mAdDoubleRewardNeedLoad = true;
                Analytics.logEvent("ga_pv_scratch", "ga_ad_fail_scratcherdouble", unit.platform, unit.ad_id, err.code, err.message);
            }

            @Override
            public void onAdClosed(AdConfigBean.AdConfig.AdUnit adUnit) {
                Logger.info("reward ad close, load next...");
                Analytics.logEvent("ga_pv_scratch", "ga_ad_close_scratcherdouble", adUnit.platform, adUnit.ad_id);
                mDoubleRewardAdShowing = false;
                // Grants only if this ad's reward callback fired, dispatching on rewardAdType the
                // same way as the 5000-coin listener.
                if (mAdDoubleRewarded) {
                    mAdDoubleRewarded = false;
                    if (rewardAdType == 1) {
                        dealGet5000Reward();
                    } else if (rewardAdType == 2) {
                        dealDoubleReward();
                    } else if (rewardAdType == 3) {
                        boxTreasureReward();
                    }
                }
                mAdDoubleRewardNeedLoad = true;
                if (!isFinishing()) {
                    loadDoubleRewardAd();
                }
            }
        });
    }

    /**
     * 得到5000金币的结果
     */
    private void showRewardResult(int size) {
        // Logs the grant and counts it toward today's limit even if the screen is finishing.
        // Otherwise a win dialog shows a fixed 5000, and the local coin total grows by 5000 only
        // when that dialog is dismissed. size is only logged.
        Analytics.logEvent("ga_coins_add", String.valueOf(5), String.valueOf(5000));
        Analytics.logEvent("ga_pv_scratch", "ga_task_get5000");
        Logger.info("ScratchReward: remaining count " + size);
        scratchRewardCountReachLimit(true);
        if (isFinishing()) {
            return;
        }
        new LuckyWinDialog.LuckyWinBuilder(this)
                .setDoubleButton(false)
                .withContinueButton()
                .withDoubleCoins(String.valueOf(5000))
                .withDismissCallback(() -> {
                    StatusManager.getInstance().setCoin(StatusManager.getInstance().getCoin() + 5000L);
                })
                .build().show();
    }

    /**
     * 双倍领取奖励的结果
     */
    private void showDoubleRewardResult(int double_reward, int remaining_num, long coin) {
        // Counts the grant toward today's double limit. On dismiss, the coin total is replaced by
        // the server's coin value rather than increased.
        Analytics.logEvent("ga_coins_add", String.valueOf(6), String.valueOf(double_reward));
        Analytics.logEvent("ga_pv_scratch", "ga_task_scratchdouble");
        Logger.info("ScratchReward: DOUBLE remaining count " + remaining_num);
        scratchDoubleRewardCountReachLimit(true);
        if (isFinishing()) {
            return;
        }
        new LuckyWinDialog.LuckyWinBuilder(this)
                .setDoubleButton(false)
                .withContinueButton()
                .withDoubleCoins(String.valueOf(double_reward))
                .withDismissCallback(() -> {
                    StatusManager.getInstance().setCoin(coin);
                })
                .build().show();
    }

    /**
     * Only when the placement reports ready does it mark the user as waiting and a rewarded ad as
     * showing, then call loadReward, whose onAdLoaded shows the ad. If the placement is not ready,
     * the tap only logs, and loadReward can still request nothing when the coin threshold fails.
     */
    private void showReward() {
        Analytics.logEvent("ga_pv_scratch", "ga_bu_notmatch3_get5000_click");
        Logger.debug(TAG, "show reward ad");
        AppUtil.reportAdPlacementChance("scratchreward");
        if (AdManager.getInstance().isPlacementReady("game_reward")) {
            mWaitingLoadAd = true;
            mRewardAdShowing = true;
            loadReward();
        }
    }

    /**
     * Shows a loading indicator, requests the double ad, and schedules a timeout using the global
     * ad-show delay. If the flag is still set when the timeout fires, a failure toast appears.
     * Example: with a 5000 ms timeout, an ad that loads at 3000 ms is shown and clears the flag,
     * so the timeout only hides the indicator.
     */
    private void showDoubleReward() {
        Analytics.logEvent("ga_pv_scratch", "ga_bu_scratcher_double_click");
        AppUtil.reportAdPlacementChance("scratchdouble");
        Logger.debug(TAG, "show reward ad");
        Logger.info("reload reward ad");
        mDoubleWaitingLoadAd = true;
        showProgress(R.string.ad_load_message);
        loadDoubleRewardAd();
        post(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                if (mDoubleWaitingLoadAd) {
                    ToastUtils.showShort(R.string.loads_ad_fail);
                }
                mDoubleWaitingLoadAd = false;
            }
        }, ConfigManager.getInstance().getConfig().getAdshow_timeout_ms());
    }

    /**
     * The 5000-coin offer needs all of the following: a loss, coins above the gift threshold, a
     * losing streak of at least four, today's count below the limit, and a held rewarded ad that
     * exists and does not report isLoaded. The streak is raised before this runs, so the fourth
     * loss in a row reads 4 and passes. Passing false reads the daily counter without advancing
     * it.
     */
    private boolean canShowReward() {
        PrefsStore spf = PrefsStore.getInstance();
        int notWinCount = spf.getInt("scratch_not_win_count", 0);
        if (rewardBean.getWon() == 1) {
            return false;
        }
        if (!matchNeedCoin()) {
            return false;
        }
        if (notWinCount < 4) {// 不中连续超过4次，才出广告
            return false;
        }
        if (scratchRewardCountReachLimit(false)) {
            return false;
        }
        if (rewardedVideoAd == null || rewardedVideoAd.isLoaded()) {
            return false;
        }
        return true;
    }

    /**
     * Reads today's double count without advancing it, then checks the config switch.
     */
    private boolean canShowDoubleReward() {
        if (scratchDoubleRewardCountReachLimit(false)) {
            return false;
        }

        if (!ConfigManager.getInstance().getConfig().getScratch().getShowDouble()) {
            return false;
        }
        return true;
    }

    /**
     * Strictly greater than: with a threshold of 1000, a total of 1000 coins fails and 1001
     * passes.
     */
    private boolean matchNeedCoin() {
        int need_icons_min = ConfigManager.getInstance().getConfig().gift.need_icons_min;
        return currentCoin > need_icons_min;
    }

    /**
     * Share type 2 is used when cash was won and 1 otherwise. Dismissing the popup restores full
     * background alpha.
     */
    private void showSharePopWindow(int cash) {
        int shareType = cash > 0 ? 2 : 1;
        sharePopWindow = new SharePopup(ScratchActivity.this, shareType);
        sharePopWindow.show();
        sharePopWindow.popupWindow.setOnDismissListener(() -> {
            WindowUtils.setBackgroundAlpha(1f, ScratchActivity.this);
            sharePopWindow.popupWindow.dismiss();
        });
    }

    /**
     * Counts the card at once, plays the win sound, and opens the dialog one second later; the
     * extra sound plays only for wins. The delayed task reads rewardBean when it runs, not when
     * showResult is called. Coin and cash gains are logged separately, each only when positive,
     * and tagged with the card id.
     */
    public void showResult(int coin, int cash) {
        addScratchCount();
        SoundManager.getInstance().playAsset("voice_win.mp3");
        post(() -> {
            immediatelyShowResultDialog(coin, cash);
            if (rewardBean.getWon() == 1) {
                SoundManager.getInstance().playAsset("voice_wow.mp3");
            }
        }, 1000);

        if (coin > 0) {
            WeakHashMap<String, String> map = new WeakHashMap<>();
            map.put("way", String.valueOf(2));
            map.put("value", String.valueOf(coin));
            map.put("scractherid", String.valueOf(rewardBean.getCard_id()));
            Analytics.logEventWithParams("ga_coins_add", map);
        }

        if (cash > 0) {
            WeakHashMap<String, String> map = new WeakHashMap<>();
            map.put("way", String.valueOf(2));
            map.put("value", String.valueOf(cash));
            map.put("scractherid", String.valueOf(rewardBean.getCard_id()));
            Analytics.logEventWithParams("ga_cash_add", map);
        }
    }

    private void loadBannerAd() {

        AppUtil.reportAdPlacementChance("scratch_banner");
        AdSize bannerSize = new AdSize(-1, 210);

        AdManager.getInstance().loadPlacement("scratcher_bigbanner", bannerSize, new AdListener() {
            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit adUnit) {
                Logger.debug(TAG, "ad onAdRequested " + adUnit.platform + " ad type: " + adUnit.type + " platform:" + adUnit.platform);
                Analytics.logEvent("ga_pv_scratch", "ga_ad_request_scratchbanner", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdFailed(AdError err, AdConfigBean.AdConfig.AdUnit unit) {
                Logger.error("ad onError " + unit.platform + " ad type: " + unit.type + " platform:" + unit.platform);
                Analytics.logEvent("ga_pv_scratch", "ga_ad_fail_scratchbanner", unit.platform, unit.ad_id, err.code, err.message);
            }

            @Override
            public void onAdLoaded(AdContainer adContainer, boolean isFill) {
                Logger.debug(TAG, "ad onAdLoaded " + adContainer.getPlatform() + " id:" + adContainer.getAdId());
                if (!isFill) {
                    Analytics.logEvent("ga_pv_scratch", "ga_ad_fill_scratchbanner", adContainer.getPlatform(), adContainer.getAdId());
                }

                View adView = adContainer.getView();

                // A View can have only one parent, so the ad view is detached from any earlier
                // container before addView, which would otherwise throw IllegalStateException.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                // The container may be unbound if the callback arrives after the views are gone;
                // in that case the ad is loaded but not attached.
                if (mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                    mBannerContainer.addView(adContainer.getView());
                    mBannerContainer.requestDisallowInterceptTouchEvent(false);
                    AppUtil.reportAdPlacementImpression("scratch_banner");
                    Analytics.logEvent("ga_pv_scratch", "ga_ad_show_scratchbanner", adContainer.getPlatform(), adContainer.getAdId(), isFill);
                }
            }

            @Override
            public void onAdShown(AdConfigBean.AdConfig.AdUnit adUnit) {
                Logger.debug(TAG, "ad onAdClicked " + adUnit.platform + " ad type: " + adUnit.type + " platform:" + adUnit.platform);
                Analytics.logEvent("ga_pv_scratch", "ga_ad_click_scratchbanner", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit adUnit) {
                Logger.debug(TAG, "ad onAdImpression " + adUnit.platform + " ad type: " + adUnit.type + " platform:" + adUnit.platform);
                Analytics.logEvent("ga_pv_scratch", "ga_ad_impression_scratchbanner", adUnit.platform, adUnit.ad_id);
            }
        }, true);
    }

    /**
     * When no interstitial is held, the held one reports isLoaded, or a rewarded ad is showing,
     * this requests a new one, marks the wait and shows a loading indicator. After the scratch
     * config's show timeout, the wait ends and the indicator hides whether or not an ad arrived.
     * Otherwise the held ad is shown directly.
     */
    private void showInt() {
        Logger.debug(TAG, "show scratch int ad");

        AppUtil.reportAdPlacementChance("scratch_int");

        if (mIntAd == null || mIntAd.isLoaded() || mRewardAdShowing || mDoubleRewardAdShowing) {// 广告没有加载过，或者还没显示过
            Logger.info(TAG, "reload int ad");
            mWaitingLoadIntAd = true;
            loadInterstitialAd();
            showProgress(R.string.ad_load_message);

            int timeout = ConfigManager.getInstance().getConfig().getScratch().getShow_timeout_ms();
            Logger.info(TAG, "show timeout:" + timeout);
            post(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    mWaitingLoadIntAd = false;
                    Logger.info(TAG, "show timeout, ignore ad");
                }
            }, timeout);

            return;
        }

        if (!isFinishing()) {
            mIntAd.show(this);
            Analytics.logEvent("ga_pv_scratch", "ga_ad_show_scratchint", mIntAd.getPlatform(), mIntAd.getAdId());
            AppUtil.reportAdPlacementImpression("scratch_int");
        }
    }

    /**
     * onAdLoaded shows the ad only while showInt is waiting and no rewarded ad is showing. Each
     * close requests the next ad. An impression resets both the persisted scratch-times counter
     * and mCompleteCardCount, which restarts the interval.
     */
    private void loadInterstitialAd() {
        AdManager.getInstance().loadInterstitial("scratcher_int", new AdListener() {
            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit adUnit) {
                Analytics.logEvent("ga_pv_scratch", "ga_ad_request_scratchint", adUnit.platform, adUnit.ad_id);
            }


            @Override
            public void onAdLoaded(AdContainer adContainer, boolean isFill) {
                mIntAd = adContainer;

                if (!isFinishing() && mWaitingLoadIntAd
                        && !mRewardAdShowing && !mDoubleRewardAdShowing) {
                    adContainer.show(ScratchActivity.this);
                    mWaitingLoadIntAd = false;
                    Analytics.logEvent("ga_pv_scratch", "ga_ad_show_scratchint", adContainer.getPlatform(), adContainer.getAdId());
                    AppUtil.reportAdPlacementImpression("scratch_int");
                }
                if (!isFill) {
                    Analytics.logEvent("ga_pv_scratch", "ga_ad_fill_scratchint", adContainer.getPlatform(), adContainer.getAdId());
                }
            }

            @Override
            public void onAdFailed(AdError err, AdConfigBean.AdConfig.AdUnit unit) {
                Logger.error(TAG, "loadInterstitialAd error :" + err.code);
                Analytics.logEvent("ga_pv_scratch", "ga_ad_fail_scratchint", unit.platform, unit.ad_id, err.code, err.message);
            }


            @Override
            public void onAdClosed(AdConfigBean.AdConfig.AdUnit adUnit) {
                loadInterstitialAd();
                Analytics.logEvent("ga_pv_scratch", "ga_ad_close_scratchint", adUnit.platform, adUnit.ad_id);
                Logger.debug(TAG, "loadInterstitialAd onAdClosed");
            }


            @Override
            public void onAdShown(AdConfigBean.AdConfig.AdUnit adUnit) {
                Logger.debug(TAG, "loadInterstitialAd onAdClicked");
                Analytics.logEvent("ga_pv_scratch", "ga_ad_click_scratchint", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit adUnit) {
                resetEach10TimesToZero();
                mCompleteCardCount = 0;
                Analytics.logEvent("ga_pv_scratch", "ga_ad_impression_scratchint", adUnit.platform, adUnit.ad_id);
                Logger.debug(TAG, "loadInterstitialAd onAdImpression");
            }
        });
    }

    /**
     * Three gates apply: the config switch is on, the lifetime Scratch_Count is above
     * before_hide_count, and mCompleteCardCount is a positive multiple of interval+1. Example:
     * with before_hide_count 3 and interval 2, nothing shows until a fourth card overall; after
     * that, showInt runs once three cards have been finished since the last impression, and again
     * on each later card until an impression resets the count.
     */
    private boolean checkShowInterstitialAd() {
        int sharedCount = PrefsStore.getInstance().getInt("Scratch_Count", 0);
        Logger.debug(TAG, "scratch count " + mCompleteCardCount + " sharedCount is " + sharedCount);

        boolean scratch_int_ad_show = ConfigManager.getInstance().getConfig().getScratch().isShow_int_ad();
        Logger.debug(TAG, "scratch int ad show flag  " + scratch_int_ad_show);
        if (!scratch_int_ad_show) {
            return false;
        }

        int Int_ad_time_config = ConfigManager.getInstance().getConfig().getScratch().getBefore_hide_count();
        Logger.debug(TAG, "scratch int ad before " + Int_ad_time_config + " times not show");

        int Int_ad_Interval_config = ConfigManager.getInstance().getConfig().getScratch().getShow_int_ad_interval();
        Logger.debug(TAG, "scratch int ad Interval " + Int_ad_Interval_config);

        if (sharedCount <= Int_ad_time_config) {
            return false;
        }

        if (mCompleteCardCount > 0 && mCompleteCardCount % (Int_ad_Interval_config + 1) == 0) {
            Logger.debug(TAG, "should show int ad and count " + mCompleteCardCount);
            showInt();
            return true;
        }

        return false;
    }

    /**
     * Runs in showResult, before the dialog's onFinish calls checkShowInterstitialAd, so the count
     * already includes the current card. The cap at interval+1 keeps the count on a multiple so a
     * missed interstitial is retried.
     */
    private void addScratchCount() {
        int Int_ad_Interval_config = ConfigManager.getInstance().getConfig().getScratch().getShow_int_ad_interval();
        if (mCompleteCardCount != (Int_ad_Interval_config + 1)) {
            mCompleteCardCount++;
        }

        int sharedCount = PrefsStore.getInstance().getInt("Scratch_Count", 0);
        PrefsStore.getInstance().setInt("Scratch_Count", sharedCount + 1);

        addEachTime();
    }

    /**
     * Zeroes the times counter, stamps now as its start, and reports status 0 to the counter
     * endpoint, whose success repeats the same reset.
     */
    private void resetEach10TimesToZero() {
        PrefsStore.getInstance().setInt("Scratch_Count_Times", 0);
        PrefsStore.getInstance().setLong("Scratch_Card_Time", System.currentTimeMillis());
        notifyServerZero(0);
    }

    private void addEachTime() {
        // record the start time when counting begins
        int sharedTimesCount = PrefsStore.getInstance().getInt("Scratch_Count_Times", 0);
        // The start time is stamped only when counting starts from zero, so it marks the first
        // card of the current run.
        if (sharedTimesCount == 0) {
            PrefsStore.getInstance().setLong("Scratch_Card_Time", System.currentTimeMillis());
        }
        PrefsStore.getInstance().setInt("Scratch_Count_Times", ++sharedTimesCount);
    }

    private void notifyServerZero(int act_status) {
        // Parses the stored token's user id as an int, falling back to 0 when there is no token or
        // the id is empty; a non-numeric id makes Integer.valueOf throw NumberFormatException.
        int user_id = PrefsStore.getInstance().getToken() != null && !TextUtils.isEmpty(PrefsStore.getInstance().getToken().getUser_id()) ? Integer.valueOf(PrefsStore.getInstance().getToken().getUser_id()) : 0;

        WeakHashMap<String, Object> data = new WeakHashMap<>();
        data.put("page_name", "ga_pv_scratch");
        data.put("ad_name", "ga_10timesnoads_show");
        data.put("ad_status", act_status);
        data.put("user_id", user_id);

        ApiClient.getInstance().counter(data)
                .onSuccess(_data -> {
                    PrefsStore.getInstance().setInt("Scratch_Count_Times", 0);
                    PrefsStore.getInstance().setLong("Scratch_Card_Time", System.currentTimeMillis());
                })
                .subscribe();
    }

    /**
     * Lets the enter-game popup strategy run on the first resume only, not on later returns from
     * ads or other screens.
     */
    private boolean isFirst = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            EnterGamePopupStrategy.INSTANCE.setGameFlag(GameType.SCRATCH.getFlagName());
            EnterGamePopupStrategy.INSTANCE.onGameEnter(this);
            isFirst = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Result code 1001 is set on every back press. While the box popup is open, back only closes
     * it and stops the shake; otherwise the screen finishes.
     */
    @Override
    public void onBackPressed() {
        setResult(1001);
        if (boxPopup.getVisibility() == View.VISIBLE) {
            boxPopup.setVisibility(View.GONE);
            if (shakeDisposable != null) {
                shakeDisposable.dispose();
            }
        } else {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Drops the result dialog's callback and reference, cancels the timer, tears down the adapter,
     * calls resumePlacement for the three placements used here, and releases sounds.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (resultDialog != null) {
            resultDialog.clearCallback();
            resultDialog = null;
        }
        if (mInterstitialAdCounterDown != null) {
            mInterstitialAdCounterDown.cancel();
            mInterstitialAdCounterDown = null;
        }
        if (scratchAdapter != null) {
            scratchAdapter.destroy();
        }
        AdManager.getInstance().resumePlacement("scratcher_int");
        AdManager.getInstance().resumePlacement("scratcher_bigbanner");
        AdManager.getInstance().resumePlacement("game_reward");
        SoundManager.getInstance().release();
    }

    /**
     * Tracks today's 5000-coin grants by UTC day of year, taken from the stored server time in
     * seconds (hence the ×1000). With count true a grant is recorded; with false the counter is
     * only read. A new day, including first use with the stored day 0, resets the count to 1 when
     * counting and reports not reached. On the same day, the count after any increment is compared
     * with the configured limit. Example: with a limit of 3 and a stored count of 2, a read
     * returns false, while counting makes it 3 and returns true.
     */
    public static boolean scratchRewardCountReachLimit(boolean count) {
        Calendar curCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long serverTimeMilli = PrefsStore.getInstance().getServerTime() * 1000L;
        curCalendar.setTimeInMillis(serverTimeMilli);
        int today = curCalendar.get(Calendar.DAY_OF_YEAR);
        int curday = PrefsStore.getInstance().getInt("scratch_reward_day", 0);
        Logger.debug("ScratchReward", String.format("today:%d, curday:%d", today, curday));
        Logger.info("ScratchReward", String.format("localtime:%d, server time:%d", System.currentTimeMillis(), serverTimeMilli));

        boolean reachCount = false;
        if (today != curday) {
            if (count) {
                PrefsStore.getInstance().setInt("scratch_reward_day", today);
                PrefsStore.getInstance().setInt("scratch_reward_count", 1);
            }

        } else {
            int curCount = PrefsStore.getInstance().getInt("scratch_reward_count", 0);
            if (count) {
                PrefsStore.getInstance().setInt("scratch_reward_count", ++curCount);
            }

            int maxCount = ConfigManager.getInstance().getConfig().getScratch().getReward_limit();

            if (curCount >= maxCount) {
                reachCount = true;
            }
            Logger.debug("ScratchReward", String.format("cur count:%d, max count:%d", curCount, maxCount));

        }
        return reachCount;
    }

    /**
     * Same scheme as the 5000-coin limit, with its own day and count keys and the double limit;
     * the limit is read up front so the new-day branch can log it too.
     */
    public static boolean scratchDoubleRewardCountReachLimit(boolean count) {
        boolean reachCount = false;
        Calendar curCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long serverTimeMilli = PrefsStore.getInstance().getServerTime() * 1000L;
        curCalendar.setTimeInMillis(serverTimeMilli);
        int today = curCalendar.get(Calendar.DAY_OF_YEAR);
        int curday = PrefsStore.getInstance().getInt("scratch_double_reward_day", 0);
        int maxCount = ConfigManager.getInstance().getConfig().getScratch().getDouble_reward_limit();
        Logger.debug("ScratchReward", String.format(Locale.US, "today:%d, curday:%d", today, curday));

        if (today != curday) {
            if (count) {
                PrefsStore.getInstance().setInt("scratch_double_reward_day", today);
                PrefsStore.getInstance().setInt("scratch_double_reward_count", 1);
                Logger.debug("ScratchReward", String.format(Locale.US, "cur count:%d, max count:%d", 1, maxCount));
            }
        } else {
            int curCount = PrefsStore.getInstance().getInt("scratch_double_reward_count", 0);
            if (count) {
                PrefsStore.getInstance().setInt("scratch_double_reward_count", ++curCount);
            }

            if (curCount >= maxCount) {
                reachCount = true;
            }
            Logger.debug("ScratchReward", String.format(Locale.US, "cur count:%d, max count:%d", curCount, maxCount));
        }

        return reachCount;
    }
}
