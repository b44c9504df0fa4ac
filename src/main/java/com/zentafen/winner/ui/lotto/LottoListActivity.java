/*
 * Shows the lotto card list fetched from the server and decides what a tap on each row does.
 * Playable rows (status 1) open the number picker: the first row is free, and the others need a
 * rewarded video. That unlock is saved in prefs, keyed by row position, and expires after a
 * configured number of hours. A locally added status-4 row opens an offerwall, and other statuses
 * open the result screen. Event bus messages reset a card's unlock after a play and reload the
 * list. They also advance a daily mission counter, which is shown on the next resume.
 */
package com.zentafen.winner.ui.lotto;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ads.adapter.AppUtil;
import com.ads.adapter.Analytics;
import com.ads.adapter.ExitOfferWallStrategy;
import com.ads.adapter.LottoFreshListEvent;
import com.ads.adapter.LottoNavigator;
import com.ads.adapter.LottoRefreshEvent;
import com.ads.adapter.MissionProgressEvent;
import com.ads.adapter.OfferwallLoaderFactory;
import com.ads.adapter.OfferwallProvider;
import com.zentafen.winner.R;
import com.zentafen.winner.adlibrary.AdContainer;
import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.AdListener;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.AdConfigBean;
import com.zentafen.winner.common.bean.EveryDayMission;
import com.zentafen.winner.common.bean.LottoCardBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.utils.ListUtils;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.config.ConfigManager;
import com.zentafen.winner.strategy.EnterGamePopupStrategy;
import com.zentafen.winner.strategy.ExitGamePopupStrategy;
import com.zentafen.winner.strategy.GameType;
import com.zentafen.winner.ui.base.BaseActivity;
import com.zentafen.winner.ui.common.dialog.EverydayMissionDialog;
import com.zentafen.winner.widget.TitleBar;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 彩票游戏列表页
 */
public class LottoListActivity extends BaseActivity {
    @BindView(R.id.lotto_list)
    RecyclerView mLottoRecyclerView;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.everydayProgressView)
    TextView everydayProgressView;

    private LottoListAdapter mLottoAdapter;

    private LottoCardBean mLottoCardBean;
    /**
     * Last rewarded ad reported as loaded; showReward reuses it instead of requesting again.
     */
    private AdContainer mRewardAd;
    /**
     * True while a tap is waiting for an ad to load, so onAdLoaded shows it right away; the
     * timeout in showReward clears it.
     */
    private boolean mWaitingLoadAd = false;
    /**
     * Adapter position of the row whose unlock is in progress; reward callbacks and onAdClosed
     * read it.
     */
    private int mTicketClicked = 0;
    private boolean mAdRewarded = false;
    private boolean isFirst = true;
    private OfferwallProvider mOfferWallLoader;
    private boolean isOfferWallBack = false;
    private EveryDayMission.MissionItem mMissionItem;
    /**
     * Set by a successful MissionProgressEvent and consumed once in onResume.
     */
    private boolean needShowEverydayDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lotto_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The loader is always created, because the status-4 row's click calls show on it, but it
        // only loads when the lottery offerwall is enabled.
        mOfferWallLoader = OfferwallLoaderFactory.getInstance().createLoader(this);
        mOfferWallLoader.setReportListener(() -> Analytics.trackEvent("ga_pv_lotto_play", "ga_pv_letto_specialoffer_openlink"));
        if (OfferwallProvider.isLotteryEnabled()) {
            mOfferWallLoader.load();
        }
        ExitGamePopupStrategy.INSTANCE.setExitGameType(this, GameType.LOTTO.getFlagName());
        ExitGamePopupStrategy.INSTANCE.requestRewardInt(null);
        initLottoAdapter();
        getLottoListFromServer();
        Analytics.trackPageView(this, "ga_pv_lotto_play");
        // Only when the daily mission flag is 1 does this look for the first lotto mission with
        // status below 2, and it shows its progress, for example "2/5".
        if (StatusManager.getInstance().getStatusBean().getEvery_day_mission() == 1) {
            EveryDayMission.MissionItem item = ListUtils.findFirst(StatusManager.getInstance().everyDayMission.getList(),
                    mission -> "lotto".equals(mission.getExtend().getGame_id()) && mission.getMission_status() < 2);
            if (item != null) {
                mMissionItem = item;
                everydayProgressView.setText(item.getCurrent_progress() + "/" + item.getMax_progress());
                everydayProgressView.setVisibility(View.VISIBLE);
            }
        }
        Analytics.trackScreen("lotto_play");
    }

    private void loadReward(final int index) {
        if (isFinishing()) {
            return;
        }
        // Each call registers a new listener for the game_reward placement; index is only used to
        // number the analytics events, so position 3 reports lottoreward4.
        AdManager.getInstance().showPlacement(this, "game_reward", new AdListener() {
            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit adUnit) {
                super.onAdRequested(adUnit);
                Analytics.trackAdEvent("", "ga_ad_request_lottoreward" + (index + 1), adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdLoaded(AdContainer ad, boolean fromPreload) {
                mRewardAd = ad;
                Logger.debug("onRewardedVideoAdLoaded");
                dismissProgress();
                // An ad that loads after the waiting flag has been cleared is only stored, not
                // shown.
                if (!isFinishing() && mWaitingLoadAd) {
                    ad.show(LottoListActivity.this);
                    mWaitingLoadAd = false;
                    Analytics.trackAdShow("", "ga_ad_show_lottoreward" + (index + 1), ad.getPlatform(),
                            ad.getAdId(), fromPreload);
                    AppUtil.reportAdPlacementImpression("lotto_reward");
                }
                if (!fromPreload) {
                    Analytics.trackAdEvent("", "ga_ad_fill_lottoreward" + (index + 1), ad.getPlatform(),
                            ad.getAdId());
                }
            }

            @Override
            public void onVideoFinished(AdConfigBean.AdConfig.AdUnit adUnit) {
                if (isFinishing()) {
                    return;
                }
                Logger.info("onRewardedVideoCompleted");
                Analytics.trackAdEvent("", "ga_ad_playvideofinished_lottoreward" + (index + 1),
                        adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdShown(AdConfigBean.AdConfig.AdUnit adUnit) {
                Analytics.trackAdEvent("", "ga_ad_click_lottoreward" + (index + 1), adUnit.platform,
                        adUnit.ad_id);
            }

            @Override
            public void onAdFailed(AdError error, AdConfigBean.AdConfig.AdUnit adUnit) {
                Logger.error("onRewardedVideoAdFailedToLoad");
                dismissProgress();
                Analytics.trackAdFail("", "ga_ad_fail_lottoreward" + (index + 1), adUnit.platform,
                        adUnit.ad_id, error.code, error.message);
            }

            @Override
            public void onAdClosed(AdConfigBean.AdConfig.AdUnit adUnit) {
                Logger.info("reward ad close");
                // Requests the next ad at once, so a later tap can reuse a loaded one.
                loadReward(index);
                if (mAdRewarded) {
                    mAdRewarded = false;
                    // The row is looked up in the same list the adapter shows, inserted rows
                    // included, so mTicketClicked indexes the right card.
                    LottoNavigator.openCardNumbers(LottoListActivity.this, mLottoCardBean.getList().get(mTicketClicked),
                            mTicketClicked);
                }
                Analytics.trackAdEvent("", "ga_ad_close_lottoreward" + (index + 1), adUnit.platform,
                        adUnit.ad_id);
            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit adUnit) {
                Analytics.trackAdEvent("", "ga_ad_impression_lottoreward" + (index + 1), adUnit.platform,
                        adUnit.ad_id);
            }

            @Override
            public void onAdRewarded(AdConfigBean.AdConfig.AdUnit adUnit) {
                if (isFinishing()) {
                    return;
                }
                // Consumed in onAdClosed. The unlock flag and unlock time are both keyed by the
                // tapped row.
                mAdRewarded = true;
                saveUnLockTime(mTicketClicked);
                PrefsStore.getInstance().setBoolean("lotto_card_position_" + mTicketClicked, true);
                // Redraws the rows so the tapped card shows as unlocked before the ad closes.
                mLottoAdapter.notifyDataSetChanged();
                Analytics.trackAdEvent("", "ga_ad_reward_lottoreward" + (index + 1), adUnit.platform,
                        adUnit.ad_id);
            }
        });
    }

    private void showReward(int ticket) {
        // Recorded first, because the reward callbacks use it to key the unlock flag and time.
        mTicketClicked = ticket;
        AppUtil.reportAdPlacementChance("lotto_reward");
        if (mRewardAd != null && !mRewardAd.isLoaded()) {
            if (!isFinishing()) {
                mRewardAd.show(this);
                Analytics.trackAdShow("", "ga_ad_show_lottoreward" + (ticket + 1), mRewardAd.getPlatform(),
                        mRewardAd.getAdId(), true);
                AppUtil.reportAdPlacementImpression("lotto_reward");
            }
        } else {
            Logger.info("reload reward ad");
            // Sets the waiting flag and shows a progress dialog, then starts a load; after the
            // 5000 delay, the runnable drops both, so an ad that loads late is only stored.
            mWaitingLoadAd = true;
            showProgress(R.string.ad_load_message);
            loadReward(ticket);
            post(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    mWaitingLoadAd = false;
                }
            }, 5000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The enter-game popup runs only on the first resume of this activity instance.
        if (isFirst) {
            EnterGamePopupStrategy.INSTANCE.setGameFlag(GameType.LOTTO.getFlagName());
            EnterGamePopupStrategy.INSTANCE.onGameEnter(this);
            isFirst = false;
        }
        // Set when the offerwall row is tapped, so the exit ad is shown once on return from the
        // offerwall.
        if (isOfferWallBack) {
            ExitOfferWallStrategy.INSTANCE.showExitAd(this);
            isOfferWallBack = false;
        }
        if (needShowEverydayDialog) {
            needShowEverydayDialog = false;
            // Progress is raised by one only while below max; for example 4/5 becomes 5/5 and
            // queues the completion dialog after a 500 delay, while 5/5 stays unchanged.
            if (mMissionItem != null && mMissionItem.getCurrent_progress() < mMissionItem.getMax_progress()) {
                mMissionItem.setCurrent_progress(mMissionItem.getCurrent_progress() + 1);
                everydayProgressView.setText(mMissionItem.getCurrent_progress() + "/" + mMissionItem.getMax_progress());
                if (mMissionItem.getCurrent_progress() >= mMissionItem.getMax_progress()) {
                    post(() -> {
                        EverydayMissionDialog.show(this, mMissionItem);
                    }, 500);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 成功后走这里
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LottoRefreshEvent event) {

        // On success, the played card's unlock flag is cleared, so its next play needs another ad,
        // and the list is refetched after a 250 delay; on failure, only the rows are redrawn.
        if (event.success) {
            int position = getPositionByCardId(event.cardId);
            Logger.error("Lotto result cardId: " + event.cardId + "  position:" + position);
            // 重置该卡片的广告观看状态
            if (position != -1) {
                resetAdUnLockStatus(position);
            }
            post(this::getLottoListFromServer, 250);
        } else {
            mLottoAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFreshList(LottoFreshListEvent event) {

        // Handles a successful result the same way as LottoRefreshEvent: it resets the card's
        // unlock and refetches the list.
        if (event.success) {
            int position = getPositionByCardId(event.cardId);
            // 重置该卡片的广告观看状态
            if (position != -1) {
                resetAdUnLockStatus(position);
            }
            post(this::getLottoListFromServer, 250);
        } else {
            mLottoAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MissionProgressEvent event) {
        if (event.success) {
            needShowEverydayDialog = true;
        }
    }

    /**
     * Linear search for the card id. It returns the index in the displayed list, inserted rows
     * included, which is also the prefs key position, or -1 when no list is loaded or the id is
     * absent.
     */
    private int getPositionByCardId(int cardId) {
        if (mLottoCardBean == null || mLottoCardBean.getList() == null) {
            return -1;
        }
        List<LottoCardBean.CardItem> cardItems = mLottoCardBean.getList();
        for (int i = 0; i < cardItems.size(); i++) {
            if (cardId == cardItems.get(i).getCard_id()) {
                return i;
            }
        }
        return -1;
    }

    private void resetAdUnLockStatus(int position) {
        PrefsStore.getInstance().setBoolean("lotto_card_position_" + position, false);
    }

    private void checkIntervalHourResetCardLockStatus(int position) {
        // With no stored time, the default is now, so the difference is about zero and the flag is
        // kept.
        long unLockTime = PrefsStore.getInstance().getLong("lotto_card_position_time_" + position,
                System.currentTimeMillis());
        // Hours are turned into milliseconds; for example 24 gives 24*60*60*1000 = 86,400,000, and
        // the unlock is cleared once more time than that has passed since the reward.
        if (System.currentTimeMillis() - unLockTime > (ConfigManager.getInstance().getConfig().getLotto().getReward_lock_interval_hour() * 60 * 60 * 1000)) {
            resetAdUnLockStatus(position);
        }
    }

    private void saveUnLockTime(int position) {
        PrefsStore.getInstance().setLong("lotto_card_position_time_" + position, System.currentTimeMillis());
    }

    private void initLottoAdapter() {
        mLottoAdapter = new LottoListAdapter(this);
        mLottoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLottoRecyclerView.setAdapter(mLottoAdapter);
        mLottoAdapter.setOnItemClickListener((item, position) -> {
            // The row's status picks the action: 1 plays, 4 is the local offerwall row, and any
            // other status opens the result screen with that status.
            int pno = item.getStatus();
            if (pno == 1) {
                Analytics.trackClick("ga_bu_ticket_play_click", "ticket" + (position + 1));
                boolean watchedAd = PrefsStore.getInstance().getBoolean("lotto_card_position_" + position, false);
                // Only row 0 is free; every other playable row needs the saved unlock flag or a
                // rewarded ad.
                boolean needWatchAd = position != 0;
                if (!needWatchAd || watchedAd) {
                    // 直接购买
                    LottoNavigator.openCardNumbers(LottoListActivity.this, item, position);
                } else {
                    showReward(position);
                }
            } else if (pno == 4) {
                ExitOfferWallStrategy.INSTANCE.loadAdIfEligible();
                Analytics.trackEvent("ga_pv_lotto_play", "ga_bu_letto_specialoffer_click");
                mOfferWallLoader.show();
                isOfferWallBack = true;
            } else {
                LottoNavigator.openLottoResult(LottoListActivity.this, item.getCard_id(), pno, position, item.getLottery_code());
                Analytics.trackClick("ga_bu_lotto_check", "ticket" + (position + 1));
            }
        });
    }

    private void getLottoListFromServer() {
        ApiClient.getInstance().getLottoList()
                .bindLifecycle(this).onSuccess(lottoCardBean -> {
                    // The received list is changed in place, by appending and inserting rows, and
                    // then handed to the adapter, so later index lookups see the same rows.
                    mLottoCardBean = lottoCardBean;
                    // Prefs flags and pick counts are keyed by the row position the card will have
                    // once the status-5 row is inserted at index 2.
                    for (int i = 0; i < mLottoCardBean.getList().size(); i++) {
                        LottoCardBean.CardItem itemBean = mLottoCardBean.getList().get(i);
                        // For example, with four server cards, i = 3 maps to position 4, while i =
                        // 0 and 1 keep their index.
                        int position = i >= 2 ? i + 1 : i;
                        LottoNavigator.putCacheValue(itemBean.getCard_id(), itemBean.getLottery_code());
                        // Row 0 needs no ad, so it gets no unlock handling; the other playable
                        // rows check expiry and preload an ad, and the non-playable rows are
                        // marked unlocked.
                        if (i != 0) {
                            if (itemBean.getStatus() == 1) {
                                checkIntervalHourResetCardLockStatus(position);
                                loadReward(position);
                            } else {
                                PrefsStore.getInstance().setBoolean("lotto_card_position_" + position, true);
                            }
                        }
                        // A playable card starts with a pick count of 0; any other card gets 1 if
                        // nothing is stored, and an existing count is kept.
                        if (itemBean.getStatus() == 1) {
                            PrefsStore.getInstance().setLottoPickCount(position, 0);
                        } else if (PrefsStore.getInstance().getLottoPickCount(position) == 0) {
                            PrefsStore.getInstance().setLottoPickCount(position, 1);
                        }
                    }
                    // The offerwall row is appended before the size check below, so two server
                    // cards plus this row (3 rows) still get the status-5 row inserted at index 2.
                    if (OfferwallProvider.isLotteryEnabled()) {
                        LottoCardBean.CardItem item = new LottoCardBean.CardItem();
                        item.setStatus(4);
                        mLottoCardBean.getList().add(item);
                    }
                    long systemServerTime = mLottoCardBean.getSystem_time();
                    PrefsStore.getInstance().setServerTime(systemServerTime);
                    mLottoAdapter.setSystemServerTime(systemServerTime);
                    if (mLottoCardBean.getList().size() > 2) {
                        LottoCardBean.CardItem card = new LottoCardBean.CardItem();
                        card.setStatus(5);
                        mLottoCardBean.getList().add(2, card);
                    }
                    mLottoAdapter.setCardItems(mLottoCardBean.getList());
                }).request();
    }
}
