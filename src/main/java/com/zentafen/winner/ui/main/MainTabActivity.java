/*
 * Runs the main tabbed home screen: onCreate checks for a stored token, picks the tab fragments
 * from a config gate and a coin threshold, wires the ViewPager to the bottom bar, and starts
 * status polling, ad and offerwall loading and a foreground/background listener. EventBus Message
 * events, keyed on what, route push extras, badge dots, the offerwall and the deferred handling of
 * a notification intent. The intent can arrive through handleIntent before or after the what = 3
 * event, so intentInit, isNeedDealWith and dealWithed work together to handle it once. A back
 * press that shows the exit ad sets exitAdShow, which makes the next onResume finish the activity.
 * The referral session is started in onStart and restarted in onNewIntent, and its callback stores
 * a game type parsed from the ad group name.
 */
package com.zentafen.winner.ui.main;

import com.zentafen.winner.BuildConfig;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.ads.adapter.Analytics;
import com.ads.adapter.AppUtil;
import com.ads.adapter.Disposable;
import com.ads.adapter.ErrorReporter;
import com.ads.adapter.ExitAdStrategy;
import com.ads.adapter.GameLauncher;
import com.ads.adapter.GameListFetcher;
import com.ads.adapter.GameListManager;
import com.ads.adapter.LanguageHelper;
import com.ads.adapter.LaunchTimer;
import com.ads.adapter.LottoCountDownManager;
import com.ads.adapter.LottoNavigator;
import com.ads.adapter.MegaCountDownManager;
import com.ads.adapter.OfferwallLoaderFactory;
import com.ads.adapter.OfferwallProvider;
import com.ads.adapter.Scheduler;
import com.ads.adapter.SplashAdStrategy;

import com.google.gson.Gson;
import com.sylelix.innosdk.pb.InnoMain;
import com.zentafen.winner.R;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.ConfigBean;
import com.zentafen.winner.common.bean.EveryDayMission;
import com.zentafen.winner.common.bean.HomeConfigBean;
import com.zentafen.winner.common.bean.StatusBean;
import com.zentafen.winner.common.bean.TokenBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.utils.DateUtils;
import com.zentafen.winner.common.utils.Foreground;
import com.zentafen.winner.common.utils.LogUtils;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.common.utils.StringUtils;
import com.zentafen.winner.common.utils.ToastUtils;
import com.zentafen.winner.config.AppConfig;
import com.zentafen.winner.config.ConfigManager;
import com.zentafen.winner.hybrid.BrowserActivity;
import com.zentafen.winner.notification.ForegroundService;
import com.zentafen.winner.notification.NotificationBadge;
import com.zentafen.winner.notification.NotificationTrigger;
import com.zentafen.winner.strategy.EnterAppPopupStrategy;
import com.zentafen.winner.strategy.EnterGamePopupStrategy;
import com.zentafen.winner.strategy.ExitGamePopupStrategy;
import com.zentafen.winner.strategy.GameType;
import com.zentafen.winner.strategy.OffAlertStrategy;
import com.zentafen.winner.strategy.PopupStrategy;
import com.zentafen.winner.strategy.WithdrawChecker;
import com.zentafen.winner.ui.baoqu.BaoquFragment;
import com.zentafen.winner.ui.base.BaseActivity;
import com.zentafen.winner.ui.base.BaseFragment;
import com.zentafen.winner.ui.common.FloatViewType;
import com.zentafen.winner.ui.common.GiftBox;
import com.zentafen.winner.ui.common.HomeFloatView;
import com.zentafen.winner.ui.common.MeFragment;
import com.zentafen.winner.ui.common.dialog.LuckyDrawDialog;
import com.zentafen.winner.ui.game.AppWebViewActivity;
import com.zentafen.winner.ui.game.GameManager;
import com.zentafen.winner.ui.leaderboard.LeaderBoardFragment;
import com.zentafen.winner.ui.playstation.CheckInManager;
import com.zentafen.winner.ui.playstation.TaskRewardCoinFragment;
import com.zentafen.winner.widget.FloatingView;
import com.zentafen.winner.widget.RecommendLayout;
import com.tencent.bugly.crashreport.CrashReport;

import io.branch.referral.Branch;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends BaseActivity {

    @BindView(R.id.bottom_switch_view) @SuppressWarnings("unused") BottomSwitchView bottomSwitchView;
    @BindView(R.id.viewPager) @SuppressWarnings("unused") ViewPager mViewPager;
    /**
     * Time of the last back press that did not exit. Starting at 0 means the first press always
     * falls into the "press again" branch, since now minus 0 is far over 2000 ms.
     */
    private long firstPressedTime = 0L;
    @BindView(R.id.exitAppView) @SuppressWarnings("unused") View exitAppView;
    @BindView(R.id.ten_floating_view) @SuppressWarnings("unused") FloatingView mFloatingView;
    @BindView(R.id.recommend_layout) @SuppressWarnings("unused") RecommendLayout recommendLayout;
    private OfferwallProvider mOfferWallLoader;
    @BindView(R.id.giftBox) @SuppressWarnings("unused") GiftBox mFloatingGiftBox;

    @BindView(R.id.home_float_view) @SuppressWarnings("unused") HomeFloatView homeFloatView;

    public static final String FISH = "fish";
    public static final String LOTTO = "lotto";
    public static final String KNIFE = "knife";
    public static final String WHEEL = "wheel";
    public static final String PRIZE = "prize";
    public static final String SCRATCH = "scratch";
    /**
     * Handle to the pending status check. It is disposed before every reschedule so only one is
     * pending at a time, and it is also disposed on background and in onDestroy.
     */
    private Disposable timerCheckStatus;
    private static final String TAG = "MainTabActivity";

    private Foreground.Listener mForegroundListener;
    /**
     * Handle to the pending off-alert check from startOffAlertTimer; disposed before a restart and
     * in onDestroy.
     */
    private Disposable offAlertDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_tab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Draws the content behind a transparent status bar; setViewPagerLayout then adds a top
        // margin of the status bar height so the pages are not covered.
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        setViewPagerLayout();

        // Without a stored token the activity finishes here, so no fragments, adapter, timers or
        // listeners are set up for this instance.
        TokenBean token = PrefsStore.getInstance().getToken();
        if (token == null) {
            finish();
            return;
        }
        AppGlobals.setLanguage(LanguageHelper.getCurrentLanguageCode());

        // A new instance must not inherit the "exit ad was shown" state, or onResume would finish
        // it after 1000 ms.
        exitAdShow = false;

        // Marks that no game is active before preloading the enter-game ad, so the strategy starts
        // from a neutral state.
        EnterGamePopupStrategy.INSTANCE.setGameFlag(GameType.NONE.getFlagName());

        EnterGamePopupStrategy.INSTANCE.preloadEnterInt();

        // Stores the cold-start time in LaunchTimer.lastMark; reportAppStartDuration sends it once
        // the window first gets focus.
        calculateStartTime();

        // the cold start's open-ad step, as on a return from background: the ad SplashActivity
        // loaded, or what = 3 at once
        SplashAdStrategy.INSTANCE.showSplashAd(this);
        PrefsStore.getInstance().setPushOpen(false);

        CrashReport.setUserId(token.getUser_id());

        // Chooses one of four tab sets, fixed for the life of this instance. The gate needs
        // gamepage.enable and an install age of at least showtime hours; showtime 24 means 24 *
        // 3,600,000 = 86,400,000 ms. Gate and coins at or over the threshold give five tabs with
        // BaoquFragment and LeaderBoardFragment. The gate alone drops LeaderBoardFragment, coins
        // alone drop BaoquFragment, and neither leaves three tabs. MainFragment is always at index
        // 0 and TaskRewardCoinFragment at index 1, which the index checks in checkFloatingView and
        // checkHomeFloatView depend on.
        ConfigBean.AppConfig.GamePage gamepage = ConfigManager.getInstance().getAppConfig().gamepage;


        if (gamepage.enable
            && System.currentTimeMillis() - AppUtil.getInstallTime()
            >= gamepage.showtime * (60 * 60 * 1000L)) {
            if (StatusManager.getInstance().getStatusBean().getCoin() >= ConfigManager.getInstance().getAppConfig().getMoney().coins) {
                fragmentList = new Fragment[] {
                    new MainFragment(),
                    new TaskRewardCoinFragment(),
                    new BaoquFragment(),
                    new LeaderBoardFragment(),
                    new MeFragment()
                };
            }else {
                fragmentList = new Fragment[] {
                    new MainFragment(),
                    new TaskRewardCoinFragment(),
                    new BaoquFragment(),
                    new MeFragment()
                };
            }
        }else {
            if (StatusManager.getInstance().getStatusBean().getCoin() >= ConfigManager.getInstance().getAppConfig().getMoney().coins) {
                fragmentList = new Fragment[] {
                    new MainFragment(),
                    new TaskRewardCoinFragment(),
                    new LeaderBoardFragment(),
                    new MeFragment()
                };
            }else {
                fragmentList = new Fragment[] {
                    new MainFragment(),
                    new TaskRewardCoinFragment(),
                    new MeFragment()
                };
            }
        }

        // Serves the instances built above straight from the array. The bounds check only matters
        // for a position at or past getCount, which equals the array length.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                {
                    if (position < fragmentList.length) {
                        return fragmentList[position];
                    }
                    return null;
                }
            }

            @Override
            public int getCount() {
                return fragmentList.length;
            }


        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {

            }

            // Hides every floating overlay and clears the bar selection first, then shows only
            // what suits the new page. The gift box and the mission view come back only through
            // checkFloatingView on the MainFragment page, and the coin-rain view only on index 0
            // or 1.
            @Override
            public void onPageSelected(int position) {
                mFloatingView.setVisibility(View.GONE);
                recommendLayout.setVisibility(View.GONE);
                mFloatingGiftBox.setVisibility(View.GONE);
                bottomSwitchView.clearSelection();

                checkHomeFloatView(StatusManager.getInstance().getStatusBean(),position);

                if (fragmentList[position] instanceof MainFragment) {
                    checkFloatingView();
                    Analytics.logPageEvent("", "ga_bu_homebar_click");
                } else if (fragmentList[position] instanceof TaskRewardCoinFragment) {
                    Analytics.logPageEvent("", "ga_bu_playstationbar_click");
                } else if (fragmentList[position] instanceof MeFragment) {
                    Analytics.logPageEvent("", "ga_bu_me_click");
                }
                bottomSwitchView.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Bar clicks jump to a page without animation. onPageSelected then marks the bar, so pager
        // and bar stay in step whichever one starts the change.
        bottomSwitchView.setOnBottomClickListener(i -> mViewPager.setCurrentItem(i, false));

        // ViewPager keeps up to four pages alive on each side of the current one, so with at most
        // five tabs every fragment stays alive once it has been created.
        mViewPager.setOffscreenPageLimit(4);
        startCheckUserStatus();
        addFloatingViewTouch();

        login();

        AppUtil.reportMarketInstall();

        // The loader is built for the provider key given and loaded now. A what = 2 event shows
        // it, onResume hands it the current activity, and its report listener logs one page event
        // each time it reports.
        mOfferWallLoader = OfferwallLoaderFactory.getInstance().createLoader(this, "fyber");
        mOfferWallLoader.setReportListener(() -> Analytics.logPageEvent("ga_pv_Playstation",
            "ga_pv_home_offerwallcard_openlink"));
        mOfferWallLoader.load();

        // Starts the ongoing-notification service only when the config enables it. startService
        // can throw when the app may not start a service, and that failure is reported instead of
        // crashing onCreate.
        if (ConfigManager.getInstance().getNotificationConfig().ongoing_notification) {
            try {
                startService(new Intent(this, ForegroundService.class));
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

        GameListManager.init();
        GameListFetcher.fetchGameList();
        // Preloads the exit ad so that the first back press can show it.
        ExitAdStrategy.INSTANCE.loadAd();

        ExitGamePopupStrategy.INSTANCE.setExitGameType(this, GameType.NONE.getFlagName());
        startOffAlertTimer();

        // Runs once: after layout gives the pager a height, that height becomes the drag limit for
        // homeFloatView, and the listener removes itself so later layouts skip it.
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                homeFloatView.setTouchMaxY(mViewPager.getHeight());
                mViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        homeFloatView.setType(FloatViewType.COINRAIN);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        homeFloatView.setImage(R.mipmap.red_packet_float);
    }

    /**
     * Sends the version code, OS release, model and brand to the login call. execute starts the
     * request, and no result is read here.
     */
    private void login() {
        Map<String, Object> userBean = new WeakHashMap<>();
        userBean.put("app_version", BuildConfig.VERSION_CODE);
        userBean.put("os_version", Build.VERSION.RELEASE);
        userBean.put("model", Build.MODEL);
        userBean.put("brand", Build.BRAND);

        ApiClient.getInstance().login(userBean).execute();

    }



    /**
     * The gift box shows only when it reports shouldShow and page 0 is current. The mission view
     * needs page 0, coins at or over the threshold, and either seven_day_mission_gray == 1 or
     * every_day_mission == 1; both branches have the same effect, and the flags only change what a
     * click opens. For example, every_day_mission 1 on page 0 with 500 coins against a threshold
     * of 1000 hides it. The withdraw check runs last and overrides everything before it.
     */
    private void checkFloatingView() {
        if (mFloatingGiftBox.shouldShow() && mViewPager.getCurrentItem() == 0) {
            mFloatingGiftBox.setVisibility(View.VISIBLE);
        } else {
            mFloatingGiftBox.setVisibility(View.GONE);
        }

        if (StatusManager.getInstance().getStatusBean().seven_day_mission_gray == 1
            && mViewPager.getCurrentItem() == 0) {
            if (StatusManager.getInstance().getStatusBean().getCoin() >= ConfigManager.getInstance().getAppConfig().getMoney().coins) {
                mFloatingView.setVisibility(View.VISIBLE);
                mFloatingView.setMissionMax(StatusManager.getInstance().getStatusBean().getEvery_day_mission_max());
            }else {
                mFloatingView.setVisibility(View.GONE);
            }
        } else {
            if (StatusManager.getInstance().getStatusBean().getEvery_day_mission() == 1
                && mViewPager.getCurrentItem() == 0) {
                if (StatusManager.getInstance().getStatusBean().getCoin() >= ConfigManager.getInstance().getAppConfig().getMoney().coins) {
                    mFloatingView.setVisibility(View.VISIBLE);
                    mFloatingView.setMissionMax(StatusManager.getInstance().getStatusBean().getEvery_day_mission_max());
                }else {
                    mFloatingView.setVisibility(View.GONE);
                }
            } else {
                mFloatingView.setVisibility(View.GONE);
            }
        }
        if (!WithdrawChecker.isWithdrawEnabled()) {
            mFloatingView.setVisibility(View.GONE);
        }
    }

    /**
     * isNeedDealWith records that the what = 3 event came before any intent, so a later
     * handleIntent processes it at once. dealWithed limits dealWithNotification to one run per
     * instance. If the intent comes first, it waits in intentInit until what = 3.
     */
    private boolean isNeedDealWith = false;
    private boolean dealWithed = false;

    private Intent intentInit;
    @Override
    public void handleIntent(Intent intent) {
        LogUtils.debug(TAG, "data= handleIntent");
        intentInit = intent;
        if (isNeedDealWith && !dealWithed) dealWithNotification(intent);
    }

    /**
     * The extra must be a JSON string literal that holds the JSON object text: Gson unwraps the
     * literal and JSONObject parses the text inside. A non-empty push_url wins. push_type 9 opens
     * it as a game with the landscape flag, 20 opens it in the browser through buildUrl, and any
     * other type opens it in the browser unchanged. With no URL, push_game_id is opened through
     * GameLauncher. When both are missing, optString gives empty strings and nothing opens.
     */
    private void handleExtra(String extra) {
        if (!TextUtils.isEmpty(extra)) {
            try {
                String extraJson = new Gson().fromJson(extra, String.class);
                JSONObject object = new JSONObject(extraJson);
                int push_type = object.optInt("push_type");
                String push_url = object.optString("push_url");
                String push_game_id = object.optString("push_game_id");

                boolean landscape = object.optBoolean("landscape");
                if (!TextUtils.isEmpty(push_url)) {
                    if (push_type == 9) {
                        Analytics.logEvent("ga_bu_fcm_push_game");
                        AppWebViewActivity.startGame(this, push_url,landscape);
                    } else if (push_type == 20) {
                        BrowserActivity.start(context, AppConfig.ConfigConstants.buildUrl(push_url));
                    } else {
                        BrowserActivity.start(context, push_url);
                    }
                } else if (!TextUtils.isEmpty(push_game_id)) {
                    GameLauncher.openTarget(this, push_game_id,false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread. what 0 carries the extra string in obj, what 1 hides the task dot
     * and what 2 shows the offerwall. what 3 processes a stored notification intent or marks one
     * as pending, and when lotto is disabled it schedules the first popup round.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message msg) {
        if (msg.what == 0) {
            String extra = (String) msg.obj;
            handleExtra(extra);
        } else if (msg.what == 1) {
            bottomSwitchView.hideTaskDot();
        } else if (msg.what == 2) {
            mOfferWallLoader.show();
        } else if (msg.what == 3) {
            LogUtils.debug("TAG--->", "data=what");
            if (intentInit != null && !dealWithed) {
                isNeedDealWith = false;
                dealWithNotification(intentInit);
            } else {
                isNeedDealWith = true;
            }

            // isFirst is cleared only when the popups actually run, 1000 ms later; until then
            // onResume also skips its own popup call.
            if (!StatusManager.getInstance().isLottoEnabled() && isFirst) {
                post(() -> {
                    PopupStrategy.INSTANCE.showPopups(
                        MainTabActivity.this, true);
                    isFirst = false;
                }, 1000);
            }
        }
    }

    /**
     * Sets dealWithed first, so a later handleIntent or what = 3 never processes an intent again.
     * resident == 1 marks an ongoing-notification tap: "h5" with an id opens the browser, and
     * anything else goes to GameLauncher with the id. The service is then told to refresh, and the
     * early return skips the extra. Any other intent falls through to the FromNotification
     * handling, and its extra is always processed at the end.
     */
    private void dealWithNotification(Intent intent){
        dealWithed = true;
        LogUtils.debug(TAG,"data=dealWithNotification");
        int isShowAsOngoing = intent.getIntExtra("resident", 0);
        if (isShowAsOngoing == 1) {
            String notificationGameType = intent.getStringExtra("notificationType");
            String notificationGameId = intent.getStringExtra("notificationGameId");
            String notificationText = intent.getStringExtra("notificationText");
            Analytics.logEventValue("ga_pv_pushrecommend_click", notificationText);
            LogUtils.debug(TAG,
                "data = " + notificationGameId + notificationGameType + notificationText);
            if ("h5".equals(notificationGameType) && !StringUtils.isEmpty(notificationGameId)) {
                BrowserActivity.start(context,AppConfig.ConfigConstants.buildUrl(notificationGameId));
            } else {
                GameLauncher.openTarget(this, notificationGameId,false);
            }

            try {
                Intent in = new Intent(this, ForegroundService.class);
                in.setAction("refresh");
                startService(in);
            } catch (Exception e) {

            }
            return;
        }

        int fromNotification = intent.getIntExtra("FromNotification", -1);
        // FromNotification is an ordinal into NotificationType. The default -1 and any value past
        // the last constant skip the whole block. For example, 2 selects values()[2].
        if (fromNotification >= 0
            && fromNotification < NotificationTrigger.NotificationType.values().length) {
            String clickAction = intent.getStringExtra("clickAction");
            String notificationText = intent.getStringExtra("notificationText");
            if (!TextUtils.isEmpty(clickAction)) {
                Analytics.logEventValue(clickAction, notificationText);
            }
            try {
                NotificationTrigger.NotificationType type =
                    NotificationTrigger.NotificationType.values()[fromNotification];
                switch (type) {
                    // Launches every home config whose game_id is "luckytree", showing progress
                    // until the launch either succeeds or fails.
                    case Tree: {
                        for (HomeConfigBean.HomeConfig game: StatusManager.getInstance().getHomeConfigs()
                        ) {
                            if ("luckytree".equals(game.game_id)) {
                                Analytics.logEventValue("ga_bu_push_game", game.game_id);
                                showProgress();
                                GameManager.INSTANCE.launchGame(this, game, new GameManager.GameLaunchListener() {
                                    @Override
                                    public void onSuccess(String url) {
                                        dismissProgress();
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        dismissProgress();
                                    }

                                    @Override
                                    public void onProgress(int progress) {
                                    }
                                });
                            }
                        }
                    }
                    break;

                    case WHEEL:
                        LogUtils.debug("Ongoing", "startWheel");
                        // Sticky posts stay on the bus, so a subscriber that registers later still
                        // gets "startWheel" or "startScratch".
                        EventBus.getDefault().postSticky("startWheel");
                        break;
                    case SCRATCH:
                        LogUtils.debug("Ongoing", "startScratch");
                        EventBus.getDefault().postSticky("startScratch");
                        break;

                    case LottoList:
                        LogUtils.debug("Ongoing", "startLotto");
                        LottoNavigator.openLottoList(this);
                        break;
                }
            } catch (IllegalArgumentException e) {

            }

            // Logs the push-open event at most once per calendar day. A stored 0, meaning never
            // set, is not the same day as now, so the first push open always logs it and stores
            // the current time.
            long appStartTime = PrefsStore.getInstance().getLong("startAppTime", 0L);
            if (!DateUtils.isSameDay(appStartTime, System.currentTimeMillis())) {
                Analytics.logEvent("ga_open_from_push_today");
                PrefsStore.getInstance().setLong("startAppTime", System.currentTimeMillis());
                LogUtils.debug("AppStartReport");
            }
        }

        String extra = intent.getStringExtra("extra");
        handleExtra(extra);

    }

    /**
     * Set when a back press showed the exit ad; the next onResume then finishes the activity after
     * 1000 ms instead of showing popups.
     */
    private boolean exitAdShow = false;
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the dots on every resume. Popups run only after guide_status is non-zero,
        // lotto is disabled and the first round from the what = 3 event has fired. The exit-game
        // check is posted 500 ms after each resume.
        getStatus();
        if (exitAdShow) {
            post(this::finish, 1000);
        } else {
            if (StatusManager.getInstance().getStatusBean().getGuide_status() != 0
                && !StatusManager.getInstance().isLottoEnabled() && !isFirst) {
                post(() -> PopupStrategy.INSTANCE.showPopups(
                    MainTabActivity.this, false), 1000);
            }
            post(() -> ExitGamePopupStrategy.INSTANCE.onExit(MainTabActivity.this), 500);
        }
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        // Logs "on" or "off" for whether notifications are enabled for the app.
        Analytics.logEventValue("ga_bu_click_home_notificationbar",
            manager.areNotificationsEnabled() ? "on" : "off");

        mOfferWallLoader.setActivity(this);

        // Clears the launcher badge count to 0 whenever the home screen resumes.
        NotificationBadge.setBadgeCount(this, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void getStatus() {
        // The check-in result toggles the task dot; the lambda returns null as its required return
        // value.
        CheckInManager.INSTANCE.checkIn(isShow -> {
            if (isShow) {
                bottomSwitchView.showTaskDot();
            } else {
                bottomSwitchView.hideTaskDot();
            }
            return null;
        });

        // A message count above 0 is shown as the Me dot text, and a null bean or 0 hides the dot.
        // The coin-rain view is rechecked with index 0 only while page 0 or 1 is current.
        StatusManager.getInstance().observeStatus(this, statusBean -> {
            if (statusBean != null && statusBean.getMessage_count() > 0) {
                bottomSwitchView.showMeDot(String.valueOf(statusBean.getMessage_count()));
            } else {
                bottomSwitchView.hideMeDot();
            }
            if (mViewPager.getCurrentItem() == 0 || mViewPager.getCurrentItem() == 1) checkHomeFloatView(statusBean,0);

        });
    }

    /**
     * Shows the coin-rain view only when coin_rain_gray == 1 and the index is 0 or 1, the
     * MainFragment and TaskRewardCoinFragment tabs. The entrance page view is logged each time
     * this shows it, on page changes and on status updates alike.
     */
    private void checkHomeFloatView(StatusBean statusBean, int index){
        if (statusBean!= null && statusBean.getCoin_rain_gray() == 1 && (index == 0 || index == 1)) {
            Analytics.logPageView("ga_pv_coinrain_entrance");
            homeFloatView.setVisibility(View.VISIBLE);
        } else {
            homeFloatView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty until onCreate fills it; set to null in onDestroy after the adapter has been detached.
     */
    private Fragment[] fragmentList = {};

    /**
     * Two presses within 2000 ms exit. Example: a press at 10,000 ms gives 10,000 - 0 ≥ 2000, so
     * it tries the exit ad (or shows a toast) and records 10,000. A press at 11,500 ms gives 1,500
     * < 2000, so games are cleared and the default back runs. A press at 12,500 ms instead gives
     * 2,500 and counts as a first press again.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - firstPressedTime < 2000L) {
            GameManager.INSTANCE.clearAll();
            super.onBackPressed();
        } else {
            exitAdShow = ExitAdStrategy.INSTANCE.showExitAd(this, new ExitAdStrategy.ExitAdCallback() {

                @Override
                public void onAdImpression() {
                    LogUtils.debug("exitAdShow", "======>");
                    // Reveals the exit overlay once the ad has actually made an impression.
                    exitAppView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClosed() {
                }
            });

            if (!exitAdShow) {
                ToastUtils.showShort(R.string.exit);
            }
            firstPressedTime = System.currentTimeMillis();
        }
    }

    /**
     * After 1000 ms, schedules checkUserStatus through Scheduler with 2 * 60 * 1000 = 120,000 ms.
     * The listener below cancels that task on background and schedules a new one on foreground.
     */
    private void startCheckUserStatus() {
        post(() -> {
            if (timerCheckStatus != null) {
                timerCheckStatus.dispose();
            }

            timerCheckStatus = Scheduler.schedule(() -> {
                checkUserStatus();
            }, 2 * 60 * 1000L);
        }, 1000);

        mForegroundListener = new Foreground.Listener() {
            private void recheckUserStatus() {
                checkUserStatus();
            }

            private void showSplashAd() {
                SplashAdStrategy.INSTANCE.showSplashAd(MainTabActivity.this);
            }

            private void showEnterAppPopup() {
                EnterAppPopupStrategy.INSTANCE.showEnterAppPopup(MainTabActivity.this);
            }

            // On returning to the foreground, logs daily activity, restarts the 120,000 ms status
            // task, and after 200 ms shows the splash ad and the enter-app popup when their config
            // flags allow it.
            @Override
            public void onForeground() {
                if (timerCheckStatus != null) {
                    timerCheckStatus.dispose();
                }
                Analytics.logEvent("ga_app_daily_active");
                LogUtils.info("app_go foreground");

                if (timerCheckStatus != null) timerCheckStatus.dispose();
                timerCheckStatus = Scheduler.schedule(this::recheckUserStatus, 2 * 60 * 1000L);


                if (ConfigManager.getInstance().getAppConfig().splashAd.show_foreground) {
                    MainTabActivity.this.post(this::showSplashAd, 200);
                }

                if (ConfigManager.getInstance().getAppConfig().offline_window.show_foreground) {
                    MainTabActivity.this.post(this::showEnterAppPopup, 200);
                }
            }

            // Does the preparation the foreground path relies on. It counts background transitions
            // and, under the same show_foreground flags, prepares the splash ad when one is due
            // and preloads the offline reward.
            @Override
            public void onBackground() {
                if (timerCheckStatus != null) {
                    timerCheckStatus.dispose();
                }

                // Counter stored under the popup strategy's interval key, starting from 0 when
                // absent; a stored 2 becomes 3.
                int adInt = PrefsStore.getInstance().getInt(EnterAppPopupStrategy.INSTANCE.getIntervalKey(), 0);
                PrefsStore.getInstance().setInt(EnterAppPopupStrategy.INSTANCE.getIntervalKey(), adInt + 1);

                if (ConfigManager.getInstance().getAppConfig().splashAd.show_foreground) {
                    if (SplashAdStrategy.INSTANCE.isSplashDue()) SplashAdStrategy.INSTANCE.prepareAd();
                }
                if (ConfigManager.getInstance().getAppConfig().offline_window.show_foreground) {
                    if (EnterAppPopupStrategy.INSTANCE.canPreloadReward()) {
                        EnterAppPopupStrategy.INSTANCE.loadOfflineReward(MainTabActivity.this);
                    }
                }

                LogUtils.info("app_go background");
            }

        };
        // Registered on the application-wide Foreground instance and removed in onDestroy;
        // otherwise this activity would keep getting callbacks after it is gone.
        Foreground.getInstance(AppGlobals.getApplication()).addListener(mForegroundListener);
    }

    /**
     * Sends the value from InnoMain.loadInfo under "tk". This method logs only an error code and
     * does not read a success result.
     */
    private void checkUserStatus() {
        LogUtils.info("check User Status");
        Map<String,String> map = new WeakHashMap<>();
        map.put("tk", InnoMain.loadInfo(this));
        LogUtils.debug("tk:" + map.get("tk"));
        ApiClient.getInstance().checkStatus(map).onError(e -> LogUtils.debug("result: " + e.getCode())).execute();
    }

    /**
     * Detaches the page listener and the adapter before super.onDestroy. It then stops both
     * countdowns, clears the Glide memory cache, disposes both scheduled tasks and releases the
     * AdManager and StatusManager singletons, which affects state shared across the app.
     */
    @Override
    protected void onDestroy() {
        mViewPager.clearOnPageChangeListeners();
        mViewPager.setAdapter(null);
        super.onDestroy();
        Foreground.getInstance().removeListener(mForegroundListener);
        mForegroundListener = null;
        LottoCountDownManager.getInstance().cancelTimer();
        MegaCountDownManager.getInstance().cancelTimer();
        MegaCountDownManager.getInstance().reset();
        com.bumptech.glide.Glide.get((Context) this).clearMemory();
        if (timerCheckStatus != null) {
            timerCheckStatus.dispose();
        }
        if (offAlertDisposable != null) {
            offAlertDisposable.dispose();
        }
        AdManager.getInstance().release();
        StatusManager.getInstance().clearDisposables();
        fragmentList = null;
    }

    /**
     * Forwards results only to BaseFragment pages whose user-visible hint is true, normally the
     * page on screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment && fragment.getUserVisibleHint()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * An elapsed value of 0 or less becomes 0, which makes reportAppStartDuration skip reporting;
     * 1,250 is stored as is and reported as "1250".
     */
    private void calculateStartTime() {
        long preStart = LaunchTimer.elapsed("cold_start");
        LaunchTimer.lastMark = preStart <= 0 ? 0 : preStart;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            reportAppStartDuration();
        }
    }

    /**
     * Reports only while lastMark is positive, sends the duration as a string value, then calls
     * LaunchTimer.reset.
     */
    private void reportAppStartDuration() {
        if (LaunchTimer.lastMark > 0) {
            long duration = LaunchTimer.lastMark;
            WeakHashMap<String, String> extras = new WeakHashMap<>();
            extras.put("value", String.valueOf(duration));
            Analytics.logEventParams("ga_app_load_duration", extras);
            LogUtils.debug("app_start_cold:" + duration);
            LaunchTimer.reset();
        }
    }

    /**
     * For each draggable view, Y is the last raw Y, StartY the position at touch-down, and EndY
     * starts at StartY and adds the absolute length of every move. EndY - StartY is therefore the
     * total distance travelled, not the net offset.
     */
    private float tenFloatingY = 0;

    private float tenFloatingStartY = 0;

    private float tenFloatingEndY = 0;
    private float giftBoxFloatingY = 0;

    private float giftBoxFloatingStartY = 0;

    private float giftBoxFloatingEndY = 0;
    /**
     * The gift box gets reward type 10 and its report suffix before its first visibility check. A
     * mission-view click opens the seven-day URL when seven_day_mission_gray is 1. Otherwise, with
     * every_day_mission 1, it shows the lucky draw dialog if one is pending, or else opens the
     * every-day URL; with neither flag set, a click does nothing.
     */
    private void addFloatingViewTouch() {
        mFloatingGiftBox.setRewardType(10);
        mFloatingGiftBox.resetReportSuffix("homegift_reward");
        checkFloatingView();
        mFloatingView.setOnClickListener(v -> {
            Analytics.logEvent("ga_bu_10cash_floating");
            if (StatusManager.getInstance().getStatusBean().seven_day_mission_gray
                == 1) {
                BrowserActivity.start(v.getContext(),
                    AppConfig.ConfigConstants.getSevenDayMissionUrl());
            } else if (
                StatusManager.getInstance().getStatusBean().getEvery_day_mission() == 1) {

                if (checkShowDrawDialog(this)) {
                    return;
                }
                BrowserActivity.start(v.getContext(),
                    AppConfig.ConfigConstants.getEveryDayMissionUrl());
            }
        });
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFloatingView
            .getLayoutParams();
        // Dragging moves the view vertically by changing its bottom margin, kept between 0 and the
        // pager height minus the view height. Example: margin 100 and a finger moving from 500 to
        // 530 give 100 - 30 = 70. On release, travel under the touch slop counts as a tap; with a
        // slop of 8, moves of 3 and 2 make 5 and the tap fires, while 10 down and 10 up make 20
        // and it does not. Returning true consumes every event, so clicks happen only through
        // performClick.
        mFloatingView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    tenFloatingY = event.getRawY();
                    tenFloatingStartY = event.getRawY();
                    tenFloatingEndY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(tenFloatingEndY - tenFloatingStartY) < ViewConfiguration.get(v
                        .getContext())
                        .getScaledTouchSlop()) {
                        v.performClick();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float differenceY = event.getRawY() - tenFloatingY;
                    lp.bottomMargin = (int) (lp.bottomMargin - differenceY);
                    if (lp.bottomMargin < 0) {
                        lp.bottomMargin = 0;
                    }

                    if (lp.bottomMargin >
                        mViewPager.getHeight() - mFloatingView.getHeight()) {
                        lp.bottomMargin = mViewPager.getHeight() - mFloatingView
                            .getHeight();
                    }

                    mFloatingView.setLayoutParams(lp);
                    tenFloatingEndY += Math.abs(differenceY);
                    tenFloatingY = event.getRawY();
                    break;
            }
            return true;
        });
        FrameLayout.LayoutParams lparams = (FrameLayout.LayoutParams) mFloatingGiftBox
            .getLayoutParams();
        // Same drag and tap logic for the gift box with its own tracking fields; performClick
        // fires whatever click listener the GiftBox itself set.
        mFloatingGiftBox.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    giftBoxFloatingY = event.getRawY();
                    giftBoxFloatingStartY = event.getRawY();
                    giftBoxFloatingEndY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(giftBoxFloatingEndY - giftBoxFloatingStartY) < ViewConfiguration
                        .get(v.getContext())
                        .getScaledTouchSlop()) {
                        v.performClick();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float difference = event.getRawY() - giftBoxFloatingY;
                    lparams.bottomMargin = (int) (lparams.bottomMargin - difference);
                    if (lparams.bottomMargin < 0) {
                        lparams.bottomMargin = 0;
                    }

                    if (lparams.bottomMargin >
                        mViewPager.getHeight() - mFloatingGiftBox.getHeight()) {
                        lparams.bottomMargin = mViewPager.getHeight() - mFloatingGiftBox
                            .getHeight();
                    }

                    mFloatingGiftBox.setLayoutParams(lparams);
                    giftBoxFloatingEndY += Math.abs(difference);
                    giftBoxFloatingY = event.getRawY();
                    break;
            }
            return true;
        });
    }

    /**
     * Returns false when the every-day mission data or its list is null, or no item has mission_id
     * 1 with a status other than 2. Otherwise it shows the lucky draw dialog and returns true, so
     * the caller skips opening the mission URL.
     */
    public static boolean checkShowDrawDialog(Context ctx) {
        boolean have = false;
        if (StatusManager.getInstance().everyDayMission != null && StatusManager
            .getInstance().everyDayMission.getList() != null) {
            for (int i = 0; i < StatusManager.getInstance().everyDayMission.getList().size(); i++) {
                EveryDayMission.MissionItem item = StatusManager
                    .getInstance().everyDayMission.getList().get(i);
                // 找到未抽取的幸运抽奖任务
                if (item.getMission_id() == 1 && item.getMission_status() != 2) {
                    have = true;
                    break;
                }
            }
        }

        if (have) {
            LuckyDrawDialog dialog = new LuckyDrawDialog(ctx);
            dialog.showReward(StatusManager.getInstance().everyDayMission,
                1);
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * True until the first popup round from the what = 3 event runs; while it is true, onResume
     * skips its own popup call.
     */
    private boolean isFirst = true;
    private void setViewPagerLayout(){
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
        lp.topMargin = getStatusBarHeight();
        mViewPager.setLayoutParams(lp);
    }

    /**
     * Reads the platform dimension "status_bar_height" from the "android" package, in pixels.
     */
    private int getStatusBarHeight() {
        Resources resources = getApplication().getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
            "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * After 1000 ms, schedules the off-alert check with 5,000 ms. The status bean is read when the
     * task runs, so the check uses the discount start time current at that moment.
     */
    private void startOffAlertTimer() {
        post(() -> {
            if (offAlertDisposable != null) {
                offAlertDisposable.dispose();
            }

            offAlertDisposable = Scheduler.schedule(() -> OffAlertStrategy.INSTANCE
                .showOffAlertIfDue(StatusManager.getInstance().getStatusBean()
                    .getDiscount_start_time(), this), 5_000L);
        }, 1000);
    }


    @Override
    public void onStart() { super.onStart();
        // Starts the referral session with the launch intent's data URI, or null when there is no
        // intent.
        Branch.sessionBuilder(this).withCallback(branchReferralInitListener).withData(getIntent()!= null? getIntent().getData():null).init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes before reInit so that the session reads the new intent and not the one
        // that launched the activity.
        setIntent(intent);
        Branch.sessionBuilder(this).withCallback(branchReferralInitListener).reInit();
    }

    /**
     * A "~channel" value becomes the AdManager extra tag. On a first session the ad group starts
     * as "LT-scratch_test" and is replaced by "af_ad", or by "adgroup" when "is_fb" is also
     * present, and either source is sent to the crash reporter. The regex captures the text
     * between "LT-" and the first underscore: "LT-scratch_test" gives "scratch", "LT-wheel_a_1"
     * gives "wheel", and "summer_sale" stores nothing. A missing "+is_first_session" throws
     * JSONException into the catch after the channel has already been set.
     */
    private Branch.BranchReferralInitListener branchReferralInitListener = (referringParams, error) -> {
        if (referringParams == null) return;
        try {
            if (referringParams.has("~channel")) {
                String channel = referringParams.getString("~channel");
                AdManager.getInstance().setExtraTag(channel);
            }
            boolean isFirstSession = referringParams.getBoolean("+is_first_session");
            if (isFirstSession) {

                String adGroup = "LT-scratch_test";
                if (referringParams.has("af_ad")) {
                    adGroup = referringParams.get("af_ad").toString();
                    CrashReport.postCatchedException(new Throwable("otherad_" + adGroup));
                } else if (referringParams.has("is_fb") && referringParams.has("adgroup")) {
                    adGroup = referringParams.get("adgroup").toString();
                    CrashReport.postCatchedException(new Throwable("facebook_" + adGroup));
                }

                Pattern pattern = Pattern.compile("^LT-([^_]+)_.+$");
                Matcher matcher = pattern.matcher(adGroup);
                if (matcher.matches() && matcher.groupCount() > 0) {
                    final String gameType = matcher.group(1);
                    PrefsStore.getInstance().setString("guide_gametype", gameType);
                    Analytics.logEventValue("ga_guide_ref", gameType);
                    LogUtils.debug("attribute: gametype:" + gameType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

}
