/*
 * Full-screen guided scratch card dialog that must be opened from a ScratchActivity, which
 * supplies the card, the reward and the result screen. With no card, it shows an empty view,
 * stores the time and schedules a reminder push. Otherwise it binds a ScratchHost to the scratch
 * surface, loads the reward cells after 600 ms and loops a finger hint. The first scratch progress
 * reports status 1 to the server. Completion reports status 2 once the server has confirmed 1. A
 * server reply of 2 highlights the match, updates coins, shows the result and dismisses the
 * dialog, while failed reports show a retry view.
 */
package com.zentafen.winner.ui.scratch;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentafen.winner.R;
import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.CardStateBean;
import com.zentafen.winner.common.bean.HomeDataBean;
import com.zentafen.winner.common.bean.RewardBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.http.ApiException;
import com.zentafen.winner.common.utils.DensityUtils;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.jackpocket.scratchoff.views.ScratchableLinearLayout;
import com.zentafen.winner.notification.LocalPushManager;
import com.zentafen.winner.widget.CustomImageView;
import com.ads.adapter.Analytics;
import com.ads.adapter.CurrencyFormatter;
import io.reactivex.disposables.CompositeDisposable;
import com.ads.adapter.ImageLoaderHolder;
import com.ads.adapter.NotifyEvent;
import com.ads.adapter.ScratchHost;
import com.ads.adapter.ScratchProgressTask;
import com.ads.adapter.StringUtils;

import java.util.List;
import java.util.WeakHashMap;

public class Guide2Dialog extends Dialog {
    /**
     * The constructor casts the context, so any other context type throws ClassCastException.
     */
    private ScratchActivity scratchActivity;

    public Guide2Dialog(Context context) {
        super(context);
        scratchActivity = (ScratchActivity) context;
    }

    @BindView(R.id.fingerView)
    View fingerView;//手指
    @BindView(2131296823)
    CustomImageView ivCoin;
    @BindView(R.id.ll_reward)
    LinearLayout llReward;
    @BindView(2131297247)
    ScratchRefreshView refreshView;//刮图 失败后点击重试layout
    @BindView(2131297248)
    ScratchableLinearLayout scratchableLinearLayout;//刮奖视图
    @BindView(2131296846)
    ScaleAnimationImageView ivReward1;
    @BindView(2131296847)
    ScaleAnimationImageView ivReward2;
    @BindView(2131296848)
    ScaleAnimationImageView ivReward3;
    @BindView(2131296849)
    ScaleAnimationImageView ivReward4;
    @BindView(2131296850)
    ScaleAnimationImageView ivReward5;
    @BindView(2131296851)
    ScaleAnimationImageView ivReward6;
    @BindView(2131296852)
    ScaleAnimationImageView ivReward7;
    @BindView(2131296853)
    ScaleAnimationImageView ivReward8;
    @BindView(2131297597)
    TextView tvCoin;
    @BindView(2131296894)
    LinearLayout mNoCardEmptyView;//没有卡片的layout
    @BindView(2131297215)
    RelativeLayout mNineLayout;//九宫格
    @BindView(R.id.scratch_layer)
    View scratchLayer;//刮奖图层，未刮之前

    public HomeDataBean.CardDataBean cardData;

    private NotifyEvent cardEvent;
    private Bundle eventExtras;
    public ScratchHost scratcher;
    private RewardBean rewardBean;
    /**
     * Also serves as a liveness flag: dismiss sets it to null, and a server reply that arrives
     * later skips its view work.
     */
    private ScaleAnimationImageView[] rewardViews;
    private ScratchProgressTask.ProgressListener scratchListener;
    /**
     * 0 means untouched, 1 means the first scratch was reported, and 2 means scratching completed.
     * Each report is sent at most once through these guards.
     */
    private int scrollState = 0;
    /**
     * The last status returned by the server, which is 0 until a report succeeds. Completion is
     * reported only while this is 1.
     */
    private int cardState = 0;

    private CompositeDisposable disposable = new CompositeDisposable();

    private boolean hintUsed = false;
    /**
     * Cleared on the first scratch or on dismiss. The finger loop checks it only at the start of a
     * cycle, so a cycle already running finishes its three moves.
     */
    private boolean guideActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_guide_2);
        ButterKnife.bind(this);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setDimAmount(0.85f);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        rewardViews = new ScaleAnimationImageView[]{
                ivReward1, ivReward2, ivReward3, ivReward4,
                ivReward5, ivReward6, ivReward7, ivReward8
        };
        cardData = scratchActivity.cardDataBean;
        // With no card, no ScratchHost is built and scratcher stays null, which dismiss allows
        // for.
        if (cardData == null) {
            showNoCardState();
            PrefsStore.getInstance().setLong("no_scratch_time", System.currentTimeMillis());
            LocalPushManager.INSTANCE.scheduleScratchPush();
            return;
        }
        rewardBean = scratchActivity.rewardBean;
        scratcher = new ScratchHost(AppGlobals.getApplication())
                .setRatio(0.65)
                .setAutoFinish(true)
                .setAnimated(true)
                .setBrush(AppGlobals.getApplication(), 40);
        resetState();
        setupScratcher();
        // Rewards bind 600 ms later through the scratch layout's queue. The finger loop starts
        // from the finger view's queue.
        scratchableLinearLayout.postDelayed(this::onDelayedStart, 600);
        fingerView.post(this::enableFingerGuide);
    }

    private void onDelayedStart() {
        prepareLayout();
        bindRewards();
    }

    private void enableFingerGuide() {
        guideActive = true;
        startFingerAnimation();
    }

    /**
     * Each cycle snaps back to the origin, then makes three 800 ms moves to (110,-70), (60,80) and
     * (160,0) dp. A 1 s pause follows before the next cycle.
     */
    private void startFingerAnimation() {
        if (!guideActive) return;
        fingerView.setTranslationX(0);
        fingerView.setTranslationY(0);
        ViewCompat.animate(fingerView)
                .translationX(DensityUtils.dpToPx(110))
                .translationY(DensityUtils.dpToPx(-70))
                .setDuration(800)
                .withEndAction(this::animateFingerStep2)
                .start();
    }

    private void animateFingerStep2() {
        ViewCompat.animate(fingerView)
                .translationX(DensityUtils.dpToPx(60))
                .translationY(DensityUtils.dpToPx(80))
                .setDuration(800)
                .withEndAction(this::animateFingerStep3)
                .start();
    }

    private void animateFingerStep3() {
        ViewCompat.animate(fingerView)
                .translationX(DensityUtils.dpToPx(160))
                .translationY(DensityUtils.dpToPx(0))
                .setDuration(800)
                .withEndAction(this::restartFingerAnimation)
                .start();
    }

    private void restartFingerAnimation() {
        fingerView.postDelayed(this::startFingerAnimation, 1000);
    }

    private void setupScratcher() {
        // The first progress event reports status 1, hides the cover and the finger, and
        // unregisters itself. hintUsed and scrollState > 0 block repeats from events already
        // delivered.
        scratchListener = new ScratchProgressTask.ProgressListener() {
            @Override
            public void onProgress(double percentage) {
                if (hintUsed) return;
                if (scrollState > 0) {
                    Logger.error("scartch_status", "scatch onAcrossHintView unquid: " + rewardBean.getUnique_id() + " mScrollState:" + scrollState + "  not post used status");
                    return;
                }
                scrollState = 1;
                Logger.error("scartch_status", "scatch onAcrossHintView unquid: " + rewardBean.getUnique_id() + " mScrollState:" + scrollState + " post used status");
                reportStatus(1);
                hintUsed = true;
                scratchLayer.setVisibility(View.GONE);
                guideActive = false;
                fingerView.setVisibility(View.GONE);
                getScratcher().setProgressListener(null);
            }
        };
        getScratcher()
                .setProgressListener(scratchListener)
                .setCompletionListener(this::onScratchCompleted)
                .bind(scratchableLinearLayout, mNineLayout);
    }

    private void onScratchCompleted() {
        // Runs its body once. Status 2 is sent now only if the server already confirmed 1;
        // otherwise onSetResultSuccess sends it when that confirmation arrives and finds
        // scrollState at 2.
        if (scrollState == 2) {
            Logger.error("scartch_status", "scatch onCompleted unquid: " + rewardBean.getUnique_id() + " mScrollState:" + scrollState + "  not post finished status");
            return;
        }
        scrollState = 2;
        if (cardState == 1) {
            Logger.error("scartch_status", "scatch onCompleted unquid: " + rewardBean.getUnique_id() + " mScrollState:" + scrollState + " cardState:" + cardState + "  post finished status");
            reportStatus(2);
        }
        getScratcher().setProgressListener(null);
    }

    private ScratchHost getScratcher() {
        return scratcher;
    }

    private void resetState() {
        cardState = 0;
        scrollState = 0;
    }

    private void postCardEvent() {
        // Posts event 1003 carrying the card on the EventBus for server statuses 1 and 2. The
        // bundle and the event are cleared right after posting.
        if (cardState == 2 || cardState == 1) {
            eventExtras = new Bundle();
            eventExtras.putParcelable("card", cardData);
            cardEvent = new NotifyEvent(1003, eventExtras);
            org.greenrobot.eventbus.EventBus.getDefault().post(cardEvent);
            eventExtras = null;
            cardEvent = null;
        }
    }

    private void bindRewards() {
        try {
            // Fills up to eight cells in order, each with a placeholder chosen by its position.
            // The cell whose element url equals the matching element's url has its parent marked
            // as selected. Any exception, such as a null element url, is logged and stops the
            // remaining cells.
            ImageView[] imageViews = new ImageView[]{ivReward1, ivReward2, ivReward3, ivReward4, ivReward5, ivReward6, ivReward7, ivReward8};
            List<RewardBean.ElementBean> eles = rewardBean.obtainElements();
            for (int i = 0; i < eles.size() && i < 8; i++) {
                RewardBean.ElementBean element = eles.get(i);
                String imgUrl = StringUtils.nullToEmpty(element.getUrl());
                ImageLoaderHolder.getInstance().load(imgUrl, imageViews[i], CurrencyFormatter.getDetailSelectorIcon(i + 1));
                ViewGroup viewGroup = (ViewGroup) imageViews[i].getParent();
                viewGroup.setSelected(false);
                String winUrl = cardData.getMatch_element().getUrl();
                String url = element.getUrl();
                if (url.equals(winUrl)) {
                    viewGroup.setSelected(true);
                }
            }
            // A bonus of 0 is still shown; only a negative bonus leaves the coin text and icon
            // unchanged.
            if (rewardBean.getBouns() >= 0) {
                tvCoin.setText(CurrencyFormatter.formatNumber(rewardBean.getBouns()));
                ivCoin.setBackgroundResource(R.mipmap.ic_jinbi);
            }
        } catch (Throwable e) {
            Logger.debug("ScratcherFragment", "error :" + e.getMessage());
        }
    }

    ///刮图完成上报后放回status
    private void reportStatus(int status) {
        if (cardData == null) {
            return;
        }
        // Status 1 logs the unfinished event and status 2 the task event. Any other status logs
        // nothing but is still sent.
        if (status == 1) {
            Analytics.logEvent("ga_scratch_unfinish", String.valueOf(cardData.getUnique_id()));
        } else if (status == 2) {
            Analytics.logEvent("ga_task_scratch", String.valueOf(cardData.getUnique_id()));
        }
        try {
            WeakHashMap<String, Object> param = new WeakHashMap<>();
            param.put("card_id", cardData.getCard_id());
            param.put("event_id", rewardBean.getEvent_id());
            param.put("unique_id", rewardBean.getUnique_id());
            param.put("status", status);
            // The success and error callbacks decide what happens next; an exception while
            // building or sending the request is only logged.
            ApiClient.getInstance().setResult(param)
                    .onSuccess(cardStateBean -> onSetResultSuccess(cardStateBean))
                    .onError(apiException -> onSetResultError(status, apiException))
                    .subscribe();
        } catch (Exception e) {
            Logger.error("ScratcherFragment", "sendEvent error:" + e.getMessage());
        }
    }

    ///上报success的回调
    private void onSetResultSuccess(CardStateBean cardStateBean) throws Exception {
        refreshView.hide();
        // The server's status drives both the event post and the branch below.
        cardState = cardStateBean.status;
        Logger.error("scartch_status", "scatch set result success unquid: " + rewardBean.getUnique_id() + " status:" + cardState);
        postCardEvent();
        // Dismissed while the report was pending: its views are released.
        if (rewardViews == null) return;
        // The scratch completed before this confirmation arrived, and onScratchCompleted skipped
        // status 2 because cardState was not yet 1, so it is sent here.
        if (cardState == 1) {
            if (scrollState == 2) {
                reportStatus(2);
                Logger.error("scartch_status", "scatch set result success " + "mScrollState is finished(2), unquid: " + rewardBean.getUnique_id() + " status: 1(used)");
            }
        } else if (cardState == 2) {
            Logger.error("scartch_status", "scatch set result success " + "mScrollState is finished(2), unquid: " + rewardBean.getUnique_id() + " status: 2(finished)");
            highlightWinningReward();
            StatusManager.getInstance().setCoin(cardStateBean.coin);
            // Example: a bonus of 50 on a won card with 100 reward coins and 3 cash gives 150
            // coins and 3 cash. A card that was not won gives the bonus alone and 0 cash.
            int rewardCoin = rewardBean.getBouns();
            int rewardCash = 0;
            if (rewardBean.getWon() == 1) {
                rewardCoin = rewardBean.getBouns() + rewardBean.getReward_coin_num();
                rewardCash = rewardBean.getReward_cash_num();
            }
            scratchActivity.showResult(rewardCoin, rewardCash);
            // The 800 ms delay equals the length of the highlight's scale animation.
            mNineLayout.postDelayed(this::dismiss, 800);
            Analytics.logSimpleEvent("ga_guide_scratch_finish");
        }
    }

    ///上报error回调
    private void onSetResultError(int status, ApiException apiException) throws Exception {
        Logger.error("setResult error", apiException);
        // Retrying resends the same status. Each failure replaces the listener and shows the retry
        // view again, and a success hides it.
        refreshView.setOnRefreshListener(() -> retryReport(status));
        refreshView.show();
    }

    ///回调上报错误后再次上报
    private void retryReport(int status) {
        reportStatus(status);
    }

    private void prepareLayout() {

    }

    @Override
    public void dismiss() {
        // Stops the finger loop, clears rewardViews so later server replies skip their view work,
        // and resets the scratcher when one was built.
        super.dismiss();
        guideActive = false;
        rewardViews = null;
        disposable.dispose();
        if (scratcher != null) {
            scratcher.reset();
        }
    }

    private void highlightWinningReward() {
        List<RewardBean.ElementBean> eles = rewardBean.obtainElements();
        // Pulses every cell whose element url matches the matching element's url. The caller has
        // already checked that rewardViews is not null.
        for (int i = 0; i < eles.size() && i < rewardViews.length; i++) {
            if (eles.get(i).getUrl().equals(cardData.getMatch_element().getUrl())) {
                rewardViews[i].startAnimation();
            }
        }
    }

    ///显示无卡片的布局
    private void showNoCardState() {
        mNoCardEmptyView.setVisibility(View.VISIBLE);
        mNineLayout.setVisibility(View.GONE);
    }
}
