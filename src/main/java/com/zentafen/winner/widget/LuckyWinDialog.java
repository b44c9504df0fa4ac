/*
 * Shows a full-screen reward popup with a coin amount, optional double, confirm and continue
 * buttons, a countdown that turns into a close icon, and a banner ad in its container.
 * LuckyWinBuilder creates the dialog and calls create() so onCreate applies the window settings.
 * It then toggles views and stores callbacks before the caller shows the dialog. show() scales the
 * content in and, unless showContinueButton() ran earlier, plays a one-loop coin GIF. Every close
 * path goes through dismiss(), whose listener makes a second banner call and then notifies the
 * DismissCallback; the double and confirm buttons only report clicks and never dismiss.
 */
package com.zentafen.winner.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.zentafen.winner.R;
import com.zentafen.winner.adlibrary.AdSize;
import com.zentafen.winner.adlibrary.internal.view.AdCountDownTextView;
import com.zentafen.winner.config.ConfigManager;
import com.ads.adapter.AppUtil;
import com.ads.adapter.GameLauncher;
import com.ads.adapter.LottoBannerAds;
import com.ads.adapter.ViewEffects;

public class LuckyWinDialog extends Dialog {

    private LuckyTextView coinsText;
    private View doubleButton;
    private View confirmButton;
    private View animLayout;
    private ImageView gifView;
    private DoubleCallback doubleListener;
    /**
     * Cleared by showContinueButton() and read by show(), so it has to be cleared before show() to
     * skip the coin GIF.
     */
    private boolean playCoinAnimation = true;
    private View closeButton;

    private AdCountDownTextView adCountDownView;
    private ImageView closeImage;
    private DismissCallback dismissCallback;
    private ContinueListener continueListener;

    public LuckyWinDialog(Context context) {
        // Uses "result_native" as the placement, which selectAdSize maps to
        // AdSize.FULL_WIDTH_RECTANGLE, and "resultnative" as the ad tag.
        this(context, "result_native", "resultnative");
    }

    public LuckyWinDialog(Context context, String placement, String adTag) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_lucky_win_result_layout);

        coinsText = findViewById(R.id.rewards_coins);
        doubleButton = findViewById(R.id.double_button);
        confirmButton = findViewById(R.id.confirm_button);
        animLayout = findViewById(R.id.animLayout);
        gifView = findViewById(R.id.gifView);
        closeButton = findViewById(R.id.continue_btn);

        // With both cancel paths off, the back key and outside touches leave the dialog open, and
        // only the close views call dismiss().
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        gifView.setVisibility(View.GONE);
        // Content starts collapsed at scale 0 so show() can animate it up to full size.
        animLayout.setScaleX(0);
        animLayout.setScaleY(0);

        ViewEffects.addPressEffect(doubleButton);
        doubleButton.setOnClickListener(this::onDoubleClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
        // The placement and tag are captured here so the dismiss-time banner call uses the same
        // values as the request in this constructor.
        setOnDismissListener(dialog -> onDismissed(placement, adTag, dialog));
        adCountDownView = (AdCountDownTextView) findViewById(R.id.ad_count_down_text_view);
        // When the countdown ends, the countdown view is hidden and the close icon takes its
        // place.
        adCountDownView.setOnFinishListener(() -> {
            showCloseImage();
        });
        closeImage = (ImageView) findViewById(R.id.continue_btn_close);
        closeImage.setOnClickListener(this::onCloseImageClick);
        closeButton.setOnClickListener(this::onCloseClick);

        GameLauncher.showCoinCountdown(adCountDownView, closeImage);

        AppUtil.reportAdPlacementChance(adTag);
        LottoBannerAds.showBanner((ViewGroup) findViewById(com.zentafen.winner.adlibrary.R.id.ad_container), selectAdSize(placement),
                placement, adTag);

    }

    private void onDoubleClick(View view) {
        if (null != doubleListener) {
            doubleListener.doubleCallBack();
        }
    }

    private void onConfirmClick(View view) {
        if (null != continueListener) {
            continueListener.onContinue();
        }
    }

    private void onDismissed(String placement, String adTag, DialogInterface dialog) {

        // Passes a null container with the same size, placement and tag, plus the scratch-result
        // ad enable flag from the current config; this runs before the caller's DismissCallback.
        LottoBannerAds.showBanner(null, selectAdSize(placement), placement, adTag, ConfigManager.getInstance().getConfig().getScratchresultad().isEnable());

        if (null != dismissCallback) {
            dismissCallback.dismiss();
        }
    }

    private void showCloseImage() {
        closeImage.setVisibility(View.VISIBLE);
        adCountDownView.setVisibility(View.GONE);
    }

    private void onCloseImageClick(View view) {
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Matching ignores case, so "result_native" or "RESULT_NATIVE" gives FULL_WIDTH_RECTANGLE. Any
     * other value, including null, gives a new AdSize(-1, 250).
     */
    private AdSize selectAdSize(String placement) {
        AdSize size = new AdSize(-1, 250);
        if ("result_native".equalsIgnoreCase(placement)) {
            size = AdSize.FULL_WIDTH_RECTANGLE;
        } else {
            size = new AdSize(-1, 250);
        }
        return size;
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

    @Override
    public void show() {
        super.show();
        // Animates from the 0 scale set in the constructor to 1 over 500 ms; the window is already
        // shown, so the view is attached when the animation starts.
        ViewCompat.animate(animLayout)
                .scaleX(1).scaleY(1)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(500)
                .start();

        // Load errors are caught, printed and leave the GIF hidden. The early return skips making
        // it visible, while the scale animation above has already started.
        if (playCoinAnimation) {
            try {
                pl.droidsonroids.gif.GifDrawable drawable = new pl.droidsonroids.gif.GifDrawable(getContext().getResources(), R.raw.coin);
                // With one loop, the completion listener hides the view after the single pass, so
                // the coin burst plays once per show().
                drawable.setLoopCount(1);
                gifView.setImageDrawable(drawable);
                drawable.addAnimationListener(new pl.droidsonroids.gif.AnimationListener() {
                    @Override
                    public void onAnimationCompleted(int loopNumber) {
                        gifView.setVisibility(View.GONE);
                    }
                });
            } catch (Throwable ex) {
                ex.printStackTrace();
                gifView.setVisibility(View.GONE);
                return;
            }
            gifView.setVisibility(View.VISIBLE);
        }
    }

    void showDoubleButton() {
        doubleButton.setVisibility(View.VISIBLE);
    }

    void hideDoubleButton() {
        doubleButton.setVisibility(View.GONE);
    }

    void showContinueButton() {
        // Turning off the coin GIF here only takes effect if this runs before show().
        playCoinAnimation = false;
        closeButton.setVisibility(View.VISIBLE);
    }

    void setCoins(String coins) {
        // Prepends a plus sign to the text as given, so "1,200" shows as "+1,200"; no number
        // formatting is applied.
        coinsText.setText("+" + coins);
    }

    void setDoubleCoins(String coins) {
        // Writes the same view in the same format as setCoins, so whichever of the two runs last
        // decides the text.
        coinsText.setText("+" + coins);
    }

    public void setDoubleCallback(DoubleCallback listener) {
        this.doubleListener = listener;
    }

    public void setDismissCallback(DismissCallback listener) {
        this.dismissCallback = listener;
    }

    public void setContinueListener(ContinueListener continueListener) {
        // Registering a listener also reveals the confirm button, which otherwise keeps its layout
        // visibility.
        confirmButton.setVisibility(View.VISIBLE);

        this.continueListener = continueListener;
    }

    public interface DoubleCallback {
        void doubleCallBack();
    }

    public interface DismissCallback {
        void dismiss();
    }

    public static class LuckyWinBuilder {

        private LuckyWinDialog dialog;

        public LuckyWinBuilder(Context context, String placement, String adTag) {
            dialog = new LuckyWinDialog(context, placement, adTag);
            // create() runs onCreate now, so the fullscreen flag, transparent background and 0.7
            // dim are in place before any builder call or show().
            dialog.create();
        }

        public LuckyWinBuilder(Context context) {
            dialog = new LuckyWinDialog(context);
            dialog.create();
        }

        public LuckyWinBuilder withDoubleButton() {
            dialog.showDoubleButton();
            return this;
        }

        public LuckyWinBuilder withoutDoubleButton() {
            dialog.hideDoubleButton();
            return this;
        }

        public LuckyWinBuilder setDoubleButton(boolean show) {
            if (show) {
                withDoubleButton();
            } else {
                withoutDoubleButton();
            }
            return this;
        }

        public LuckyWinBuilder withCoins(String coins) {
            dialog.setCoins(coins);
            return this;
        }

        public LuckyWinBuilder withDoubleCoins(String coins) {
            dialog.setDoubleCoins(coins);
            return this;
        }

        public LuckyWinBuilder withContinueButton() {
            dialog.showContinueButton();
            return this;
        }

        /**
         * Returns the instance this builder has been configuring; it is not shown yet, so the
         * caller must call show().
         */
        public LuckyWinDialog build() {
            return dialog;
        }

        public LuckyWinBuilder withDoubleCallback(DoubleCallback listener) {
            dialog.setDoubleCallback(listener);
            return this;
        }

        public LuckyWinBuilder withDismissCallback(DismissCallback listener) {
            dialog.setDismissCallback(listener);
            return this;
        }

        public LuckyWinBuilder withContinueListener(ContinueListener listener) {
            dialog.setContinueListener(listener);
            return this;
        }
    }

    public interface ContinueListener {
        void onContinue();
    }
}
