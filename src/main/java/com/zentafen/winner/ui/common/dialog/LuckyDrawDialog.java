/*
 * Full-screen lottery dialog built around LuckyDrawNineView. showReward stores the mission's rate
 * and binds the mission to the draw view, and when the view reports a reward the won panel pops in
 * with the converted amount. Every exit path clears the lucky_draw_nine_show preference and
 * dismisses. The cash-out path also opens the cash-out page when the status reports
 * every_day_mission equal to 1. Setup happens in the constructor, so the views exist before show.
 */
package com.zentafen.winner.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.zentafen.winner.R;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.EveryDayMission;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.config.AppConfig;
import com.zentafen.winner.hybrid.BrowserActivity;
import com.zentafen.winner.widget.LuckyDrawNineView;
import com.zentafen.winner.widget.LuckyTextView;
import com.ads.adapter.Analytics;
import com.ads.adapter.ViewEffects;

/**
 * 10cash 抽奖弹窗，抽奖控件为 LuckyDrawNineView。
 *
 */
public class LuckyDrawDialog extends Dialog {
    /**
     * Null until showReward runs, and onReward reads it, so showReward must be called before any
     * reward callback.
     */
    private EveryDayMission.Rate rate;
    private ImageView closeView;
    private View wonView;
    private ImageView closeWonView;
    private Button cashOutButton;
    private LuckyDrawNineView drawView;
    private View wonViewContent;
    private LuckyTextView wonNumView;
    private LuckyTextView unitTextView;

    public LuckyDrawDialog(Context context) {
        this(context, R.style.WelfareDialog);
    }

    public LuckyDrawDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_lucky_draw_view);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setDimAmount(0.8f);
        }
        closeView = findViewById(R.id.close_view);
        wonView = findViewById(R.id.won_view);
        closeWonView = findViewById(R.id.close_won_view);
        cashOutButton = findViewById(R.id.reward_cash_out_button);
        drawView = findViewById(R.id.lucky_draw_nine_view);
        wonViewContent = findViewById(R.id.won_view_content);
        wonNumView = findViewById(R.id.won_num_view);
        unitTextView = findViewById(R.id.unit_text_view);


        // Back presses and outside touches are blocked, leaving the close icons and the cash-out
        // button as the only exits.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ViewEffects.addPressEffect(cashOutButton);
        ViewEffects.addPressEffect(closeWonView);
        ViewEffects.addPressEffect(closeView);
        cashOutButton.setOnClickListener(this::onCashOutClick);
        closeWonView.setOnClickListener(this::onCloseWonClick);
        closeView.setOnClickListener(this::onCloseClick);
        drawView.setOnRewardListener(new LuckyDrawNineView.OnRewardListener() {
            @Override
            public void onReward(int reward) {
                wonView.setVisibility(View.VISIBLE);
                // Starting the content at scale zero lets the animation below grow it to full size
                // over 500 ms.
                wonViewContent.setScaleX(0f);
                wonViewContent.setScaleY(0f);
                unitTextView.setText(rate.getUnit());
                // The reward is multiplied by the rate and divided by 100f, giving a float; for
                // example, reward 50 with rate 20 shows 10.0.
                wonNumView.setText(String.valueOf(reward * rate.getRate() / 100f));
                ViewCompat.animate(wonViewContent).scaleX(1f).scaleY(1f)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(500)
                        .start();
                ViewCompat.animate(wonView).scaleX(1f).scaleY(1f)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(500)
                        .start();
            }
        });
    }

    private void onCashOutClick(View view) {
        // The preference is cleared on every exit path; here it happens before the possible
        // navigation.
        PrefsStore.getInstance().setBoolean("lucky_draw_nine_show", false);
        if (StatusManager.getInstance().getStatusBean().getEvery_day_mission() == 1) {
            BrowserActivity.start(view.getContext(), AppConfig.ConfigConstants.getCashOutUrl());
        }
        dismiss();
    }

    /**
     * Waits for the 500 ms shrink to finish before hideWonView hides the panel and dismisses, so
     * the dialog does not vanish mid-animation.
     */
    private void onCloseWonClick(View view) {
        ViewCompat.animate(wonView).scaleX(0f).scaleY(0f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(500)
                .withEndAction(this::hideWonView)
                .start();

    }

    private void hideWonView() {
        wonView.setVisibility(View.GONE);
        PrefsStore.getInstance().setBoolean("lucky_draw_nine_show", false);
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
        PrefsStore.getInstance().setBoolean("lucky_draw_nine_show", false);
        Analytics.logEvent("ga_bu_10cash_raffle_close", "1");
    }

    /**
     * Logs the page view with the energy value, then hands the mission and energy to the draw
     * view, which may later call onReward.
     */
    public void showReward(EveryDayMission data, int energy) {
        this.rate = data.getRate();
        Analytics.logEvent("ga_pv_10cash_raffle", String.valueOf(energy));
        drawView.bindMission(data, energy);
    }
}
