/*
 * Builds and drives the task reward screen: a check-in header, a column of fixed cards
 * (first-invite, watch-video, offer walls, native ad, refer-app banner) and server mission groups,
 * all inside one LinearLayout in a scroll view. Each time the fragment becomes visible,
 * requestTaskList rebuilds the cards, optionally lays them out hidden, fetches the missions, then
 * reveals the cards and appends one inflated group per mission type. loadReward keeps one rewarded
 * ad placement loaded, and showReward sets adSuffix, which decides what onAdClosed does after a
 * rewarded view: open a mission page, claim a bubble reward or post a generic coin reward. The
 * flags needRefresh, showDialog, mWaitingLoadAd and mRewarded carry state between these flows.
 * EventBus delivery is bracketed by onCreateView and onDestroyView.
 */
package com.zentafen.winner.ui.playstation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ads.adapter.AppReferHelper;
import com.ads.adapter.AppUtil;
import com.ads.adapter.Analytics;
import com.ads.adapter.ExitOfferWallStrategy;
import com.ads.adapter.LottoBannerAds;
import com.ads.adapter.OfferwallLoaderFactory;
import com.ads.adapter.OfferwallProvider;
import com.ads.adapter.TaskClickEvent;
import com.ads.adapter.WatchAdCountDownManager;
import com.zentafen.winner.R;
import com.zentafen.winner.adlibrary.AdContainer;
import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.AdListener;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.AdSize;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.AdConfigBean;
import com.zentafen.winner.common.bean.AppTaskBean;
import com.zentafen.winner.common.bean.CheckInBean;
import com.zentafen.winner.common.bean.ConfigBean;
import com.zentafen.winner.common.bean.MissionRewardBean;
import com.zentafen.winner.common.bean.RewardIntBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.http.ApiException;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.common.utils.StringUtils;
import com.zentafen.winner.common.utils.ToastUtils;
import com.zentafen.winner.config.AppConfig;
import com.zentafen.winner.config.ConfigManager;
import com.zentafen.winner.hybrid.BrowserActivity;
import com.zentafen.winner.strategy.CoinRainStrategy;
import com.zentafen.winner.strategy.WithdrawChecker;
import com.zentafen.winner.ui.base.BaseActivity;
import com.zentafen.winner.ui.base.BaseFragment;
import com.zentafen.winner.ui.checkinview.TaskCheckInHeaderView;
import com.zentafen.winner.ui.common.dialog.InviteFriendDialog;
import com.zentafen.winner.ui.missions.CheckInManager;
import com.zentafen.winner.ui.missions.MissionDialog;
import com.zentafen.winner.ui.missions.MissionRewardChecker;
import com.zentafen.winner.ui.missions.SingleMissionAdapter;
import com.zentafen.winner.widget.LuckyWinDialog;
import com.zentafen.winner.widget.TaskBigCardView;
import com.zentafen.winner.widget.TaskSmallCardView;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskRewardCoinFragment extends BaseFragment {

    private static final String TAG = "TaskRewardCoinFragment";
    /**
     * Placement requested by every loadReward call; adSuffix only labels analytics events and
     * selects the reward path, while the loaded placement stays the same.
     */
    private static final String PLACEMENT = "game_reward";

    @BindView(R.id.checkInHeaderView)
    TaskCheckInHeaderView checkInHeaderView;
    @BindView(R.id.missions_scroll_view)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.layout_mission_list)
    LinearLayout missionLayout;

    /**
     * Created once in init for the "fyber" provider; onFragmentVisible rebinds it to the current
     * activity on every visit.
     */
    private OfferwallProvider mOfferWallLoader;

    /**
     * Last container handed over by onAdLoaded; showReward shows it when possible, addTaskReward
     * passes it to the reward dialog, and onDestroyView drops it.
     */
    private AdContainer mAdList = null;
    /**
     * Set by showReward when no ad is ready, so the next onAdLoaded shows the ad at once; cleared
     * after that show or by the 5-second timeout in showReward.
     */
    private boolean mWaitingLoadAd = false;
    /**
     * Raised in onAdRewarded and consumed in onAdClosed, so one rewarded view leads to at most one
     * reward action.
     */
    private boolean mRewarded = false;
    /**
     * Number of reloads attempted after consecutive load failures; onAdFailed stops retrying at 2
     * and onAdLoaded resets it to 0.
     */
    private int rewardTryAgainCount = 0;
    private MissionDialog mTaskRewardDialog;
    private CheckInManager checkInHelper = new CheckInManager();
    /**
     * True only when the watch-video card started the ad; onAdClosed starts the cooldown countdown
     * only in that case, and the dialog confirm paths reset it to false.
     */
    boolean watchTask = false;
    /**
     * Last TaskClickEvent whose type is not TASK_TYPE; onActivityResult claims its task on return,
     * addTaskReward reads its platform, and clickItem clears it.
     */
    private TaskClickEvent followEvent;
    private View inviteView;
    private View watchVideoView;
    private View inviteActivityView;
    /**
     * Mission type with list_id 5 and its mission 6001, pulled out of the mission list so they
     * render as the big invite card instead of a group.
     */
    private AppTaskBean.MissionTypeBean inviteActivityBean = null;
    private AppTaskBean.SingleTaskBean inviteSingleBean = null;

    private View tabjoyView;
    private View fyberView;
    private View adView;
    private FrameLayout adViewContainer;
    /**
     * Mission types from the last successful fetch, minus the invite type; a non-empty list makes
     * later visits refresh without the hidden placeholder layout.
     */
    private List<AppTaskBean.MissionTypeBean> missionTypeBeans;
    /**
     * Set to false by check-in success and onActivityResult so the next onFragmentVisible skips
     * one reload; onFragmentVisible sets it back to true afterwards.
     */
    private boolean needRefresh = true;
    /**
     * When true, requestTaskList shows the progress dialog once and clears it; addTaskReward sets
     * it again before a forced refresh.
     */
    boolean showDialog = true;
    private String adSuffix = "taskreward";
    /**
     * Guard against overlapping mission requests: REQUESTING makes requestTaskList return early,
     * and onFinally sets FINISHED whether the request succeeded or failed.
     */
    private int netStatus = INIT;
    private static final int INIT = 0;
    private static final int REQUESTING = 1;
    private static final int FINISHED = 2;
    /**
     * Mission of the latest check-in; the freecashreward path opens its page only when the value
     * is above 0.
     */
    private int missionId;
    private TextView adCountDownTextView;
    private View getButtonView;
    /**
     * Set when the user leaves for an offer wall, so the next onFragmentVisible shows the exit ad
     * once and clears the flag.
     */
    private boolean isOfferWallBack = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered when the view is created and unregistered in onDestroyView, so the @Subscribe
        // methods only run while the view and its cards exist.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Analytics.logEvent("ga_pv_tasks", "ga_pv_tasks");

        mOfferWallLoader = OfferwallLoaderFactory.getInstance().createLoader(requireCoreActivity(), "fyber");

        mOfferWallLoader.setReportListener(() -> {
            Analytics.logEvent("ga_pv_Playstation", "ga_pv_home_offerwallcard_openlink");
        });
        // Preloads only when lottery is enabled; the same flag decides whether the offer wall
        // cards are placed in the layout.
        if (OfferwallProvider.isLotteryEnabled()) {
            mOfferWallLoader.load();
        }

        //create ad view
        adView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_task_admob_layout, missionLayout, false);
        // adView is inflated once with missionLayout supplying layout params but is not attached.
        // Each layout pass re-adds it, and onFragmentVisible refills its container with a banner.
        adViewContainer = adView.findViewById(com.zentafen.winner.adlibrary.R.id.ad_container);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Starts the rewarded ad load first so an ad may be ready by the first tap, then loads
        // check-in data and wires the header callbacks.
        loadReward();
        fetchCheckInList();
        checkInViewCallBack();
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();

        Logger.debug(TAG, "onFragmentVisible");

        if (isOfferWallBack) {
            ExitOfferWallStrategy.INSTANCE.showExitAd((BaseActivity) getActivity());
            isOfferWallBack = false;
        }
        // The dialog is created lazily, once a context is available; the check-in and reward
        // callbacks show their popups through it.
        if (mTaskRewardDialog == null) {
            Context context = getContext();
            if (context != null) {
                mTaskRewardDialog = new MissionDialog(context);
            }
        }
        mOfferWallLoader.setActivity(requireCoreActivity());
        // Example: on the first visit missionTypeBeans is null, so requestTaskList(true) lays out
        // hidden placeholders and adds the groups 100 ms apart. On later visits with data,
        // requestTaskList(false) rebuilds the layout only after the response arrives.
        if (needRefresh) {
            if (missionTypeBeans != null && missionTypeBeans.size() > 0) {
                requestTaskList(false);
            } else {
                requestTaskList(true);
            }
        }
        // Later visits show no progress dialog, and restoring needRefresh means a false value
        // skips only a single visit.
        showDialog = false;
        needRefresh = true;

        // The same container is refilled with a banner on every visit, and a placement chance is
        // reported each time.
        AdSize adSize = new AdSize(-1, 250);
        LottoBannerAds.showBanner(adViewContainer, adSize, "home_bigbanner2", "task_messagenative", false);
        AppUtil.reportAdPlacementChance("task_messagenative");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tasks_reward_coin_fragment;
    }


    /**
     * Creates fresh card instances on every request. A disabled feature gets an empty plain View,
     * so the layout code can call setVisibility and addView on every field without null checks.
     */
    private void checkCreateView() {
        if (StatusManager.getInstance().isInviteFriendsEnabled() && WithdrawChecker.isWithdrawEnabled()) {
            inviteView = new TaskSmallCardView(getContext());
            ((TaskSmallCardView) inviteView).setCardType(1);
        } else {
            inviteView = new View(getContext());
        }

        // The watch-video card exists only while the daily limit is not reached; its button and
        // countdown text are kept so adCountDown can restyle them.
        if (!MissionRewardChecker.isDailyLimitReached(false)) {
            watchVideoView = new TaskSmallCardView(getContext());
            ((TaskSmallCardView) watchVideoView).setCardType(2);
            getButtonView = ((TaskSmallCardView) watchVideoView).getView;

            adCountDownTextView = ((TaskSmallCardView) watchVideoView).countDownView;
            watchVideoView.setOnClickListener(v -> {
                // A tap during the cooldown only shows a toast. Otherwise, if reward ads remain,
                // it marks watchTask and shows the "taskreward" ad; if none remain, it shows the
                // limit toast with the count.
                if (WatchAdCountDownManager.getInstance().getRemainMills() > 0) {
                    ToastUtils.showShort(R.string.gift_show_try_later);
                    return;

                }
                Analytics.logSimpleEvent("ga_bu_task_get5000_click");
                //watch ad to obtain 5000 coins
                if (MissionRewardChecker.isRewardAdAvailable()) {
                    watchTask = true;
                    showReward("taskreward");
                } else {
                    ToastUtils.showLong(String.format(
                            getResources().getString(R.string.gift_show_limit),
                            MissionRewardChecker.getRewardAdCount()));
                }
            });
        } else {
            watchVideoView = new View(getContext());
        }
        // Tap behaviour follows the invite mission status: 0 opens the invite dialog, 1 claims the
        // reward through addTaskReward, and any other status does nothing.
        inviteActivityView = new TaskBigCardView(getContext(), 3);
        inviteActivityView.setOnClickListener(v -> {
            Analytics.logSimpleEvent("ga_bu_task_firstinvite_click");
            if (inviteSingleBean != null && inviteSingleBean.getStatus() == 0) {
                if (getActivity() != null) {
                    new InviteFriendDialog(getActivity()).show();
                    Analytics.logSimpleEvent("ga_bu_task_firstinvite_notinvitepops");
                }
            } else if (inviteSingleBean != null && inviteSingleBean.getStatus() == 1) {
                addTaskReward(inviteSingleBean.getId());
            }
        });
        // Both offer wall cards exist only when lottery and withdraw are both enabled; each click
        // sets isOfferWallBack so the exit ad appears on return.
        if (OfferwallProvider.isLotteryEnabled() && WithdrawChecker.isWithdrawEnabled()) {
            fyberView = new TaskBigCardView(getContext(), 2);
            fyberView.setOnClickListener(v -> gotoOfferWebView());
            tabjoyView = new TaskBigCardView(getContext(), 4);
            tabjoyView.setOnClickListener(v -> {
                isOfferWallBack = true;
                Analytics.logDetailEvent("ga_bu_task_fyber_click", "banner2");
                startActivity(new Intent(getContext(), FyberOfferWallActivity.class));
            });
        } else {
            tabjoyView = new View(getContext());
            fyberView = new View(getContext());
        }
    }

    /**
     * Placeholder layout used before the response arrives. All cards are hidden and added in a
     * fixed order: invite activity, then fyber, ad and tabjoy (or only the ad), then invite, then
     * watch-video. checkViewVisiable reveals them after the fetch.
     */
    private void checkPreAddView() {
        missionLayout.removeAllViews();
        inviteView.setVisibility(View.GONE);
        watchVideoView.setVisibility(View.GONE);
        inviteActivityView.setVisibility(View.GONE);
        if (OfferwallProvider.isLotteryEnabled()) {
            tabjoyView.setVisibility(View.GONE);
            fyberView.setVisibility(View.GONE);
        }
        missionLayout.addView(inviteActivityView);
        if (OfferwallProvider.isLotteryEnabled()) {
            missionLayout.addView(fyberView);
            missionLayout.addView(adView);
            missionLayout.addView(tabjoyView);
        } else {
            missionLayout.addView(adView);
        }
        missionLayout.addView(inviteView);
        // isDailyLimitReached(false) is evaluated again here, so the watch-video card is added
        // only while the limit is still not reached.
        if (!MissionRewardChecker.isDailyLimitReached(false)) {
            missionLayout.addView(watchVideoView);
        }

        checkReferBanner();
    }

    /**
     * Layout rebuilt after the response when showPage is false. It keeps the same order as
     * checkPreAddView, but the invite activity card is added only while that activity is active.
     */
    private void checkAfterRequestAddView() {
        missionLayout.removeAllViews();
        if (checkInviteActivityStatus()) {
            inviteActivityView.setVisibility(View.VISIBLE);
            if (inviteSingleBean != null) {
                ((TaskBigCardView) inviteActivityView).setButtonStatus(inviteSingleBean.getStatus());
            }
            missionLayout.addView(inviteActivityView);
        } else {
            inviteActivityView.setVisibility(View.GONE);
        }
        if (OfferwallProvider.isLotteryEnabled()) {
            missionLayout.addView(fyberView);
            missionLayout.addView(adView);
            missionLayout.addView(tabjoyView);
        } else {
            missionLayout.addView(adView);
        }
        missionLayout.addView(inviteView);
        if (!MissionRewardChecker.isDailyLimitReached(false)) {
            missionLayout.addView(watchVideoView);
        }

        checkReferBanner();
    }

    /**
     * AppReferHelper.findReferApp is called with 6, and a new small card is appended at the end
     * only when an app with a non-empty URL is found.
     */
    private void checkReferBanner() {
        ConfigBean.AppConfig.AppList appList = AppReferHelper.findReferApp(getContext(), 6);
        if (appList != null && !StringUtils.isEmpty(appList.getUrl())) {
            TaskSmallCardView bigCardView = new TaskSmallCardView(getContext());
            bigCardView.setAppList(appList);
            missionLayout.addView(bigCardView);
        }
    }

    /**
     * Reveals the cards after a successful fetch and logs a show event for each offer wall card on
     * every success.
     */
    private void checkViewVisiable() {
        inviteView.setVisibility(View.VISIBLE);
        if (checkInviteActivityStatus()) {
            if (inviteSingleBean != null) {
                ((TaskBigCardView) inviteActivityView).setButtonStatus(inviteSingleBean.getStatus());
            }

            inviteActivityView.setVisibility(View.VISIBLE);
        } else {
            inviteActivityView.setVisibility(View.GONE);
        }
        if (!MissionRewardChecker.isDailyLimitReached(false)) {
            watchVideoView.setVisibility(View.VISIBLE);
        }
        if (OfferwallProvider.isLotteryEnabled()) {
            tabjoyView.setVisibility(View.VISIBLE);
            fyberView.setVisibility(View.VISIBLE);
            Analytics.logSimpleEvent("ga_bu_task_tapjoy_show");
            Analytics.logSimpleEvent("ga_bu_task_fyber_show");
        }
    }

    /**
     * True only when the list_id 5 type is enabled, mission 6001 is found and its status is not 2.
     * If 6001 is absent, inviteSingleBean keeps the value from an earlier call.
     */
    private boolean checkInviteActivityStatus() {
        if (inviteActivityBean != null && inviteActivityBean.isEnable()) {
            findInviteTaskBean(inviteActivityBean);
            return inviteSingleBean != null && inviteSingleBean.getStatus() != 2;
        } else {
            return false;
        }
    }

    private void findInviteTaskBean(AppTaskBean.MissionTypeBean missionTypeBean) {
        if (missionTypeBean != null && missionTypeBean.getMission_list() != null) {
            for (AppTaskBean.SingleTaskBean bean : missionTypeBean.getMission_list()) {
                // The first mission with id 6001 wins, and the loop stops there.
                if (bean.getId() == 6001) {
                    inviteSingleBean = bean;
                    break;
                }
            }
        }
    }


    /**
     * On success, compares today's check-in day with the stored "checkin_day". Example: stored 3
     * and today 4 resets "checkin_ad_click_count" to 0. The helper is then handed to the header.
     * Failures are ignored.
     */
    private void fetchCheckInList() {
        checkInHelper.loadCheckInList(() -> {
            int lastCheckInDay = PrefsStore.getInstance().getInt("checkin_day", 0);
            CheckInBean.CheckInData data = checkInHelper.getTodayData();
            if (data.getDay() != lastCheckInDay) {
                PrefsStore.getInstance().setInt("checkin_ad_click_count", 0);
            }
            checkInHeaderView.setHelper(checkInHelper);
        }, throwable -> {

        });
    }

    private void checkInViewCallBack() {
        // Bubble taps show a rewarded ad with the suffix the header supplies; onAdClosed then
        // calls claimBubbleReward when that suffix is "taskbubbles_reward".
        checkInHeaderView.setBubbleRewardListener(this::showReward);
        checkInHeaderView.setOnCheckInListener(new TaskCheckInHeaderView.OnCheckInListener() {
            @Override
            public void onCheckInSucceeded(CheckInBean.CheckInData data, CheckInBean.CheckInData nextData, MissionRewardBean.CardReward reward) {
                // Skips the reload on the next visit and stores the mission id that the
                // freecashreward path uses to open the mission page.
                needRefresh = false;
                missionId = data.getMission_id();
                mTaskRewardDialog.showCheckInSuccess(data, nextData, null, new MissionDialog.DialogListener() {
                    @Override
                    public void onDismissed() {
                        // Coin rain plays on dismiss only when the card reward status is 1 and the
                        // screen is still active.
                        if (reward.status == 1 && !isFinishing()) {
                            CoinRainStrategy.INSTANCE.showCoinReward(getContext(), reward.amount, reward.unit);
                        }
                    }

                    @Override
                    public void onConfirmed() {
                        watchTask = false;

                        //领取免费奖励
                        if (data.getDraw_status() == 1) {
                            showReward("freecashreward");
                        } else {
                            showReward("taskreward");
                        }
                    }
                });
                Analytics.logSimpleEvent("ga_task_checkinsuccesssful_popup");
            }

            @Override
            public void onDoubleRewardReceived(int reward_coins) {
                mTaskRewardDialog.showTaskReward(reward_coins, 0, 0, "", null, new MissionDialog.DialogListener() {
                    @Override
                    public void onDismissed() {
                        // Message.obtain leaves arg1 at 0, so this fragment's own onEvent does not
                        // refetch check-in for this message; dismissing also re-enables the
                        // refresh.
                        Message message = Message.obtain();
                        message.what = 1;
                        EventBus.getDefault().post(message);
                        needRefresh = true;
                    }

                    @Override
                    public void onConfirmed() {

                    }
                });
            }
        });
    }

    /**
     * Steps run in order: guard, rebuild cards, optional hidden layout, one-time progress dialog,
     * then the asynchronous fetch. netStatus is set before any work, so a second call during the
     * fetch returns immediately.
     */
    final void requestTaskList(boolean showPage) {
        if (netStatus == REQUESTING) {
            Logger.debug("task-> do requesting");
            return;
        }

        netStatus = REQUESTING;
        Logger.debug("task-> before requesting");
        checkCreateView();
        if (showPage) {
            checkPreAddView();
        }

        if (showDialog) {
            showProgress();
            showDialog = false;
        }
        ApiClient.getInstance().missionsList().onSuccess(missionsDataBean -> {
            // Returns early if the screen is going away, so no views are touched after teardown.
            if (isFinishing()) {
                return;
            }
            Logger.debug("task-> mission onSuccess");
            missionTypeBeans = missionsDataBean.getMission_data();
            // Extracts the invite type before the cards are revealed, so checkViewVisiable and the
            // layout methods see the current invite status.
            findInviteActivityBean();
            //add special views
            checkViewVisiable();
            dismissProgress();
            // With showPage false the layout is rebuilt and groups are added at once. With
            // showPage true the placeholders already exist and groups are added with a 100 ms step
            // per index.
            if (!showPage) {
                checkAfterRequestAddView();
                addRecyclerView(0);
            } else {
                addRecyclerView(100);
            }
            checkShowOfferPop();
        }).onError(throwable -> {
            // On error only the progress dialog is closed; the cards stay as laid out and
            // netStatus is still reset in onFinally.
            Logger.debug("task-> mission error");
            dismissProgress();
        }).onFinally(() -> {
            netStatus = FINISHED;
            Logger.debug("task-> mission finished");
        }).subscribe();
    }

    /**
     * Removes the list_id 5 type from the list so it is not rendered as a group. If no such type
     * exists, inviteActivityBean keeps its earlier value.
     */
    private void findInviteActivityBean() {
        if (missionTypeBeans == null || missionTypeBeans.size() <= 0) {
            return;
        }

        for (AppTaskBean.MissionTypeBean missionTypeBean : missionTypeBeans) {
            if (missionTypeBean.getList_id() == 5) {
                inviteActivityBean = missionTypeBean;
                break;
            }
        }

        if (inviteActivityBean != null) {
            missionTypeBeans.remove(inviteActivityBean);
        }
    }

    /**
     * Example: time 100 with three types posts the adds at 0, 100 and 200 ms; time 0 adds them
     * synchronously in list order.
     */
    private void addRecyclerView(int time) {
        for (int i = 0; i < missionTypeBeans.size(); i++) {
            AppTaskBean.MissionTypeBean missionTypeBean = missionTypeBeans.get(i);
            if (time == 0) {
                addItemViewToScrollView(missionTypeBean);
            } else {
                post(() -> addItemViewToScrollView(missionTypeBean), time * i);
            }
        }
    }

    private void addItemViewToScrollView(AppTaskBean.MissionTypeBean missionTypeBean) {
        // Types named "2" and disabled types get no group.
        if (missionTypeBean.getMission_type_name().equals("2")) {
            return;
        }

        if (!missionTypeBean.isEnable()) {
            return;
        }

        // Each group's view id is list_id + 1000, for example 1003 for list_id 3, so adding the
        // same type again replaces its old group instead of duplicating it.
        View itemView = missionLayout.findViewById(missionTypeBean.getList_id() + 1000);

        if (itemView != null) {
            missionLayout.removeView(itemView);
        }

        itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_task_layout, missionLayout, false);
        itemView.setId(missionTypeBean.getList_id() + 1000);
        RecyclerView typeRecyclerView = itemView.findViewById(R.id.mission_type_recycler_view);
        typeRecyclerView.setNestedScrollingEnabled(false);
        TextView typeTextView = itemView.findViewById(R.id.mission_type_name);

        typeTextView.setText(missionTypeBean.getMission_type_name());
        // Each group gets its own adapter holding this fragment, and its RecyclerView has nested
        // scrolling off so the outer NestedScrollView does the scrolling.
        SingleMissionAdapter adapter = new SingleMissionAdapter(TaskRewardCoinFragment.this);
        typeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        typeRecyclerView.setAdapter(adapter);
        adapter.setTaskBeans(missionTypeBean.getMission_list());
        missionLayout.addView(itemView);
    }

    /**
     * Requests the placement with a new listener on each call. The listener's callbacks show a
     * waiting ad, retry failed loads, log analytics with the current adSuffix and settle rewards
     * when the ad closes.
     */
    public void loadReward() {
        if (isFinishing()) {
            return;
        }
        Logger.debug("loadReward: " + PLACEMENT);
        AdManager.getInstance().showPlacement(getActivity(), PLACEMENT, new AdListener() {

            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit unit) {
                super.onAdRequested(unit);
                Analytics.logEvent("ga_pv_task",
                        "ga_ad_request_" + adSuffix, unit.platform, unit.ad_id);
            }

            @Override
            public void onAdLoaded(AdContainer container, boolean isCache) {

                mAdList = container;
                Logger.debug("onRewardedVideoAdLoaded");

                dismissProgress();

                rewardTryAgainCount = 0;
                // An ad is shown here only if a tap is waiting for it; otherwise it is just stored
                // for the next showReward.
                if (!isFinishing() && mWaitingLoadAd) {
                    container.show(getActivity());
                    Analytics.logEvent("ga_pv_task",
                            "ga_ad_show_" + adSuffix, container.getPlatform(), container.getAdId(), isCache);
                    AppUtil.reportAdPlacementImpression(adSuffix);
                    mWaitingLoadAd = false;
                }
                // Fill is logged only for freshly loaded ads, not for cached ones.
                if (!isCache) {
                    Analytics.logEvent("ga_pv_task", "ga_ad_fill_" + adSuffix,
                            container.getPlatform(), container.getAdId());
                }
            }

            @Override
            public void onVideoFinished(AdConfigBean.AdConfig.AdUnit unit) {
                Analytics.logEvent("ga_pv_task", "ga_ad_playvideofinished_" + adSuffix,
                        unit.platform, unit.ad_id);
                if (isFinishing()) {
                    return;
                }
                Logger.info("onRewardedVideoCompleted");

            }

            @Override
            public void onAdRewarded(AdConfigBean.AdConfig.AdUnit unit) {
                Logger.info("onRewardedVideoRewarded");
                if (isFinishing()) {
                    return;
                }

                mRewarded = true;
                Analytics.logEvent("ga_pv_task", "ga_ad_reward_" + adSuffix, unit.platform, unit.ad_id);

            }

            @Override
            public void onAdShown(AdConfigBean.AdConfig.AdUnit unit) {
                Analytics.logEvent("ga_pv_task", "ga_ad_click_" + adSuffix, unit.platform, unit.ad_id);
            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit unit) {
                Analytics.logEvent("ga_pv_task", "ga_ad_impression_" + adSuffix, unit.platform, unit.ad_id);
            }

            @Override
            public void onAdFailed(AdError error, AdConfigBean.AdConfig.AdUnit unit) {
                Logger.error("onRewardedVideoAdFailedToLoad");
                // Example: the first failure retries with count 1, the second with count 2, and
                // the third failure stops. Each retry calls loadReward again with a new listener.
                if (rewardTryAgainCount < 2) {
                    rewardTryAgainCount++;
                    loadReward();
                }
                dismissProgress();
                Analytics.logEvent("ga_pv_task", "ga_ad_fail_" + adSuffix,
                        unit.platform, unit.ad_id, error.code, error.message);
            }

            @Override
            public void onAdClosed(AdConfigBean.AdConfig.AdUnit unit) {
                Logger.info("reward ad close, load next...");
                Analytics.logEvent("ga_pv_task", "ga_ad_close_" + adSuffix, unit.platform, unit.ad_id);
                // The reward path runs only after onAdRewarded and clears the flag first; a fresh
                // ad is loaded in every case once the branch ends.
                if (mRewarded) {
                    mRewarded = false;

                    //领取免费奖励
                    if ("freecashreward".equals(adSuffix)) {
                        // The mission page opens only when a mission id from check-in is known.
                        if (getContext() != null && missionId > 0) {
                            BrowserActivity.start(getContext(), AppConfig.ConfigConstants.getMissionUrl(missionId));
                        }

                        //气泡免费奖励
                    } else if ("taskbubbles_reward".equals(adSuffix)) {
                        checkInHeaderView.claimBubbleReward();
                    } else {
                        //领取一般奖励
                        if (MissionRewardChecker.isDailyLimitReached(true)) {
                            int count = ConfigManager.getInstance().getConfig().gift.gift_reward_count;
                            ToastUtils.showLong(String.format(getResources().getString(R.string.gift_show_limit), count));
                        } else if (watchTask && MissionRewardChecker.isRewardAdAvailable()) {
                            // 开启倒计时
                            long interval = ConfigManager.getInstance().getConfig().mission_reward_ad.request_interval * 1000L;
                            interval = interval != 0 ? interval : 60 * 1000;
                            WatchAdCountDownManager.getInstance().startCountDown(interval);
                        }
                        Map<String, Object> map = new WeakHashMap<>();
                        map.put("time", System.currentTimeMillis() + "");
                        // Generic ad reward request: reward_type 3 plus the current time in
                        // milliseconds as a string.
                        map.put("reward_type", 3);
                        ApiClient.getInstance().reWardInt(map)
                                .bindActivity(getActivity())
                                .onSuccess(this::onRewardSuccess)
                                .onError(this::onRewardFailed)
                                .subscribe();
                    }
                }
                loadReward();
            }

            private void onRewardSuccess(RewardIntBean rewardIntBean) throws Exception {
                showResult();
            }

            // Only code 9014 is handled: it bumps the stored count, removes the watch-video card,
            // cancels the countdown and restores the red button. Other codes are ignored.
            private void onRewardFailed(ApiException e) throws Exception {
                int code = e.getCode();
                if (code == 9014) {
                    int count = MissionRewardChecker.getRewardAdCount();
                    PrefsStore.getInstance().setInt("mission_reward_count", count + 1);
                    ToastUtils.showLong(String.format(getResources().getString(R.string.gift_show_limit), count));
                    missionLayout.removeView(watchVideoView);
                    WatchAdCountDownManager.getInstance().cancelCountDown();
                    if (adCountDownTextView != null && getButtonView != null) {
                        adCountDownTextView.setVisibility(View.GONE);
                        getButtonView.setBackgroundResource(R.drawable.btn_mission_red);
                    }
                }
            }
        });
    }

    final void showReward(String suffix) {

        // adSuffix must be set before the ad is shown, because the listener's analytics names and
        // onAdClosed's reward path read it.
        adSuffix = suffix;
        AppUtil.reportAdPlacementChance(adSuffix);
        Logger.debug("reward ad:" + (mAdList == null ? "null" : mAdList.toString()));
        if (mAdList != null && !mAdList.isLoaded()) {
            if (isFinishing()) {
                return;
            }
            mAdList.show(getActivity());
            Analytics.logEvent("ga_pv_task",
                    "ga_ad_show_" + suffix, mAdList.getPlatform(), mAdList.getAdId(), true);
            AppUtil.reportAdPlacementImpression(adSuffix);
        } else {
            // No usable ad: the fragment marks that a tap is waiting, starts a load and shows
            // progress. If the ad has not loaded within 5 s, the progress closes; a pending
            // freecashreward still opens the mission page, and clearing the flag stops a late ad
            // from showing itself.
            Logger.info("reload reward ad");
            mWaitingLoadAd = true;
            loadReward();
            showProgress(R.string.ad_load_message);
            post(() -> {
                dismissProgress();
                if (mWaitingLoadAd && "freecashreward".equals(suffix)) {
                    if (getContext() != null && missionId > 0) {
                        BrowserActivity.start(getContext(), AppConfig.ConfigConstants.getMissionUrl(missionId));
                    }
                }
                mWaitingLoadAd = false;

            }, 5000);
        }
    }

    /**
     * Shows a fixed 5000-coin win dialog without reading the reward response; dismissing it
     * refreshes the account status.
     */
    private void showResult() {
        if (isFinishing()) {
            return;
        }
        new LuckyWinDialog.LuckyWinBuilder(getContext())
                .withDoubleCoins(String.valueOf(5000))
                .withoutDoubleButton()
                .withDismissCallback(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    StatusManager.getInstance().refreshStatus();
                    Analytics.logDetailEvent("ga_bu_scratch_close", "watchvideo");
                })
                .build()
                .show();

        Analytics.logEvent("ga_coins_add",
                String.valueOf(4), String.valueOf(5000));
        Analytics.logEvent("ga_pv_task", "ga_task_get5000");
    }

    /**
     * Posts mission_id. An Amazon card status of 1 shows a toast and stops there. Otherwise the
     * reward dialog shows coins, cash, the mission, the follow platform and the held ad, and logs
     * the mission analytics.
     */
    private void addTaskReward(int missionId) {
        Map<String, Object> map = new WeakHashMap<>();
        map.put("mission_id", missionId);
        ApiClient.getInstance().obtainMissionReward(map)
                .bindActivity(getActivity())
                .onSuccess(rewardIntBean -> {

                    if (rewardIntBean.getAmazon_card_status() == 1) {
                        ToastUtils.showShort(getString(R.string.invite_have_not_card));
                        Analytics.logSimpleEvent("ga_bu_task_firstinvite_rewardfilled");
                        return;
                    }
                    if (missionId == 6001) {
                        Analytics.logSimpleEvent("ga_bu_task_firstinvite_rewardsgot");
                    }
                    // The follow platform, or "0" with no follow event, is passed to the reward dialog.
                    String callbackParam = "0";
                    if (followEvent != null) {
                        callbackParam = followEvent.platform;
                        Analytics.logDetailEvent("ga_task_followsuccesssful_popup", followEvent.platform);
                    }

                    if (mTaskRewardDialog != null && !isFinishing()) {
                        mTaskRewardDialog.showTaskReward(rewardIntBean.getCoin(), rewardIntBean.getCash(), missionId, callbackParam, mAdList,
                                new MissionDialog.DialogListener() {
                                    @Override
                                    public void onDismissed() {
                                        // Dismissing forces a progress dialog and a full rebuild
                                        // of the list, so the claimed mission's new status is
                                        // shown.
                                        showDialog = true;
                                        requestTaskList(false);
                                    }

                                    @Override
                                    public void onConfirmed() {
                                        watchTask = false;
                                        showReward("taskreward");
                                    }
                                });

                        Analytics.logDetailEvent("ga_task_successsful_popup", String.valueOf(missionId));
                    }

                    Analytics.logDetailEvent("ga_task_coinsadded", String.valueOf(missionId));
                }).subscribe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskClickEvent event) {
        // Task-type clicks are claimed at once; other types are stored and claimed in
        // onActivityResult when the user returns from the external screen.
        if (event.type == AppConfig.Main.TASK_TYPE) {
            clickItem(event);
        } else {
            followEvent = event;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message event) {
        // Only a Message with what 1 and arg1 1 reloads the check-in data.
        if (event.what == 1 && event.arg1 == 1) {
            fetchCheckInList();
        }
    }

    /**
     * Null events are ignored; otherwise the task is claimed and any stored follow event is
     * cleared.
     */
    public void clickItem(TaskClickEvent event) {
        if (event == null) {
            return;
        }
        addTaskReward(event.taskId);
        followEvent = null;
    }


    /**
     * Preloads the exit ad before leaving and marks the return so onFragmentVisible can show it.
     */
    private void gotoOfferWebView() {
        ExitOfferWallStrategy.INSTANCE.loadAdIfEligible();
        isOfferWallBack = true;
        Analytics.logDetailEvent("ga_bu_task_fyber_click", "banner1");
        mOfferWallLoader.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("Luck_task", "task fragment onActivityResult");
        // Returning from another activity skips the next list reload.
        needRefresh = false;
        if (followEvent != null) {
            Logger.debug("Lucky_task", "follow platform task id:" + followEvent.taskId + " " + requestCode);
            // Claims the stored task only while its status is 0. Request 1202 claims directly;
            // request 1203 claims only when notifications are enabled.
            if (requestCode == 1202 && followEvent.status == 0) {
                addTaskReward(followEvent.taskId);
            } else if (requestCode == 1203 && followEvent.status == 0) {
                if (AppUtil.areNotificationsEnabled()) {
                    addTaskReward(followEvent.taskId);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug("Task Fragment onDestroyView");
        // Releases the dialog's ads and drops the held ad container along with the EventBus
        // registration.
        if (mTaskRewardDialog != null) {
            mTaskRewardDialog.releaseAds();
        }
        mAdList = null;
        EventBus.getDefault().unregister(this);
        // The countdown is cancelled only when no reward ads remain; otherwise it keeps running
        // across view recreation.
        if (!MissionRewardChecker.isRewardAdAvailable()) {
            WatchAdCountDownManager.getInstance().cancelCountDown();
        }
    }

    /**
     * While time remains, shows the formatted countdown on a grey button; otherwise hides the
     * countdown and restores the red button. The null checks cover the case where the watch card
     * was created as a plain View.
     */
    private void adCountDown() {
        if (WatchAdCountDownManager.getInstance().getRemainMills() > 0) {
            if (adCountDownTextView != null && getButtonView != null) {
                adCountDownTextView.setVisibility(View.VISIBLE);
                adCountDownTextView.setText(WatchAdCountDownManager.getInstance().getFormattedTime());
                getButtonView.setBackgroundResource(R.drawable.btn_mission_grey);
            }
        } else {
            if (adCountDownTextView != null && getButtonView != null) {
                adCountDownTextView.setVisibility(View.GONE);
                getButtonView.setBackgroundResource(R.drawable.btn_mission_red);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        // Tick and finish strings both go through adCountDown, which picks the state from the
        // remaining time.
        if ("watch_ad_onTick".equals(msg)) {
            adCountDown();
        } else if ("watch_ad_onFinish".equals(msg)) {
            adCountDown();
        }

    }

    private void checkShowOfferPop() {
        long localStart = PrefsStore.getInstance().getLong("offer_start_time", 0);
        long localEnd = PrefsStore.getInstance().getLong("offer_end_time", 0);
        long startTime = ConfigManager.getInstance().getConfig().offer_wall_pop.getStartTime();
        long endTime = ConfigManager.getInstance().getConfig().offer_wall_pop.getEndTime();
        boolean entryShow = PrefsStore.getInstance().getBoolean("entry_pop", false);
        // Example: stored start 100 and end 200 against a config window of 150 and 250. Both
        // stored values are older, so the new window is saved and entryShow is reset, letting the
        // popup show once in the new window.
        if (localStart < startTime && localEnd < endTime) {
            PrefsStore.getInstance().setLong("offer_start_time", startTime);
            PrefsStore.getInstance().setLong("offer_end_time", endTime);
            entryShow = false;
        }
        boolean showEntry = ConfigManager.getInstance().getConfig().offer_wall_pop.enable;
        if (!entryShow && showEntry) {
            long now = System.currentTimeMillis();
            // The popup shows only while enabled and strictly inside the window, and "entry_pop"
            // is then set so it does not show again in that window.
            if (now < endTime && now > startTime) {
                OfferWallEntryDialog dialog = new OfferWallEntryDialog(getContext());
                dialog.setOnConfirmListener(() -> {
                    mOfferWallLoader.show();
                });
                dialog.showPop();
                PrefsStore.getInstance().setBoolean("entry_pop", true);
            }
        }
    }

}
