/*
 * Shows a native ad as a full-screen splash with a close button in the top end corner, pulling the
 * ad from the ad registry by the intent's id. onCreate sizes and places the button from an intent
 * extra and binds the ad through registerNativeAd. If the ad is gone, it posts an EventBus Message
 * with what set to 3 and finishes. The same message is posted when the close button is pressed,
 * together with a skip analytics event. The interstitial listener hears of display when the window
 * attaches and of dismissal in onDestroy, so leaving by back press reports it too.
 */
package com.zentafen.winner.adlibrary.internal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.adapter.Analytics;
import com.ads.adapter.DensityUtils;
import com.ads.adapter.FacebookSplashAd;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.zentafen.winner.adlibrary.R;
import com.zentafen.winner.adlibrary.internal.AdLogger;
import com.zentafen.winner.adlibrary.internal.AdRegistry;
import com.zentafen.winner.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SplashAdActivity extends Activity implements View.OnClickListener {

    private View closeButton;
    private FacebookSplashAd splashAd;

    /**
     * Chooses which ad views accept clicks in registerNativeAd; it stays "all" unless the intent
     * sets clickable_area.
     */
    String clickableArea = "all";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);

        Intent intent = getIntent();
        String adid = intent.getStringExtra("adid");
        String area = intent.getStringExtra("clickable_area");
        if (area != null) clickableArea = area;
        // Width in dp, 60 when absent. Height is two thirds with the integer division done first,
        // so 60 gives 40 dp and 50 gives 16 times 2, which is 32 dp.
        int closeButtonSize = intent.getIntExtra("closebutton_size", 60);

        closeButton = findViewById(R.id.close_ad);

        closeButton.setOnClickListener(this);

        AdLogger.debug("close button size:" + closeButtonSize);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(this, closeButtonSize),DensityUtils.dpToPx(this, closeButtonSize/3*2));
        // Pinned to the parent's end edge, with 5 dp margins at the top and the end.
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp.setMargins(0, DensityUtils.dpToPx(this, 5),DensityUtils.dpToPx(this, 5),0);
        closeButton.setLayoutParams(lp);


        if (adid != null) {
            // Each id is consumed by the lookup and remove, so reopening with the same id takes
            // the missing-ad path below.
            splashAd = (FacebookSplashAd) AdRegistry.getInstance().get(adid);
            AdRegistry.getInstance().remove(adid);
            if (splashAd != null) {
                registerNativeAd(splashAd);
            } else {
                Logger.debug("SplashAdActivity","send message");
                // Notify subscribers that the splash ad is closed.
                Message message = Message.obtain();
                message.what = 3;
                EventBus.getDefault().post(message);
                finish();
            }
        }
    }

    private void registerNativeAd(NativeAd nativeAd) {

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

        // Here "content" makes body, title and icon clickable and only "all" adds the media view;
        // any other value, e.g. "cta", leaves just the call-to-action clickable.
        if(clickableArea.equals("all") || clickableArea.equals("content")){
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdIcon);
        }

        if(clickableArea.equals("all")){
            clickableViews.add(nativeAdMedia);
        }


        // Register the clickable views for ad interaction.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public void onAttachedToWindow() {

        // Display is reported when the window attaches, after onCreate has bound the ad.
        if (splashAd != null && splashAd.getInterstitialListener() != null) {
            splashAd.getInterstitialListener().onInterstitialDisplayed(splashAd);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_ad) {
            // The close button posts the same what 3 message as the missing-ad path in onCreate.
            Message message = Message.obtain();
            message.what = 3;
            EventBus.getDefault().post(message);
            finish();
            // The skip event is sent only when an ad was bound, and it carries that ad's id.
            if (splashAd != null) Analytics.sendEvent("", "ga_ad_skip_openint", "facebook", splashAd.getAdId());
        }
    }

    @Override
    public void onBackPressed() {
        // Back is not held back here, unlike the other ad screens; onDestroy still reports
        // dismissal.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissal is reported from onDestroy, so the close button, a back press and any other
        // finish all lead to it.
        if (splashAd != null) {
            if(splashAd.getInterstitialListener() != null) splashAd.getInterstitialListener().onInterstitialDismissed(splashAd);
        }
    }
}
