/*
 * Shows the full-screen result of a scratch card: the coins won, a coin GIF, a type-dependent
 * action row, and a banner ad with a countdown that becomes a close icon. The caller goes through
 * showRewards, which stores the reward type, shows and animates the dialog, and configures the
 * action row. The PageListener receives -1 on continue, the reward type from the action row, and
 * onFinish after every dismissal. On each dismissal, a counter persisted in PrefsStore and the
 * forceAd flag, which the shared VoidCallback can raise, decide whether the next banner call is
 * forced.
 */
package com.zentafen.winner.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.zentafen.winner.R;
import com.zentafen.winner.adlibrary.AdSize;
import com.zentafen.winner.adlibrary.internal.view.AdCountDownTextView;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.config.ConfigManager;
import com.ads.adapter.Analytics;
import com.ads.adapter.AppUtil;
import com.ads.adapter.CurrencyFormatter;
import com.ads.adapter.GameLauncher;
import com.ads.adapter.LottoBannerAds;
import com.ads.adapter.PageListener;
import com.ads.adapter.VoidCallback;
import com.ads.adapter.ViewEffects;

public class ScratchResultDialog extends Dialog {

    private PageListener callback;
    /**
     * Stays -1 until showRewards stores the caller's type, so a click on the action row before
     * that reports -1.
     */
    private int rewardType = -1;
    private LuckyTextView coinsText;
    private TextView continueButton;
    private TextView inviteButton;
    private ImageView gifView;
    /**
     * Set only by the VoidCallback below when the scratch-result ad config is enabled, and cleared
     * at the end of every dismissal.
     */
    private boolean forceAd = false;
    private ImageView videoIcon;
    private ViewGroup inviteContainer;
    private View animLayout;
    private TextView doubleTipText;

    private AdCountDownTextView adCountDownView;
    private ImageView closeButton;

    public ScratchResultDialog(Activity activity, PageListener callback) {
        super(activity, R.style.MyDialog);
        this.callback = callback;
        setContentView(R.layout.layout_scratch_rewards_result);

        coinsText = (LuckyTextView) findViewById(R.id.rewards_coins);
        continueButton = (TextView) findViewById(R.id.continue_btn);
        inviteButton = (TextView) findViewById(R.id.invite_btn);
        animLayout = findViewById(R.id.animLayout);
        gifView = (ImageView) findViewById(R.id.gifView);
        videoIcon = (ImageView) findViewById(R.id.video_icon);
        inviteContainer = (ViewGroup) findViewById(R.id.invite_container);
        doubleTipText = (TextView) findViewById(R.id.scratch_double_tip);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        gifView.setVisibility(View.GONE);
        animLayout.setScaleX(0);
        animLayout.setScaleY(0);

        ViewEffects.addPressEffect(continueButton);
        continueButton.setOnClickListener(this::onContinueClick);
        ViewEffects.addPressEffect(inviteButton);
        inviteContainer.setOnClickListener(this::onInviteClick);

        // The same callback object is handed to every banner call in this class; whenever it is
        // invoked, it raises forceAd if the config enables the scratch-result ad.
        VoidCallback after = new VoidCallback() {
            @Override
            public void invoke() {
                boolean enable = ConfigManager.getInstance().getConfig().getScratchresultad().isEnable();
                if (enable) {
                    forceAd = true;
                }
            }
        };
        setOnDismissListener(dialog -> onDismissed(after, dialog));
        adCountDownView = (AdCountDownTextView) findViewById(R.id.ad_count_down_text_view);
        adCountDownView.setOnFinishListener(() -> showCloseButton());
        closeButton = (ImageView) findViewById(R.id.continue_btn_close);
        closeButton.setOnClickListener(this::onCloseClick);

        GameLauncher.showCoinCountdown(adCountDownView,  closeButton);

        AppUtil.reportAdPlacementChance("resultnative");
        // The initial request passes false for the same flag that the dismissal path sets to true
        // when it forces a request.
        LottoBannerAds.showBanner((ViewGroup) findViewById(com.zentafen.winner.adlibrary.R.id.ad_container), AdSize.FULL_WIDTH_RECTANGLE, "result_native", "resultnative", false, after);
    }

    private void onContinueClick(View view) {
        // Continue reports -1 and dismisses, while the action row reports rewardType and leaves
        // the dialog open.
        if (callback != null) callback.onPageSelected(-1);
        dismiss();
    }

    private void onInviteClick(View view) {
        if (callback != null) callback.onPageSelected(rewardType);
    }

    private void onDismissed(VoidCallback after, DialogInterface dialog) {
        // Counts dismissals across app launches. With a refresh_interval of 3, the first two
        // dismissals pass the current forceAd, and the third (count 3, not below 3) passes true
        // and resets the stored count to 0.
        int count = PrefsStore.getInstance().getInt("scratcher_result", 0) + 1;
        PrefsStore.getInstance().setInt("scratcher_result", count);
        int maxCount = ConfigManager.getInstance().getConfig().getScratchresultad().getRefresh_interval();
        Logger.debug("LuckyScratchWinDialog","data = result_native"+count+"maxCount"+maxCount);
        // When the config is disabled or refresh_interval is zero or less, the counter check is
        // skipped and only forceAd is passed, although the count keeps growing.
        if (ConfigManager.getInstance().getConfig().getScratchresultad().isEnable() && maxCount > 0) {
            if (count < maxCount) {
                LottoBannerAds.showBanner(null, AdSize.FULL_WIDTH_RECTANGLE, "result_native", "resultnative", forceAd, after);
            } else {
                LottoBannerAds.showBanner(null, AdSize.FULL_WIDTH_RECTANGLE, "result_native", "resultnative", true, after);
                PrefsStore.getInstance().setInt("scratcher_result", 0);
            }
        } else {
            LottoBannerAds.showBanner(null, AdSize.FULL_WIDTH_RECTANGLE, "result_native", "resultnative", forceAd,  after);
        }

        if (callback != null) callback.onFinish();
        // A request forced by the callback also restarts the count, so the interval is measured
        // from the last forced banner.
        if (forceAd) {
            PrefsStore.getInstance().setInt("scratcher_result", 0);
        }
        // Cleared so the next dismissal starts unforced unless the callback raises the flag again.
        forceAd = false;
    }

    private void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
        adCountDownView.setVisibility(View.GONE);
    }

    private void onCloseClick(View view) {
        Analytics.logEventWithValue("ga_bu_scratch_close","scratch");
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.7f);
        }
    }

    public void showRewards(int coins, int sequenceIndex, int type) {
        rewardType = type;
        // show() comes first so animLayout is attached before the scale animation from 0 to 1
        // runs.
        show();
        ViewCompat.animate(animLayout)
                .scaleX(1).scaleY(1)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(500)
                .start();
        PrefsStore.getInstance().setScratcherRuleData(false);

        // With zero or negative coins, the text keeps whatever the layout or an earlier call set.
        if (coins > 0) {
            coinsText.setText("+" + CurrencyFormatter.formatNumber(coins));
        }
        try {
            pl.droidsonroids.gif.GifDrawable drawable = new pl.droidsonroids.gif.GifDrawable(getContext().getResources(), R.raw.coin);
            drawable.setLoopCount(1);
            gifView.setImageDrawable(drawable);
            gifView.setVisibility(View.VISIBLE);
            drawable.addAnimationListener(new pl.droidsonroids.gif.AnimationListener() {
                @Override
                public void onAnimationCompleted(int loopNumber) {
                    gifView.setVisibility(View.GONE);
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
            gifView.setVisibility(View.GONE);
        }
        inviteContainer.setVisibility(View.VISIBLE);
        // Type 0 offers inviting friends with a compact 500000 bonus and hides the whole row when
        // invites are disabled. Type 1 shows a fixed string. Type 2 adds the video icon and
        // double-reward text, plus a tip when the scratch config enables it. Any other type hides
        // the row.
        if (type == 0) {
            inviteButton.setVisibility(View.VISIBLE);
            inviteButton.setText(getContext().getString(R.string.invite_friends) + " + " + CurrencyFormatter.formatCompactCurrency(500000L));
            if (!StatusManager.getInstance().isInviteFriendsEnabled()) {
                inviteContainer.setVisibility(View.GONE);
            }
        } else if (type == 1) {
            inviteButton.setVisibility(View.VISIBLE);
            inviteButton.setText(R.string.get_5000);
        } else if (type == 2) {
            inviteButton.setVisibility(View.VISIBLE);
            videoIcon.setVisibility(View.VISIBLE);
            inviteButton.setText(R.string.scratcher_double_reward);
            if (ConfigManager.getInstance().getConfig().getScratch().isShow_double_anim()) {
                doubleTipText.setVisibility(View.VISIBLE);
            }
        } else {
            inviteContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * After this, continue, the action row and dismissal stop notifying the listener.
     */
    public void clearCallback() {
        this.callback = null;
    }
}
