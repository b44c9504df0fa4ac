/*
 * Home card that plays a reward ad on tap, then claims a reward from the server, after which a
 * shared one-second countdown locks the card. startCountDown runs on static state, so one
 * countdown serves every instance. Each tick and the finish are posted on EventBus, and instances
 * registered while attached to a window update their banner and timer text in onEvent. The static
 * isCountingDown flag also decides the banner a new instance starts with and blocks clicks until
 * the countdown completes.
 */
package com.zentafen.winner.ui.playstation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ads.adapter.Analytics;
import io.reactivex.disposables.Disposable;
import com.ads.adapter.RewardAdLoader;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.ads.adapter.ViewEffects;
import com.zentafen.winner.R;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.RewardIntBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.http.ApiException;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.common.utils.ToastUtils;
import com.zentafen.winner.config.ConfigManager;
import com.zentafen.winner.ui.base.BaseActivity;
import com.zentafen.winner.ui.main.MainFragment;
import com.zentafen.winner.widget.LuckyWinDialog;
import com.zentafen.winner.widget.StrokeTextView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Get5000View extends FrameLayout {

  @BindView(R.id.tv_match)
  TextView tvMatch;
  @BindView(R.id.tv_result)
  TextView tvResult;
  @BindView(R.id.tv_number)
  AppCompatTextView tvNumber;
  @BindView(R.id.tv_time)
  TextView tvTime;
  @BindView(R.id.iv_reward)
  ImageView ivReward;
  @BindView(R.id.ll_bottom)
  LinearLayout llBottom;
  @BindView(R.id.iv_match)
  ImageView ivMatch;
  @BindView(R.id.iv_scratcher_bg)
  ImageView ivScratcherBg;
  @BindView(R.id.iv_bg)
  ImageView ivBg;
  @BindView(R.id.rv_whole)
  RelativeLayout rvWhole;
  @BindView(R.id.ll_lotto)
  LinearLayout llLotto;
  @BindView(R.id.checkResultView)
  ImageView checkResultView;
  @BindView(R.id.get5000CountDownView)
  StrokeTextView countDownView;

  /**
   * Shared by all instances; startCountDown disposes the previous subscription before storing a
   * new one, so at most one countdown runs.
   */
  private static Disposable countDownSubscription;
  /**
   * Becomes true at the first tick, one second after startCountDown, and false when the countdown
   * completes.
   */
  public static boolean isCountingDown = false;
  private String countDownText;
  private RewardAdLoader rewardLoader;

  public Get5000View(Context context) {
    this(context, null, 0);
  }

  public Get5000View(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public Get5000View(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    LayoutInflater.from(context).inflate(R.layout.layout_main_adapter, this);
    ButterKnife.bind(this);

    // The context must be a BaseActivity or this cast throws; the ad is loaded here so it can be
    // ready when the card is tapped.
    rewardLoader = new RewardAdLoader((BaseActivity) context,"game_reward","home_card_reward");
    rewardLoader.loadAd();

    // A true result from MainFragment.checkGiftRewardCount(false) hides the whole card from the
    // start.
    setVisibility(MainFragment.checkGiftRewardCount(false) ? GONE : VISIBLE);
    llBottom.setVisibility(GONE);
    llLotto.setVisibility(GONE);
    ivBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
    checkResultView.setVisibility(GONE);
    ViewEffects.addPressEffect(rvWhole);
    countDownView.setVisibility(GONE);
    countDownView.setGradientColor(new int[]{0xFFFD8B00, 0xFFF54D00});
    ivBg.clearAnimation();
    llBottom.setVisibility(GONE);
    ivScratcherBg.setVisibility(GONE);
    ivBg.setVisibility(VISIBLE);
    // Banner image and timer visibility follow the static flag so a view created mid-countdown
    // matches the running timer.
    ivBg.setImageResource(isCountingDown ? R.mipmap.get5000_banner_time : R.mipmap.get5000_banner);
    countDownView.setVisibility(isCountingDown ? VISIBLE : GONE);
    if (isCountingDown) countDownView.setText(countDownText);
    rvWhole.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // Taps during a countdown do nothing, not even the click event.
        if (isCountingDown) return;
        Analytics.sendEvent("ga_bu_freecoin_click");

          rewardLoader.showAd(new RewardAdLoader.RewardCallback() {

            @Override
            public void onSuccess() {
              Map<String, Object> params = new WeakHashMap<>();
              params.put("time", ""+System.currentTimeMillis());
              params.put("reward_type", 1);
              ApiClient.getInstance().reWardInt(params)
                      .with(getContext())
                      .onSuccess(bean -> handleReward(bean))
                      .onFailure(e -> handleError(e))
                      .execute();
              // Starts right after the request is sent, without waiting for its result.
              startCountDown();
            }

            private void handleReward(RewardIntBean bean) throws Exception {
              Logger.info("ScratchReward: remaining count:" + bean.getRewardRemainingCount());
              // When the gift count check returns true, a limit toast with the configured count is
              // shown and the card hidden; the reward dialog appears in both cases.
              if (MainFragment.checkGiftRewardCount(true)) {
                int count = ConfigManager.getInstance().getConfig().gift.gift_reward_count;
                ToastUtils.showLong(String.format(getResources().getString(R.string.gift_show_limit), count));
                setVisibility(GONE);
              }
              showRewardDialog();
            }

            // Errors with any other code change nothing on screen.
            private void handleError(ApiException e) throws Exception {
              // On code 9014 today is recorded as the reward day, the stored gift_reward_count is set
              // to the configured limit and the card is hidden, as when the limit is reached locally.
              if (e.getCode() == 9014) {
                int count = ConfigManager.getInstance().getConfig().gift.gift_reward_count;
                MainFragment.checkGiftRewardCount(true);
                PrefsStore.getInstance().setInt("gift_reward_count", count);
                setVisibility(GONE);
                ToastUtils.showLong(String.format(getResources().getString(R.string.gift_show_limit), count));
              }
            }
          });
      }
    });
  }

  /**
   * Shows a fixed 5000-coin dialog without a double button; closing it refreshes status through
   * onScratchClosed.
   */
  private void showRewardDialog() {
    new LuckyWinDialog.LuckyWinBuilder(getContext())
            .withDoubleCoins(String.valueOf(5000))
            .withoutDoubleButton()
            .withDismissCallback(() -> onScratchClosed())
            .build()
            .show();
    Analytics.trackEvent("ga_coins_add", String.valueOf(4), String.valueOf(5000));
    Analytics.trackEvent("ga_pv_HomePage", "ga_task_get5000");
  }

  private static void onScratchClosed() {
    StatusManager.getInstance().refreshStatus();
    Analytics.trackLabeledEvent("ga_bu_scratch_close", "freecoin");
  }

  @Subscribe
  public void onEvent(Get5000Event event) {
    if ("onGet5000Tick".equals(event.tag)) {
      // value is the zero-based tick index, so this is the seconds left. Example: request_interval
      // 90 and tick 0 give 90, shown as 01 : 30; tick 89 gives 1, shown as 00 : 01.
      long count = ConfigManager.getInstance().getConfig().gift.request_interval - event.value;
      // Negative counts and views not yet bound are ignored.
      if (countDownView == null || ivBg == null || count < 0) {
        return;
      }
      countDownView.setVisibility(VISIBLE);
      ivBg.setImageResource(R.mipmap.get5000_banner_time);
      countDownText = String.format("%02d : %02d", count / 60, count % 60);
      countDownView.setText(countDownText);
    } else if ("onGet5000Finish".equals(event.tag)) {
      ivBg.setImageResource(R.mipmap.get5000_banner);
      countDownView.setVisibility(GONE);
    }
  }

  /**
   * Carries a tag that picks the branch in onEvent, plus the tick index, or 0 for the finish
   * event.
   */
  public static class Get5000Event {
    public String tag;
    public long value;

    public Get5000Event(String tag, long value) {
      this.tag = tag;
      this.value = value;
    }
  }

  public static void startCountDown() {
    if (countDownSubscription != null) {
      countDownSubscription.dispose();
    }
    // interval emits 0, 1, 2 and so on one second apart, take stops after request_interval
    // emissions, and completion triggers postFinish; observeOn delivers these on the main thread,
    // so EventBus posts come from there. Example: request_interval 3 gives ticks 0, 1 and 2 at
    // one, two and three seconds, then finish.
    countDownSubscription =  io.reactivex.Observable.interval(1, TimeUnit.SECONDS)
            .take(ConfigManager.getInstance().getConfig().gift.request_interval)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(tick -> postTick(tick), error -> onCountDownError(error), () -> postFinish());
  }

  private static void onCountDownError(Throwable error) throws Exception {
  }

  private static void postTick(Long tick) throws Exception {
    isCountingDown = true;
    EventBus.getDefault().post(new Get5000Event("onGet5000Tick", tick));
  }

  private static void postFinish() throws Exception {
    isCountingDown = false;
    EventBus.getDefault().post(new Get5000Event("onGet5000Finish", 0));
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registration lasts only while attached, so events reach on-screen instances; unregistering
    // on detach keeps the bus from holding this view.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventBus.getDefault().unregister(this);
  }
}
