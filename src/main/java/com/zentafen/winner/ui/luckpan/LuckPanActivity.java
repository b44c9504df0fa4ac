/*
 * Runs a lucky-wheel screen that fetches the wheel's status from the server and lets the user spin
 * for free, after a rewarded video, or by paying coins. Each spin goes through postPlayLuckWheel,
 * which maps the server's winning segment id to a pan index and starts the LuckPanLayout
 * animation. endAnimation then shows a win dialog; dismissing it refreshes the config, and its
 * double button chains a second rewarded ad into rewardDouble. Paid spins are counted in the
 * PrefsStore keys "Cost_4000_Times" and "Cost_4000_ad_count", which decide when an interstitial
 * replaces a spin; an interstitial impression resets both. A treasure-box bar driven by the daily
 * card count lets the user claim boxes after a task rewarded ad.
 */
package com.zentafen.winner.ui.luckpan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ads.adapter.AppUtil;
import com.ads.adapter.Analytics;
import com.ads.adapter.Disposable;
import com.ads.adapter.LottoBannerAds;
import com.ads.adapter.RewardAdLoader;
import com.ads.adapter.RulesLoader;
import com.ads.adapter.Scheduler;
import com.zentafen.winner.R;
import com.zentafen.winner.adlibrary.AdContainer;
import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.AdListener;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.AdConfigBean.AdConfig.AdUnit;
import com.zentafen.winner.common.bean.CommonResultBean;
import com.zentafen.winner.common.bean.DoubleRewardBean;
import com.zentafen.winner.common.bean.EveryDayMission;
import com.zentafen.winner.common.bean.LuckWheelConfigBean;
import com.zentafen.winner.common.bean.LuckWheelWidBean;
import com.zentafen.winner.common.bean.StatusBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.utils.ListUtils;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.common.utils.ToastUtils;
import com.zentafen.winner.config.ConfigManager;
import com.zentafen.winner.hybrid.Browser;
import com.zentafen.winner.strategy.EnterGamePopupStrategy;
import com.zentafen.winner.strategy.ExitGamePopupStrategy;
import com.zentafen.winner.strategy.GameType;
import com.zentafen.winner.ui.base.BaseActivity;
import com.zentafen.winner.ui.common.dialog.EverydayMissionDialog;
import com.zentafen.winner.ui.common.dialog.LuckyBaseDialog;
import com.zentafen.winner.ui.common.dialog.RuleDialog;
import com.zentafen.winner.widget.BoxProgressView;
import com.zentafen.winner.widget.CountDownTextView;
import com.zentafen.winner.widget.LuckyWinDialog;
import com.zentafen.winner.widget.MergeCoinView;
import com.zentafen.winner.widget.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Implements AnimationEndListener so that luckPanLayout calls endAnimation with the stopped index
 * after each spin; onCreate registers the listener and onDestroy clears it.
 */
public class LuckPanActivity extends BaseActivity implements LuckPanLayout.AnimationEndListener {
    private static final String TAG = "LuckPanActivity";

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.mCountDownTextView)
    CountDownTextView mCountDownTextView;
    @BindView(R.id.mRotatePan)
    TurntableView mRotatePan;//转盘
    @BindView(R.id.luckPanLayout)
    LuckPanLayout luckPanLayout;
    @BindView(R.id.mGoButton)
    ImageView mGoButton;
    /**
     * HTML rules text read from "wheel_rule.html" in onCreate; the how-to-play dialog's cancel
     * action renders it in a browser view.
     */
    String wheelRules;
    @BindView(R.id.mAdContainer)
    FrameLayout mAdContainer;

    @BindView(R.id.mCountDownLayout)
    LinearLayout mCountDownLayout;

    @BindView(R.id.everyday_progress_tv)
    TextView everydayProgressView;

    @BindView(R.id.watch_ad_play_iv)
    View watchAdPlayIconView;

    @BindView(R.id.free_play_button)
    View mFreePlayButton;
    @BindView(R.id.cost_coin_button)
    View costCoinButton;

    @BindView(R.id.cost_coin_view)
    TextView costCoinView;

    @BindView(R.id.layout_cost_view)
    View layoutCostView;

    @BindView(R.id.mergeCoinView)
    MergeCoinView mCoinView;

    @BindView(R.id.maskView)
    View maskView;

    @BindView(R.id.scratchProgress)
    BoxProgressView boxProgressView;

    @BindView(R.id.popup)
    RelativeLayout boxPopup;
    @BindView(R.id.closeButton)
    ImageView boxClose;

    @BindView(R.id.boxGif)
    ImageView boxGifView;

    @BindView(R.id.boxText)
    TextView boxText;

    @BindView(R.id.freeGet)
    TextView boxFreeGet;


    /**
     * Latest full config, from the launching intent or from getWheelConfig; a null response sets
     * it back to null.
     */
    private LuckWheelConfigBean luckWheelConfigBean;
    private LuckyWinDialog luckyWinDialog;

    /**
     * Segments in pan order; stopPosition and endAnimation both index into this list, so it must
     * match what mRotatePan was given.
     */
    private List<LuckWheelConfigBean.WheelData> wheelDatas;
    /**
     * Sorted in place by findMaxBoxCardCount and updateScratchProgress, so box indexes passed to
     * the progress view and stored in boxGetRewardClickPosition refer to the sorted order.
     */
    private List<LuckWheelConfigBean.TreasureBox> treasureBoxs;

    /**
     * Today's unfinished wheel mission (status below 2), or null; its progress is advanced locally
     * each time getWheelConfig runs.
     */
    private EveryDayMission.MissionItem mMissionItem;
    private AdContainer rewardedVideoAd;
    private AdContainer doubleRewardedVideoAd;
    /**
     * While true, the next loaded spin reward ad is shown at once; the timeout posted by
     * showReward clears it.
     */
    private boolean mWaitingLoadAd = false;
    /**
     * Set by onAdRewarded and consumed by onAdClosed, so a video closed without a reward grants no
     * spin.
     */
    private boolean mAdRewarded = false;

    /**
     * Same waiting and rewarded pair as above, for the ad behind the double-reward button.
     */
    private boolean mDoubleWaitingLoadAd = false;
    private boolean mDoubleAdRewarded = false;

    /**
     * Server "free" value; a positive count makes the free button run a rewarded video first, and
     * zero posts a FREE spin directly.
     */
    private int freeNum = 0;
    private int everyDayNum = 0;
    /**
     * Cooldown in seconds fed to the countdown; while it runs the free button only shows the
     * remaining time.
     */
    private int watchAdTime = 0;
    /**
     * Coin price of one paid spin, shown as "-N" and subtracted locally after each successful paid
     * spin.
     */
    private int needCoin = 0;
    private int everyDayMaxNum = 0;
    /**
     * Paid-spin cap and count for the day, both taken from the server; once the count reaches the
     * cap, the paid button shows a limit toast.
     */
    private int everyCostCoinMaxNum = 0;
    private int everyCostCoinNum = 0;
    /**
     * Paid spins between interstitials, defaulting to 4 until initWheelConfig reads the remote
     * value; it is the modulus in costCoinToPlayOneTime and needShowIntAd.
     */
    private int needShowIntAdCount = 4;
    private int userDayCardNum = 0;
    /**
     * Set from each spin response and passed to the next win dialog.
     */
    private boolean showDoubleButton = false;

    /**
     * Balance shown in mCoinView; the status observer overwrites it, and paid spins and rewards
     * change it locally in between.
     */
    private long currentCoin;
    /**
     * Balance returned by the last spin or double reward; addCoin copies it into currentCoin only
     * when the reward is revealed, so the counter does not jump before the wheel stops.
     */
    private long updateCoin;
    private long currentCash;
    private boolean mWattingLoadIntAd = false;
    private AdContainer mIntAd;
    /**
     * Spin types sent to the server as "wheel_type".
     */
    private static final int FREE = 1;
    private static final int WATCH_AD = 2;
    private static final int COST_COIN = 3;
    /**
     * True when onCreate already started loading an interstitial; needShowIntAd then skips its own
     * early load.
     */
    private boolean preLoadInt = false;
    /**
     * Replaced in initIntentDataWithUI by the "from_source" extra, which Intent.getStringExtra
     * returns as null when it is absent.
     */
    private String fromSource = HOME_LIST_SOURCE;
    /**
     * Limits the enter-game popup strategy to the first onResume.
     */
    private boolean isFirst = true;
    /**
     * Delayed shake of the box "free get" button; it is disposed whenever the box popup closes.
     */
    private Disposable shakeDisposable;
    private RewardAdLoader taskAdLoader;
    /**
     * Largest scratch_num after sorting, used as the full length of the box progress bar; it stays
     * 0 until boxes arrive.
     */
    private int maxBoxCardCount = 0;
    /**
     * Index of the box whose "free get" was tapped, kept across the task ad so boxTreasureReward
     * knows what to claim; -1 means nothing is pending.
     */
    private int boxGetRewardClickPosition = -1;



    /**
     * Number of live instances that registered the shared ad listeners;
     * the last one releases them in onDestroy.
     */
    private static int addAdListenerCount = 0;


    public static final String HOME_LIST_SOURCE = "home";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_luck_pan;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the base class is expected to inflate getLayoutId and bind the views
        // used below.
        super.onCreate(savedInstanceState);
        // The listener is registered before any spin can start, so endAnimation always receives
        // the result.
        luckPanLayout.setAnimationEndListener(this);
        // Draws the pan from the intent's config so segments show before the server status
        // arrives.
        initIntentDataWithUI();
        mCountDownTextView.setOnFinishListener(() -> mCountDownLayout.setVisibility(View.GONE));
        ExitGamePopupStrategy.INSTANCE.setExitGameType(this, GameType.WHEEL.getFlagName());
        ExitGamePopupStrategy.INSTANCE.requestRewardInt(null);

        initTitleView();
        // Click handlers are installed after the initial requests start; until status arrives,
        // their counters are still 0.
        set4000CoinsButtonListener();
        loadReward();
        initStatus();
        getWheelStatus();
        freePlayButton();
        playNowButton();
        // Remembers whether an interstitial was started here, so needShowIntAd does not start a
        // second load.
        preLoadInt = preLoadIntAd();
        Analytics.logEvent(this, "ga_pv_wheel");
        Analytics.logAction("ga_pv_wheel");
        Analytics.logAction("ga_pv_wheel", fromSource);
        // Paired with the decrement in onDestroy.
        addAdListenerCount++;

        loadDoubleReward();

        // Mission progress shows only when the feature flag equals 1 and a wheel task below status
        // 2 exists, e.g. "2/5".
        if (StatusManager.getInstance().getStatusBean().getEvery_day_mission() == 1) {
            EveryDayMission.MissionItem task = ListUtils.findFirst(StatusManager.getInstance().everyDayMission.getList(), item -> "wheel".equals(item.getExtend().getGame_id()) && item.getMission_status() < 2);
            if (task != null) {
                mMissionItem = task;
                everydayProgressView.setText(mMissionItem.getCurrent_progress() + "/" + task.getMax_progress());
                everydayProgressView.setVisibility(View.VISIBLE);
            }
        }
        Analytics.logPage("wheel_play");

        wheelRules =  RulesLoader.loadFileText("wheel_rule.html");
        loadBannerAd();
        loadTaskReward();
        // Hides the second group of three boxes; updateScratchProgress reveals it once the first
        // three are all received.
        boxProgressView.hideLastThreeItems(3);

    }



    /**
     * One loader is created lazily and reused for every treasure-box claim, and each call starts a
     * fresh load.
     */
    private void loadTaskReward(){
        if(taskAdLoader == null){
            taskAdLoader = new RewardAdLoader(this,"game_reward");
        }
        taskAdLoader.setAnalyticsTag("othergametask_reward");
        taskAdLoader.loadAd();
    }

    /**
     * Sorts with TreasureBox's own ordering and takes the last box's scratch_num; a null or empty
     * list leaves the previous maximum, 0 at first.
     */
    private void findMaxBoxCardCount(){
        if(treasureBoxs == null || treasureBoxs.size() < 1) return;
        Collections.sort(treasureBoxs);
        maxBoxCardCount = treasureBoxs.get(treasureBoxs.size() - 1).scratch_num;
    }

    private void loadBannerAd() {
        AppUtil.reportAdPlacementChance("wheel_banner");
        LottoBannerAds.showBanner(mAdContainer, "wheel_banner", "wheel_banner");
    }

    /**
     * Runs when a win dialog is dismissed. The config request is asynchronous, and the mission
     * counter advances at once without waiting for it, capped at the maximum. Going from 4/5 to
     * 5/5 shows the mission dialog; later calls at 5/5 change nothing.
     */
    private void getWheelConfig() {
        ApiClient.getInstance().getLuckWheelConfig()
                .bindLifecycle(this)
                .onSuccess((LuckWheelConfigBean bean) -> resetWheelUIWithData(bean))
                .execute();
        if (mMissionItem != null && mMissionItem.getCurrent_progress() < mMissionItem.getMax_progress()) {
            mMissionItem.setCurrent_progress(mMissionItem.getCurrent_progress() + 1);
            everydayProgressView.setText(mMissionItem.getCurrent_progress() + "/" + mMissionItem.getMax_progress());
            if (mMissionItem.getCurrent_progress() == mMissionItem.getMax_progress()) {
                EverydayMissionDialog.show(this, mMissionItem);
            }
        }
    }

    /**
     * Paid-spin handler. After the cap check, a stored flag of 1 means the previous tap already
     * served the interstitial, so this tap spins and clears the flag. Otherwise, if an
     * interstitial is due, this tap shows it instead of spinning. Any remaining tap spins.
     * money_ad_status is 1 once the stored count passes interval + 1.
     */
    private void set4000CoinsButtonListener() {
        setClick(costCoinButton, () -> {
            Analytics.logAction("ga_bu_wheel_4000spin_click",fromSource);
            if (everyCostCoinNum >= everyCostCoinMaxNum) {
                Analytics.logAction("ga_bu_wheel_4000spin_exceeded",fromSource);
                ToastUtils.showLong(R.string.lucky_30_limit);
            } else {
                // The flag set by needShowIntAd; clearing it after spinning lets the next due
                // interstitial fire.
                if (PrefsStore.getInstance().getInt("Cost_4000_ad_count", 0) == 1) {
                    if (updateIntAdStatus()) {
                        postPlayLuckWheel(COST_COIN, 1);
                    } else {
                        postPlayLuckWheel(COST_COIN, 0);
                    }
                    PrefsStore.getInstance().setInt("Cost_4000_ad_count", 0);
                } else if (needShowIntAd()) {
                    showInt();
                } else {
                    if (updateIntAdStatus()) {
                        postPlayLuckWheel(COST_COIN, 1);
                    } else {
                        postPlayLuckWheel(COST_COIN, 0);
                    }
                }
            }
        });
    }

    /**
     * Starts loading when the stored paid-spin count equals the interval, because the next paid
     * tap will then be the interstitial tap.
     */
    private boolean preLoadIntAd() {
        int playTimes = PrefsStore.getInstance().getInt("Cost_4000_Times", 0);
        if (playTimes == needShowIntAdCount) {
            loadInterstitialAd();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the launching extras; without a "Luck_Config" parcelable, the pan gets no segments
     * here and luckWheelConfigBean stays null.
     */
    private void initIntentDataWithUI() {
        Intent intent = getIntent();
        fromSource = intent.getStringExtra("from_source");
        Logger.debug("Lucky_Wheel","fromSource="+fromSource);
        LuckWheelConfigBean configBean = intent.getParcelableExtra("Luck_Config");
        luckWheelConfigBean = configBean;
        if (configBean == null) return;
        wheelDatas = configBean.getWheel_data();
        mRotatePan.setWheelDatas(wheelDatas);
        // freeNum is still its initial 0 here, so the ad icon starts hidden until the status
        // response updates it.
        freePinButtonStatus(freeNum);
        startCountDown();
    }

    /**
     * Applies a fresh server config with the same steps as the intent path; a null bean clears
     * luckWheelConfigBean but keeps the old wheelDatas.
     */
    private void resetWheelUIWithData(LuckWheelConfigBean configBean) {
        luckWheelConfigBean = configBean;
        if (configBean == null) return;
        wheelDatas = configBean.getWheel_data();
        mRotatePan.setWheelDatas(wheelDatas);
        freePinButtonStatus(freeNum);
        startCountDown();
    }

    private void initTitleView() {
        titleBar.setRightIcon(R.mipmap.ic_scratcher_problem, view -> showHowToPlayDialog());
        titleBar.setLeftIcon(R.mipmap.ic_scratcher_back, view -> onBackPressed());
    }

    /**
     * Rule 3 is formatted with the current needCoin, which is 0 until status arrives; the dialog's
     * cancel action opens the official rules page.
     */
    private void showHowToPlayDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.layout_wheel_rule, null, false);
        TextView countTv = layout.findViewById(R.id.rule_3_text_view);
        countTv.setText(getString(R.string.lucky_wheel_play_rule_3, needCoin));

        new LuckyBaseDialog.LuckyBaseDialogBuilder(this)
                .setTitleRes(R.string.lucky_wheel_how_to_play)
                .setCustomView(layout)
                .setButtonTextRes(R.string.Continue)
                .setOfficialTextVisible(true)
                .setCancelListener(new LuckyBaseDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        View view = LayoutInflater.from(context).inflate(R.layout.game_rules_layout, null);
                        Browser browser = view.findViewById(R.id.rules_brower);
                        // Renders the local HTML string under an about:blank base instead of
                        // loading a URL.
                        browser.loadDataWithBaseURL("about:blank", wheelRules, "text/html", "utf-8", null);
                        new RuleDialog.RuleDialogBuilder(context)
                                .setTitleRes(R.string.offical_entry)
                                .setCustomView(view)
                                .setCloseVisible(true)
                                .show();
                    }
                })
                .build()
                .show();
    }

    /**
     * A positive count means the free button will play a rewarded video first, so the play icon is
     * shown.
     */
    private void freePinButtonStatus(int count) {
        if (count > 0) {
            watchAdPlayIconView.setVisibility(View.VISIBLE);
        } else {
            watchAdPlayIconView.setVisibility(View.GONE);
        }
    }

    /**
     * index is the position given to startSpin. Reward type 1 reveals the coin balance from the
     * spin response, and type 2 adds the cash amount locally; any other type shows no dialog. Both
     * dialogs refresh the config when dismissed.
     */
    @Override
    public void endAnimation(int index) {
        LuckWheelConfigBean.WheelData wheelData = wheelDatas.get(index);
        if (wheelData.getReward_type() == 1) {
            addCoin();
            luckyWinDialog = new LuckyWinDialog.LuckyWinBuilder(this).setDoubleButton(showDoubleButton)
                    .withDoubleCoins(String.valueOf(wheelData.getAmount()))
                    .withDoubleCallback(() -> {
                        LuckPanActivity.this.showDoubleRewardAd();
                    })
                    .withDismissCallback(() -> {
                        Analytics.logAction("ga_bu_scratch_close","wheel");
                        maskView.setVisibility(View.GONE);
                        getWheelConfig();
                    })
                    .build();
            maskView.setVisibility(View.VISIBLE);
            luckyWinDialog.show();
        } else if (wheelData.getReward_type() == 2) {
            // Adds getAmount to the local cash total, while the dialog shows getCashAmount.
            addCash(wheelData.getAmount());
            luckyWinDialog = new LuckyWinDialog.LuckyWinBuilder(this).setDoubleButton(showDoubleButton)
                    .withCoins(String.valueOf(wheelData.getCashAmount()))
                    .withDoubleCallback(() -> {
                        LuckPanActivity.this.showDoubleRewardAd();
                    })
                    .withDismissCallback(() -> {
                        Analytics.logAction("ga_bu_scratch_close","wheel");
                        maskView.setVisibility(View.GONE);
                        getWheelConfig();
                    })
                    .build();
            maskView.setVisibility(View.VISIBLE);
            luckyWinDialog.show();
        }
        // The buttons were disabled when the spin started; re-enabling them 1500 ms later stops a
        // tap landing while the dialog appears.
        post(() -> {
            mFreePlayButton.setEnabled(true);
            costCoinButton.setEnabled(true);

        }, 1500);
        // playNowButton reads currentCoin, which addCoin may just have changed; getWheelStatus
        // then reloads counters, cooldown and boxes.
        playNowButton();
        getWheelStatus();
    }

    /**
     * initWheelConfig stores the counters first, so the countdown and icon read fresh values, and
     * the boxes are sorted before initScratchProgress draws them.
     */
    private void getWheelStatus() {
        ApiClient.getInstance()
                .getLuckWheelStatus()
                .onSuccess((LuckWheelConfigBean bean) -> {
                    initWheelConfig(bean);
                    startCountDown();
                    freePinButtonStatus(freeNum);
                    userDayCardNum = bean.getUser_day_card_num();
                    treasureBoxs = bean.getTreasure_box_list();
                    findMaxBoxCardCount();
                    initScratchProgress();

                })
                .execute();
    }

    /**
     * Copies the server counters into fields; the two PrefsStore flags ensure each "limit reached"
     * event is logged once until the matching counter drops to 0.
     */
    private void initWheelConfig(LuckWheelConfigBean wheel) {
        watchAdTime = wheel.getWatch_ad_time();
        freeNum = wheel.getFree();
        everyDayMaxNum = wheel.getEvery_day_watch_max_num();
        everyDayNum = wheel.getEvery_day_watch_num();
        needCoin = wheel.getNeed_money();
        everyCostCoinNum = wheel.getMoney_play_times();
        everyCostCoinMaxNum = wheel.getMoney_play_max_times();

        boolean isHalfHourCounted = PrefsStore.getInstance().getBoolean("half_hours_time", false);
        // Example: 6 of 6 half-hour watches with the flag false logs once and sets the flag; a
        // later status with watchAdTime 0 clears it.
        if (wheel.getHalf_hour_watch_ad_num() == wheel.getHalf_hour_watch_ad_max_num() && !isHalfHourCounted) {
            Analytics.logEvent("ga_pv_wheel", "ga_wheel_freespin_30minswatingtimes");
            PrefsStore.getInstance().setBoolean("half_hours_time", true);
        }

        boolean is24HoursCounted = PrefsStore.getInstance().getBoolean("24_hours_time", false);
        if (wheel.getEvery_day_watch_num() == wheel.getEvery_day_watch_max_num() && !is24HoursCounted) {
            Analytics.logEvent("ga_pv_wheel", "ga_wheel_freespin_24houswatingtimes");
            PrefsStore.getInstance().setBoolean("24_hours_time", true);
        }
        if (freeNum == 0) {
            PrefsStore.getInstance().setBoolean("24_hours_time", false);
        }
        if (watchAdTime == 0) {
            PrefsStore.getInstance().setBoolean("half_hours_time", false);
        }
        // The remote value replaces the default 4 on every status refresh.
        needShowIntAdCount = ConfigManager.getInstance().getConfig().luck_wheel.getShow_int_interval();
        Logger.debug(TAG, "needShowIntAdCount=" + needShowIntAdCount);

        // Makes the cost row visible when needCoin is positive; this method never hides it again.
        if (needCoin > 0) {
            layoutCostView.setVisibility(View.VISIBLE);
        }
        costCoinView.setText("-" + needCoin);
    }

    /**
     * A positive cooldown restarts the countdown from the server value; zero hides it and cancels
     * any running count. The countdown's finish listener hides the layout.
     */
    private void startCountDown() {
        if (watchAdTime > 0) {
            mCountDownLayout.setVisibility(View.VISIBLE);

            mCountDownTextView.init(watchAdTime, null);
            mCountDownTextView.start();
        } else {
            mCountDownLayout.setVisibility(View.GONE);
            mCountDownTextView.cancel();
        }
    }

    /**
     * Checks run in order: running cooldown, then the daily watch cap, then freeNum. A positive
     * freeNum plays a rewarded video whose close triggers a WATCH_AD spin; zero posts FREE with
     * -1, so no money_ad_status is sent.
     */
    private void freePlayButton() {
        setClick(mFreePlayButton, () -> {
            Analytics.logAction("ga_bu_wheel_freespin_click",fromSource);
            if (mCountDownTextView.getRemainingSeconds() > 0) {
                ToastUtils.showLong(String.format(getString(R.string.lucky_cool_time), mCountDownTextView.getText().toString()));
            } else {
                if (everyDayNum >= everyDayMaxNum) {
                    ToastUtils.showLong(R.string.lucky_every_day_count);
                } else {
                    if (freeNum > 0) {
                        showReward();
                    } else {
                        postPlayLuckWheel(FREE, -1);
                    }
                }
            }
        });
    }

    /**
     * Shows the paid button only while the balance passes the configured threshold.
     */
    private void playNowButton() {
        if (checkCoin()) {
            costCoinButton.setVisibility(View.VISIBLE);
        } else {
            costCoinButton.setVisibility(View.GONE);
        }
    }

    /**
     * Strictly greater: with a threshold of 4000 and exactly 4000 coins, the button is hidden.
     */
    public boolean checkCoin() {
        return currentCoin > ConfigManager.getInstance().getConfig().luck_wheel.show_play_button_icons_min;
    }

    /**
     * The observer updates the balance on every status change, and the direct call afterwards
     * shows whatever currentCoin holds when the observer is registered.
     */
    private void initStatus() {
        StatusManager.getInstance().observeStatus(this, (StatusBean status) -> {
            currentCoin = status.getCoin();
            currentCash = status.getCash();
            mCoinView.setVisibility(View.VISIBLE);
            mCoinView.animateCoin(currentCoin);
        });
        mCoinView.setVisibility(View.VISIBLE);
        mCoinView.animateCoin(currentCoin);
    }

    /**
     * Subtracts the price locally and counts the spin. With an interval of 4, the stored count
     * goes 0 to 1 to 2 to 3 to 4, then stays at 4 until an interstitial impression resets it to 0.
     */
    private void costCoinToPlayOneTime() {
        currentCoin -= needCoin;
        mCoinView.animateCoin(currentCoin);

        int playTimes = PrefsStore.getInstance().getInt("Cost_4000_Times", 0);
        Logger.debug(TAG, "cost 4000 coin times:" + playTimes);
        if (playTimes > 0 && playTimes % needShowIntAdCount == 0) {
            return;
        } else {
            PrefsStore.getInstance().setInt("Cost_4000_Times", playTimes + 1);
        }
    }

    /**
     * When the count is one below the interval and nothing was preloaded, loading starts early. It
     * returns true once per positive multiple of the interval while the flag is 0, and sets the
     * flag to 1.
     */
    private boolean needShowIntAd() {
        int flag = PrefsStore.getInstance().getInt("Cost_4000_ad_count", 0);
        int playTimes = PrefsStore.getInstance().getInt("Cost_4000_Times", 0);
        if (!preLoadInt && playTimes == needShowIntAdCount - 1) {
            loadInterstitialAd();
        }
        if (playTimes > 0 && playTimes % needShowIntAdCount == 0 && flag == 0) {
            PrefsStore.getInstance().setInt("Cost_4000_ad_count", 1);
            Logger.debug(TAG, "cost 4000 coin times:" + playTimes + " needShowIntAd");
            return true;
        } else {
            return false;
        }
    }

    /**
     * With an interval of 4, this is true from a stored count of 5; the result is sent as
     * money_ad_status 1.
     */
    private boolean updateIntAdStatus() {
        int playTimes = PrefsStore.getInstance().getInt("Cost_4000_Times", 0);
        if (playTimes >= (needShowIntAdCount + 1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Restarts the paid-spin cycle; it is called from the interstitial's onAdImpression.
     */
    private void resetCost4000TimesToZero() {
        PrefsStore.getInstance().setInt("Cost_4000_ad_count", 0);
        PrefsStore.getInstance().setInt("Cost_4000_Times", 0);
    }

    /**
     * Only updates the local total; nothing in this class displays it.
     */
    private void addCash(long cash) {
        currentCash += cash;
    }

    private void addCoin() {
        currentCoin = updateCoin;
        mCoinView.animateCoin(currentCoin);
    }


    /**
     * isCostGoldCoin -1 means money_ad_status is left out; it is only sent for COST_COIN. On
     * success the new balance is held in updateCoin until the wheel stops. A wid not in wheelDatas
     * yields -1, so no spin starts and the buttons stay enabled.
     */
    private void postPlayLuckWheel(int pinType, int isCostGoldCoin) {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("wheel_type", pinType);
        if ((pinType == COST_COIN) && (isCostGoldCoin != -1)) {
            params.put("money_ad_status", isCostGoldCoin);
        }
        ApiClient.getInstance()
                .playLuckWheel(params)
                .bindLifecycle(this)
                .onSuccess((LuckWheelWidBean bean) -> {
                    updateCoin = bean.getCoin();
                    showDoubleButton = (bean.getWheel_double_reward_gray() == 1);
                    if (pinType == COST_COIN) {
                        costCoinToPlayOneTime();
                        Analytics.logAction("ga_wheel_4000spin_spintimes",fromSource);
                    } else {
                        Analytics.logAction("ga_wheel_freespin_spintimes",fromSource);
                    }
                    int position = stopPosition(bean.getWid());
                    if (position != -1) {
                        post(() -> {
                            // The buttons are disabled together with the spin start, and
                            // endAnimation re-enables them.
                            luckPanLayout.startSpin(position, 500);
                            mFreePlayButton.setEnabled(false);
                            costCoinButton.setEnabled(false);
                        });
                    }
                }).execute();
    }


    /**
     * Linear search that returns the index of the first segment whose id equals wid, or -1 if none
     * does.
     */
    private int stopPosition(int wid) {
        int result = -1;
        for (int i = 0; i < wheelDatas.size(); i++) {
            if (wid == wheelDatas.get(i).getId()) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Tapping a box opens the claim popup only for a valid index whose is_receive is 2;
     * boxTreasureReward sets a claimed box to 3. Any Throwable while building the popup hides it
     * and stops the shake. The listener is set again on each status refresh, and the bar is
     * redrawn afterwards.
     */
    private void initScratchProgress() {
        boxProgressView.setMListener((view, position, data) -> {
            if (position < 0 || treasureBoxs == null || position >= treasureBoxs.size())
                return;

            int isCan;
            isCan = treasureBoxs.get(position).is_receive;

            if (isCan != 2) {
                return;
            }
            Analytics.logAction("wheelboxtask_click", String.valueOf(treasureBoxs.get(position).scratch_num));
            try {
                pl.droidsonroids.gif.GifDrawable dG = new pl.droidsonroids.gif.GifDrawable(getResources(), R.raw.scratch_box);
                // Plays the opening animation once before the listener swaps in the open-box
                // image.
                dG.setLoopCount(1);
                // Show the opened box once the animation has played through
                dG.addAnimationListener(status -> {
                    if (status == 0) {
                        boxGifView.setImageResource(R.mipmap.box_open_bg);
                    }
                });
                boxGifView.setImageDrawable(dG);
                boxClose.setOnClickListener((it) -> {
                    boxPopup.setVisibility(View.GONE);
                    if(shakeDisposable !=null) shakeDisposable.dispose();
                });

                boxFreeGet.setOnClickListener(it -> {
                    // Stored before the ad is shown because the reward arrives later through a
                    // callback.
                    this.boxGetRewardClickPosition  = position;
                    Analytics.logTap("wheelboxtask_freeget");
                    showTaskReward();
                });
                boxPopup.setVisibility(View.VISIBLE);
                Analytics.logTap("wheelboxtask_resultpage");
                // The shake starts 1000 ms after the popup opens and is cancelled if the popup
                // closes first.
                shakeDisposable = Scheduler.schedule(() -> {
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
                    boxFreeGet.startAnimation(animation);
                }, 1000);

                String text = getResources().getString(R.string.scratch_box_text, treasureBoxs.get(position).reward_coin);
                // The string resource is formatted with the box's reward_coin and parsed as HTML
                // markup.
                boxText.setText(Html.fromHtml(text));

            } catch (Throwable e) {
                e.printStackTrace();
                Logger.error(TAG, "data = " + e.getMessage());
                boxPopup.setVisibility(View.GONE);
                if(shakeDisposable !=null) shakeDisposable.dispose();

            }
        });
        updateScratchProgress();
    }

    /**
     * The loader calls boxTreasureReward when its ad grants the reward.
     */
    private void showTaskReward(){
        this.taskAdLoader.showAd(this::boxTreasureReward);
    }

    /**
     * Hides the popup first, then skips when no box is pending or the list is empty. The claimed
     * box's scratch_num is posted; only when the result dialog is dismissed are the balance, the
     * box status (3) and the bar updated, and the pending index cleared.
     */
    private void boxTreasureReward(){
        boxPopup.setVisibility(View.GONE);
        if(shakeDisposable !=null) shakeDisposable.dispose();
        if(boxGetRewardClickPosition == -1) return;
        if(treasureBoxs ==null || treasureBoxs.size() == 0) return;

        LuckWheelConfigBean.TreasureBox box = treasureBoxs.get(boxGetRewardClickPosition);
        WeakHashMap<String,Object> params = new WeakHashMap<>();
        params.put("scratch_num",box.scratch_num);
        ApiClient.getInstance()
                .treasureWheelReward(params)
                .onSuccess((CommonResultBean bean ) -> {
                    new LuckyWinDialog.LuckyWinBuilder(this)
                            .withDoubleCoins(String.valueOf(bean.reward_coin))
                            .withoutDoubleButton()
                            .withDismissCallback(() -> {
                                // Skips the updates if the activity is already finishing when the
                                // dialog closes.
                                if(isFinishing()) return;
                                currentCoin = bean.coin;
                                mCoinView.animateCoin(currentCoin);
                                box.is_receive = 3;
                                updateScratchProgress();
                                boxGetRewardClickPosition = -1 ;
                            })
                            .build()
                            .show();
                }).execute();
    }

    /**
     * The bar shows userDayCardNum out of maxBoxCardCount. Every box item is updated, but only
     * indices 0 to 2 decide the segment: statuses 3, 3, 2 keep the first segment, and 3, 3, 3
     * switch to boxes 3 to 5.
     */
    private void updateScratchProgress() {
        boxProgressView.setBonusProgress(userDayCardNum, maxBoxCardCount);
        if (this.treasureBoxs != null) {
            Collections.sort(treasureBoxs);
            // Once the first three boxes are all received, switch to the next segment
            boolean hidden = true;
            for (int i = 0; i < treasureBoxs.size(); i++) {
                if (i < 3) {
                    hidden = hidden && treasureBoxs.get(i).is_receive == 3;
                }
                boxProgressView.updateItem(i, treasureBoxs.get(i).is_receive, treasureBoxs.get(i).scratch_num);
            }
            // With an empty list, hidden stays true and obtainSegmentData(3, 6) returns an empty
            // list, because 6 exceeds the size.
            if (hidden) {
                boxProgressView.showLastThreeItems(3);
                boxProgressView.setSegmentData(obtainSegmentData(3, 6));
            } else {
                boxProgressView.setSegmentData(obtainSegmentData(0, 3));
            }
            boxProgressView.setSegmentProgress(userDayCardNum);
        }
    }

    /**
     * Collects scratch_num for the half-open range; a range beyond the list, such as (3, 6) with 5
     * boxes, gives an empty list rather than a partial one.
     */
    private List<Integer> obtainSegmentData(int startIndex, int endIndex) {
        List<Integer> data = new ArrayList<>();
        if (startIndex < 0 || endIndex > treasureBoxs.size()) return data;
        for (int i = startIndex; i < endIndex; i++) {
            data.add(treasureBoxs.get(i).scratch_num);
        }
        return data;
    }

    /**
     * Loads the "game_reward" placement for spin rewards and reloads it after each close, so an ad
     * is ready for the next tap. A loaded ad is cached and shown immediately only while the user
     * is waiting.
     */
    private void loadReward() {
        if (isFinishing()) return;
        AdManager.getInstance().showPlacement(this, "game_reward", new AdListener() {
            @Override
            public void onAdRequested(AdUnit unit) {
                super.onAdRequested(unit);
                Analytics.logEvent("", "ga_ad_request_wheelreward", unit.platform, unit.ad_id);
            }

            @Override
            public void onAdLoaded(AdContainer adInstance, boolean fill) {
                rewardedVideoAd = adInstance;
                Logger.debug("onRewardedVideoAdLoaded");
                dismissProgress();
                // Showing clears the waiting flag, so the timeout in showReward does not toast a
                // failure.
                if (mWaitingLoadAd) {
                    if (!isFinishing()) {
                        rewardedVideoAd.show(LuckPanActivity.this);
                        mWaitingLoadAd = false;
                        AppUtil.reportAdPlacementImpression("wheel_reward");
                        Analytics.logEvent("", "ga_ad_show_wheelreward", rewardedVideoAd.getPlatform(), rewardedVideoAd.getAdId(), fill);
                    }
                }
                // A load reported without fill is logged separately.
                if (!fill) {
                    Analytics.logEvent("", "ga_ad_fill_wheelreward", adInstance.getPlatform(), adInstance.getAdId());
                }
            }

            @Override
            public void onAdFailed(AdError error, AdUnit unit) {
                Logger.error("onRewardedVideoAdFailedToLoad");
                dismissProgress();
                Analytics.logEvent("", "ga_ad_fail_wheelreward", unit.platform, unit.ad_id, error.code, error.message);

            }

            @Override
            public void onAdImpression(AdUnit unit) {
                Analytics.logEvent("", "ga_ad_impression_wheelreward", unit.platform, unit.ad_id);
            }

            @Override
            public void onAdShown(AdUnit unit) {
                Analytics.logEvent("", "ga_ad_click_wheelreward", unit.platform, unit.ad_id);

            }

            @Override
            public void onAdClosed(AdUnit unit) {
                Logger.debug("reward ad close mAdCompleted:" + mAdRewarded);
                // A WATCH_AD spin is granted only if onAdRewarded arrived before the close.
                if (mAdRewarded) {
                    mAdRewarded = false;
                    postPlayLuckWheel(WATCH_AD, -1);
                }
                Analytics.logEvent("", "ga_ad_close_wheelreward", unit.platform, unit.ad_id);
                // Starts the next load so a fresh ad is cached.
                loadReward();
            }

            @Override
            public void onAdRewarded(AdUnit unit) {
                mAdRewarded = true;
                Analytics.logEvent("", "ga_ad_reward_wheelreward", unit.platform, unit.ad_id);
            }

            @Override
            public void onVideoFinished(AdUnit unit) {
                if (isFinishing()) return;
                Logger.debug("onRewardedVideoCompleted");
                Analytics.logEvent("", "ga_ad_playvideofinished_wheelreward", unit.platform, unit.ad_id);
            }
        });
    }

    /**
     * Marks the user as waiting and starts a load; after the configured timeout, a flag still set
     * means no ad was shown, so a failure toast appears. The flag is cleared either way.
     */
    private void showReward() {
        Logger.debug("reward ad:" + (rewardedVideoAd != null ? rewardedVideoAd.toString() : "null"));
        AppUtil.reportAdPlacementChance("wheel_reward");
        Logger.info("reload reward ad");
        mWaitingLoadAd = true;
        showProgress(R.string.ad_load_message);
        loadReward();
        post(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                if (mWaitingLoadAd) {
                    ToastUtils.showShort(R.string.loads_ad_fail);
                }
                mWaitingLoadAd = false;
            }
        }, ConfigManager.getInstance().getConfig().getAdshow_timeout_ms());
    }

    /**
     * Loads and waits when there is no cached interstitial or isLoaded() returns true; otherwise
     * it shows the cached one. The 5000 ms wait ends without a toast.
     */
    private void showInt() {
        Logger.debug("int ad:" + (mIntAd != null ? mIntAd.toString() : "null"));
        AppUtil.reportAdPlacementChance("wheel_int");
        if (mIntAd == null || mIntAd.isLoaded()) {
            Logger.info("reload reward ad");
            mWattingLoadIntAd = true;
            loadInterstitialAd();
            showProgress(R.string.ad_load_message);
            post(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    mWattingLoadIntAd = false;
                }
            }, 5000);
        } else {
            if (!isFinishing()) {
                mIntAd.show(this);
                AppUtil.reportAdPlacementImpression("wheel_int");
                Analytics.logEvent("ga_pv_wheel", "ga_ad_show_wheelint", mIntAd.getPlatform(), mIntAd.getAdId(), true);

            }
        }
    }

    /**
     * Requests the doubled reward with reward_double=1, reveals the returned coin balance, and
     * shows a dialog without a double button.
     */
    private void rewardDouble() {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("reward_double", 1);
        ApiClient.getInstance()
                .doubleReward(params)
                .bindLifecycle(this)
                .onSuccess((DoubleRewardBean bean) -> {
                            updateCoin = bean.coin;
                            addCoin();
                            maskView.setVisibility(View.VISIBLE);
                            new LuckyWinDialog.LuckyWinBuilder(this)
                                    .withDoubleCoins(String.valueOf(bean.double_reward))
                                    .withoutDoubleButton()
                                    .withDismissCallback(() -> {
                                        if (isFinishing()) return;
                                        maskView.setVisibility(View.GONE);
                                    })
                                    .build()
                                    .show();
                        }
                ).execute();
    }

    /**
     * Caches each loaded interstitial and shows it only if a tap is waiting; it reloads after each
     * close and resets the paid-spin counters on impression.
     */
    private void loadInterstitialAd() {
        AdManager.getInstance().loadInterstitial("wheel_int", new AdListener() {

            @Override
            public void onAdRequested(AdUnit unit) {
                Logger.debug(TAG + "loadInterstitialAd onAdRequested");
                Analytics.logEvent("ga_pv_wheel", "ga_ad_request_wheelint", unit.platform, unit.ad_id);
            }

            @Override
            public void onAdFailed(AdError error, AdUnit unit) {
                Logger.error(TAG + "loadInterstitialAd error :" + error.code);
                Analytics.logEvent("ga_pv_wheel", "ga_ad_fail_wheelint", unit.platform, unit.ad_id, error.code, error.message);
            }

            @Override
            public void onAdLoaded(AdContainer adInstance, boolean fill) {
                Logger.debug(TAG + "loadInterstitialAd onAdLoaded:");
                mIntAd = adInstance;
                if (!isFinishing() && mWattingLoadIntAd) {
                    mIntAd.show(LuckPanActivity.this);
                    mWattingLoadIntAd = false;
                    AppUtil.reportAdPlacementImpression("wheel_int");
                    Analytics.logEvent("ga_pv_wheel", "ga_ad_show_wheelint", mIntAd.getPlatform(), mIntAd.getAdId(), fill);
                }

                if (!fill) {
                    Analytics.logEvent("ga_pv_wheel", "ga_ad_fill_wheelint", adInstance.getPlatform(), adInstance.getAdId());
                }

            }

            @Override
            public void onAdShown(AdUnit unit) {
                Logger.debug(TAG + "loadInterstitialAd onAdClicked :");
                Analytics.logEvent("ga_pv_wheel", "ga_ad_click_wheelint", unit.platform, unit.ad_id);
            }

            @Override
            public void onAdClosed(AdUnit unit) {
                //当int关闭之后重新缓存int广告
                loadInterstitialAd();
                Analytics.logEvent("ga_pv_wheel", "ga_ad_close_wheelint", unit.platform, unit.ad_id);
                Logger.debug(TAG + "loadInterstitialAd onAdClosed :");
            }

            @Override
            public void onAdImpression(AdUnit unit) {
                // Resetting on impression restarts the paid-spin cycle as soon as the ad is seen.
                resetCost4000TimesToZero();
                Analytics.logEvent("ga_pv_wheel", "ga_ad_impression_wheelint", unit.platform, unit.ad_id);
                Logger.debug(TAG + "loadInterstitialAd onAdImpression :");
            }
        });
    }

    /**
     * Uses the same "game_reward" placement as loadReward but its own listener and fields, so a
     * double-reward ad never triggers a spin. It reloads after every close.
     */
    private void loadDoubleReward() {
        if (isFinishing()) return;
        AdManager.getInstance().showPlacement(this, "game_reward", new AdListener() {
            @Override
            public void onAdRequested(AdUnit unit) {
                super.onAdRequested(unit);
                Analytics.logEvent("", "ga_ad_request_wheeldouble", unit.platform, unit.ad_id);
            }

            @Override
            public void onAdLoaded(AdContainer adInstance, boolean fill) {
                doubleRewardedVideoAd = adInstance;
                Logger.debug("doubleReward onRewardedVideoAdLoaded");
                dismissProgress();
                // The win dialog is dismissed before the ad is shown over it.
                if (mDoubleWaitingLoadAd && !isFinishing()) {
                    if (luckyWinDialog != null) {
                        luckyWinDialog.dismiss();
                    }
                    doubleRewardedVideoAd.show(LuckPanActivity.this);
                    mDoubleWaitingLoadAd = false;
                    AppUtil.reportAdPlacementImpression("wheel_double");
                    Analytics.logEvent("", "ga_ad_show_wheeldouble", adInstance.getPlatform(), adInstance.getAdId(), fill);
                }
                if (!fill) {
                    Analytics.logEvent("", "ga_ad_fill_wheeldouble", adInstance.getPlatform(), adInstance.getAdId());
                }
            }

            @Override
            public void onAdFailed(AdError error, AdUnit unit) {
                Logger.error("onRewardedVideoAdFailedToLoad");
                dismissProgress();
                Analytics.logEvent("", "ga_ad_fail_wheeldouble", unit.platform, unit.ad_id, error.code, error.message);
            }

            @Override
            public void onAdImpression(AdUnit unit) {
                Analytics.logEvent("", "ga_ad_impression_wheeldouble", unit.platform, unit.ad_id);
            }

            @Override
            public void onAdShown(AdUnit unit) {
                Logger.debug("doubleReward onAdClicked");
                Analytics.logEvent("", "ga_ad_click_wheeldouble", unit.platform, unit.ad_id);
            }

            @Override
            public void onAdClosed(AdUnit unit) {
                Logger.debug("reward ad close mAdCompleted:" + mDoubleAdRewarded);
                // The double reward is requested only if onAdRewarded arrived before the close.
                if (mDoubleAdRewarded) {
                    mDoubleAdRewarded = false;
                    rewardDouble();
                }
                Analytics.logEvent("", "ga_ad_close_wheeldouble", unit.platform, unit.ad_id);
                loadDoubleReward();
            }

            @Override
            public void onAdRewarded(AdUnit unit) {
                mDoubleAdRewarded = true;
                Analytics.logEvent("", "ga_ad_reward_wheeldouble", unit.platform, unit.ad_id);
            }

            @Override
            public void onVideoFinished(AdUnit unit) {
                if (isFinishing()) return;
                Logger.debug("doubleReward onAdCompleted");
                Analytics.logEvent("", "ga_ad_play_finished_wheeldouble", unit.platform, unit.ad_id);
            }
        });
    }

    /**
     * Same waiting and timeout pattern as showReward, using the double-reward flag and placement.
     */
    private void showDoubleRewardAd() {
        Logger.debug("reward ad:" + (doubleRewardedVideoAd != null ? doubleRewardedVideoAd.toString() : "null"));
        AppUtil.reportAdPlacementChance("wheel_double");
        Logger.info("reload reward ad");
        mDoubleWaitingLoadAd = true;
        showProgress(R.string.ad_load_message);
        loadDoubleReward();
        post(() -> {
            dismissProgress();
            if (mDoubleWaitingLoadAd) {
                ToastUtils.showShort(R.string.loads_ad_fail);
            }
            mDoubleWaitingLoadAd = false;
        }, ConfigManager.getInstance().getConfig().getAdshow_timeout_ms());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The enter-game popup runs only on the first resume, not on returns from ads or dialogs.
        if (isFirst) {
            EnterGamePopupStrategy.INSTANCE.setGameFlag(GameType.WHEEL.getFlagName());
            EnterGamePopupStrategy.INSTANCE.onGameEnter(this);
            isFirst = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown and drops listeners so no callbacks reach this destroyed
        // activity's views.
        if (mCountDownTextView != null) {
            mCountDownTextView.cancel();
            mCountDownTextView.setOnFinishListener(null);
        }
        if (luckPanLayout != null) {
            luckPanLayout.release();
            luckPanLayout.setAnimationEndListener(null);
        }
        // Checked before the decrement, so 1 means this is the only live instance.
        if(addAdListenerCount == 1){
            AdManager.getInstance().pausePlacement("wheel_int");
            AdManager.getInstance().resumePlacement("game_reward");
        }
        addAdListenerCount--;
        super.onDestroy();
    }
}
