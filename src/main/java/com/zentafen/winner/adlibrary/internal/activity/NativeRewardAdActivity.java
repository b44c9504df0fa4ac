/*
 * Shows a native ad, taken from the ad registry by the intent's id, as a rewarded screen. The
 * reward is granted once the video ends or, if no video starts playing, after five seconds. A
 * CountDownTimer ticking every 500 ms drives the progress bar: it reads the shared video
 * renderer's position once the media listener reports playback, and elapsed time before that.
 * onRewardCompleted reveals the body, call-to-action and close button and tells the reward
 * listener once. Closing by button, or by back press after full progress, tells the listener of
 * the close. The renderer must exist before registerNativeAd, which attaches it to the media view.
 */
package com.zentafen.winner.adlibrary.internal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.adapter.FacebookNativeRewardedAd;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.DefaultMediaViewVideoRenderer;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.zentafen.winner.adlibrary.R;
import com.zentafen.winner.adlibrary.internal.AdRegistry;

import java.util.ArrayList;
import java.util.List;

public class NativeRewardAdActivity extends Activity implements View.OnClickListener {

    ImageView closeButton;
    FacebookNativeRewardedAd rewardedAd;
    ProgressBar progressBar;
    TextView bodyText;
    TextView ctaText;
    CountDownTimer progressTimer;
    AdOptionsView adOptionsView;
    DefaultMediaViewVideoRenderer videoRenderer;

    /**
     * Set by the media listener when playback starts; switches onTick from the five-second
     * fallback to the video's own position.
     */
    boolean videoPlayed = false;

    /**
     * Set once the reward listener has been told of completion.
     */
    boolean rewardCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nativereward);

        progressBar = findViewById(R.id.pb_show);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        closeButton = findViewById(R.id.close_ad);
        closeButton.setOnClickListener(this);

        Intent intent = getIntent();
        String adid = intent.getStringExtra("adid");
        if (adid != null) {
            // Removing the entry right after lookup means an id can be shown only once; a missing
            // ad finishes the activity before any renderer or timer is made.
            rewardedAd = (FacebookNativeRewardedAd) AdRegistry.getInstance().get(adid);
            AdRegistry.getInstance().remove(adid);
            if (rewardedAd == null) {
                finish();
                return;
            }
            // Created before registerNativeAd, which installs it on the media view and reads its
            // duration.
            videoRenderer = new DefaultMediaViewVideoRenderer(this);
            registerNativeAd(rewardedAd);
            // An hour-long timer with 500 ms ticks acts as a repeating poll; it only needs to
            // outlast the ad, so onFinish does nothing.
            progressTimer = new CountDownTimer(1000 * 60 * 60, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (videoPlayed) {

                        // Integer percentage of the video played, e.g. 7,500 ms of a 30,000 ms
                        // video gives 750,000 / 30,000 = 25.
                        int progress = videoRenderer.getCurrentTimeMs() * 100 / videoRenderer.getDuration();
                        progressBar.setProgress(progress);

                    } else {
                        // Until a video plays, the progress bar fills over five seconds.
                        long total = millisUntilFinished;
                        // Elapsed time as a percentage of 5,000 ms: a tick with 3,597,500 ms left
                        // means 2,500 ms elapsed, giving 50; at 3,595,000 ms left it reaches 100.
                        progressBar.setProgress((int) (((1000 * 60 * 60) - total) * 100 / 5000L));
                        if (progressBar.getProgress() >= 100) {
                            // This fallback completion only happens while no video has started
                            // playing.
                            onRewardCompleted();
                        }
                    }
                }

                @Override
                public void onFinish() {
                }
            };
            progressTimer.start();
        }
    }

    /**
     * The view changes repeat on every call, whether from the video's end or the fallback tick,
     * but the rewardCompleted flag lets the reward listener hear of completion only once.
     */
    private void onRewardCompleted() {
        bodyText.setVisibility(View.VISIBLE);
        ctaText.setVisibility(View.VISIBLE);
        // Cancelling stops further ticks, so the bar stays at 100 and the fallback branch cannot
        // call this method again.
        progressTimer.cancel();
        progressBar.setProgress(100);
        closeButton.setVisibility(View.VISIBLE);
        if (rewardedAd != null && !rewardCompleted) {
            rewardCompleted = true;
            if (rewardedAd.getRewardListener() != null) {
                rewardedAd.getRewardListener().onRewardedVideoCompleted();
            }
        }
    }

    private int registerNativeAd(NativeAd nativeAd) {

        nativeAd.unregisterView();

        ViewGroup adChoicesContainer = (ViewGroup) findViewById(R.id.ad_choices_container);
        RelativeLayout adView = (RelativeLayout) findViewById(R.id.ad_unit);

        adOptionsView = new AdOptionsView(this, nativeAd, (NativeAdLayout) findViewById(R.id.nativead_layout));
        adOptionsView.setIconColor(getResources().getColor(R.color.white));
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = findViewById(R.id.native_ad_media);
        bodyText = findViewById(R.id.native_ad_body);

        bodyText.requestFocus();
        String bodyString = nativeAd.getAdBodyText();

        // Setting the Text
        if (TextUtils.isEmpty(bodyString)) {
            bodyText.setText(nativeAd.getAdSocialContext());
        } else {
            bodyText.setText(bodyString);
        }
        // The body stays hidden until onRewardCompleted shows it along with the call-to-action.
        bodyText.setVisibility(View.INVISIBLE);

        // Setting the Title
        nativeAdTitle.setText(nativeAd.getAdvertiserName());

        // Setting the CallToAction(CTA)
        ctaText = findViewById(R.id.native_ad_call_to_action);
        ctaText.setText(nativeAd.getAdCallToAction());

        TextView nativeAdSponsoredLabel = findViewById(R.id.native_ad_sponsored_label);
        nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action is clickable; this screen reads no clickable_area extra.
        clickableViews.add(ctaText);

        // Register the CTA button for ad interaction.
        nativeAdMedia.setVideoRenderer(videoRenderer);

        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        // The listener switches progress to video time on play and stops the timer on pause.
        nativeAdMedia.setListener(mediaListener);

        return videoRenderer.getDuration();
    }


    @Override
    public void onClick(View v) {
        // Finishing is only requested here, so onRewardClosed still runs and the listener hears of
        // the close.
        if (v.getId() == R.id.close_ad) {
            finish();
            onRewardClosed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored until the bar reaches 100; after that the close is reported
        // before the default back handling finishes the activity.
        if (progressBar.getProgress() >= 100) {
            onRewardClosed();
            super.onBackPressed();
        }
    }

    private void onRewardClosed() {
        if (rewardedAd != null) {
            if (rewardedAd.getRewardListener() != null) {
                rewardedAd.getRewardListener().onRewardedVideoClosed();
            }
        }
    }

    MediaViewListener mediaListener = new MediaViewListener() {
        @Override
        public void onComplete(MediaView view) {

            onRewardCompleted();
        }

        @Override
        public void onPause(MediaView view) {
            // Pausing the video stops the poll; onPlay restarts it.
            progressTimer.cancel();
        }

        @Override
        public void onPlay(MediaView view) {
            videoPlayed = true;
            // Calling start on a CountDownTimer begins a fresh run; since videoPlayed is now true,
            // ticks read video time and the reset elapsed count no longer matters.
            progressTimer.start();
        }

        @Override
        public void onVolumeChange(MediaView view, float volume) {

        }

        @Override
        public void onEnterFullscreen(MediaView view) {

        }

        @Override
        public void onExitFullscreen(MediaView view) {

        }

        @Override
        public void onFullscreenBackground(MediaView view) {

        }

        @Override
        public void onFullscreenForeground(MediaView view) {

        }
    };
}
