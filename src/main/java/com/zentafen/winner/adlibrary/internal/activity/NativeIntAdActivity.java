/*
 * Shows a native ad as a full-screen interstitial whose close control works only after a
 * countdown. The ad is taken from the shared ad registry using the id in the launch intent.
 * onCreate sizes the close area and button from an intent extra, starts the countdown, then pulls
 * the ad out of the registry and binds it to the layout through registerNativeAd. The ad's
 * interstitial listener hears of display when the window attaches. It hears of dismissal when the
 * user closes the screen by the button, or by back press once the countdown has finished, which is
 * what the canClose flag shared with the back handler records.
 */
package com.zentafen.winner.adlibrary.internal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.adapter.DensityUtils;
import com.ads.adapter.FacebookNativeInterstitialAd;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.zentafen.winner.adlibrary.R;
import com.zentafen.winner.adlibrary.internal.AdLogger;
import com.zentafen.winner.adlibrary.internal.AdRegistry;
import com.zentafen.winner.adlibrary.internal.view.AdCountDownTextView;

import java.util.ArrayList;
import java.util.List;

public class NativeIntAdActivity extends Activity implements View.OnClickListener {

    private RelativeLayout closeAreaLayout;
    private ImageView closeButton;
    private FacebookNativeInterstitialAd interstitialAd;
    private AdCountDownTextView countDownView;

    /**
     * Becomes true only in the countdown's finish callback; until then onBackPressed ignores back
     * presses.
     */
    boolean canClose = false;
    /**
     * Chooses which ad views accept clicks in registerNativeAd; it stays "all" unless the intent
     * carries a clickable_area extra.
     */
    String clickableArea = "all";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nativeint);
        closeAreaLayout  = findViewById(R.id.closeAreaView);
        countDownView = findViewById(R.id.ad_count_down_text_view);
        // When the countdown ends, the close button replaces the countdown text and back presses
        // start to work.
        countDownView.setOnFinishListener(new AdCountDownTextView.OnFinishListener() {
            @Override
            public void onFinish() {
                canClose = true;
                closeButton.setVisibility(View.VISIBLE);
                countDownView.setVisibility(View.GONE);
            }
        });
        // The countdown is started here, before the ad is looked up or bound, so the wait begins
        // as soon as the screen is created.
        countDownView.init(5);
        countDownView.start();
        Intent intent = getIntent();
        String adid = intent.getStringExtra("adid");
        String area = intent.getStringExtra("clickable_area");
        if (area != null) {
            clickableArea = area;
        }
        // Size in dp, 30 when the extra is absent; the close area and the button both become
        // squares of this side, so by default each is 30 dp by 30 dp.
        int closeButtonSize = intent.getIntExtra("closebutton_size", 30);

        closeButton = findViewById(R.id.close_ad);

        closeButton.setOnClickListener(this);

        AdLogger.debug("close button size:" + closeButtonSize);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeAreaLayout.getLayoutParams();
        lp.width = DensityUtils.dpToPx(this, closeButtonSize);
        lp.height = DensityUtils.dpToPx(this, closeButtonSize);
        closeAreaLayout.setLayoutParams(lp);


        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        lp2.width = DensityUtils.dpToPx(this, closeButtonSize);
        lp2.height = DensityUtils.dpToPx(this, closeButtonSize);
        // Centring the button inside the equally sized close area keeps the two aligned.
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeButton.setLayoutParams(lp2);

        if (adid != null) {
            // The ad is removed from the registry right after lookup, so each id can be shown
            // once. A missing ad finishes the activity at once, and with no id extra the screen
            // stays open without an ad.
            interstitialAd = (FacebookNativeInterstitialAd) AdRegistry.getInstance().get(adid);
            AdRegistry.getInstance().remove(adid);
            if (interstitialAd != null) {
                registerNativeAd(interstitialAd);
            } else {
                finish();
            }
        }
    }

    private void registerNativeAd(NativeAd nativeAd) {

        // Clearing any earlier view binding lets the same ad object be registered to this
        // activity's layout.
        nativeAd.unregisterView();

        ViewGroup adChoicesContainer = (ViewGroup) findViewById(R.id.ad_choices_container);
        RelativeLayout adView = (RelativeLayout) findViewById(R.id.ad_unit);

        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, (NativeAdLayout) findViewById(R.id.nativead_layout));
        adOptionsView.setIconColor(getResources().getColor(R.color.ad_label_bg));
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = findViewById(R.id.native_ad_media);
        TextView nativeAdBody = findViewById(R.id.native_ad_body);

        nativeAdBody.requestFocus();
        String bodyText = nativeAd.getAdBodyText();

        // Setting the Text
        if (TextUtils.isEmpty(bodyText)) {
            nativeAdBody.setText(nativeAd.getAdSocialContext());
        } else {
            nativeAdBody.setText(bodyText);
        }

        // Setting the Title
        nativeAdTitle.setText(nativeAd.getAdvertiserName());

        // Setting the CallToAction(CTA)
        TextView nativeAdCallToAction = findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        AdLogger.info("clickable area:"+clickableArea);
        // "all" makes the call-to-action, body, title, icon and media clickable; "content" makes
        // only the call-to-action and media clickable; any other value leaves the call-to-action
        // alone.
        if(clickableArea.equals("all")){
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdIcon);
        }


        if(clickableArea.equals("all") || clickableArea.equals("content")){
            clickableViews.add(nativeAdMedia);
        }

        // Register the clickable views for ad interaction.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public void onAttachedToWindow() {

        // Reports the ad as displayed once the window is attached, which follows onCreate's
        // binding of the ad.
        if (interstitialAd != null) {
            if (interstitialAd.getInterstitialListener() != null) {
                interstitialAd.getInterstitialListener().onInterstitialDisplayed(interstitialAd);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The listener hears of dismissal before the activity is asked to finish.
        if (v.getId() == R.id.close_ad) {
            if (interstitialAd != null) {
                if (interstitialAd.getInterstitialListener() != null) {
                    interstitialAd.getInterstitialListener().onInterstitialDismissed(interstitialAd);
                }
            }
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Back presses are swallowed until the countdown has finished; after that they report
        // dismissal the same way as the close button.
        if (canClose) {
            if (interstitialAd != null) {
                if (interstitialAd.getInterstitialListener() != null) {
                    interstitialAd.getInterstitialListener().onInterstitialDismissed(interstitialAd);
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the finish listener and cancelling keeps the countdown from changing views
        // after the activity is destroyed.
        if(countDownView != null){
            countDownView.setOnFinishListener(null);
            countDownView.cancel();
        }
    }
}
