/*
 * Full-screen activity showing one offer, taken from AdRegistry by the "adid" intent extra. It
 * shows the title, icon and reward text, a difficulty label from the offer's time, and the
 * description split into timeline steps. For "offer", the close button is hidden behind a
 * countdown and the back key is blocked until it ends; for "offerCustom", closing is allowed at
 * once. Tapping the call-to-action reports a click and opens the offer link, and destruction
 * reports the close. onNewIntent rebinds with the new extra, so the same instance can show a later
 * offer.
 */
package com.zentafen.winner.adlibrary.internal.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.ads.adapter.DensityUtils;
import com.ads.adapter.DeviceInfo;
import com.zentafen.winner.adlibrary.R;
import com.zentafen.winner.adlibrary.internal.AdLogger;
import com.zentafen.winner.adlibrary.internal.AdRegistry;
import com.zentafen.winner.adlibrary.internal.offerwall.FyberOffer;
import com.zentafen.winner.adlibrary.internal.view.AdCountDownTextView;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FyberOfferActivity extends Activity {
    /**
     * Kept across rebinds: if a new intent lacks "adid", the previously shown offer is bound
     * again.
     */
    FyberOffer offer;
    @BindView(R.id.native_ad_call_to_action)
    TextView mCallAction;
    @BindView(R.id.ad_count_down_text_view)
    AdCountDownTextView mAdCounDowntView;
    @BindView(R.id.other_color_text_view)
    TextView mRatingTextView;
    @BindView(R.id.native_ad_icon)
    ImageView mIcon;
    @BindView(R.id.ad_coin_recycler_view)
    RecyclerView mBodyRecyclerView;
    @BindView(R.id.native_ad_title)
    TextView mTitle;
    @BindView(R.id.grey_text_view)
    TextView mGreyTextView;
    @BindView(R.id.close)
    ImageView mCloseImageView;
    private AdTimeLineAdapter adapter;
    /**
     * Gates the back key in onKeyDown; it is reset to false at the start of each bind.
     */
    private boolean closeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fyber_offer);
        // Views must be bound before bindOffer touches them.
        ButterKnife.bind(this);
        bindOffer();
        // When the countdown ends, it is swapped for the close button and the back key is allowed
        // to close the screen.
        mAdCounDowntView.setOnFinishListener(new AdCountDownTextView.OnFinishListener() {
            @Override
            public void onFinish() {
                closeEnabled = true;
                mCloseImageView.setVisibility(View.VISIBLE);
                mAdCounDowntView.setVisibility(View.GONE);
            }
        });
        mCloseImageView.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View v) {
        this.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        bindOffer();
    }

    private void bindOffer() {
        // Only "offerCustom" or a finished countdown sets this true again; for any other adid the
        // back key stays blocked.
        closeEnabled = false;

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        String adId = intent.getStringExtra("adid");
        if (adId != null) {
            // A lookup miss yields null, which finishes the activity below; a stored object of
            // another type fails this cast.
            offer = (FyberOffer) AdRegistry.getInstance().get(adId);
            if (adId.equals("offer")) {
                mCloseImageView.setVisibility(View.GONE);
                mAdCounDowntView.setVisibility(View.VISIBLE);
                // 5L is handed to the countdown's init; the close view reappears from its finish
                // listener.
                mAdCounDowntView.init(5L);
                mAdCounDowntView.start();
            } else if (adId.equals("offerCustom")) {
                mCloseImageView.setVisibility(View.VISIBLE);
                mAdCounDowntView.setVisibility(View.GONE);
                closeEnabled = true;
            }
        }

        if (offer == null) {
            finish();
            return;
        }

        mTitle.setText(offer.getTitle());
        // Overwritten below by the reward text, so this text is replaced within the same bind.
        mCallAction.setText(offer.getCallAction());
        Glide.with(this).load(offer.getImage())
                .transform(new RoundedCorners(DensityUtils.dpToPx(this, 10.0F)))
                .placeholder(R.mipmap.ic_offer_logo)
                .error(R.mipmap.ic_offer_logo)
                .into(mIcon);
        // Reports an impression on every bind, including rebinds from onNewIntent.
        offer.onImpression();

        mCallAction.setText(getString(R.string.get_coins, DeviceInfo.formatNumber(offer.getReward())));
        bindRating();
        // Creates a fresh adapter on every bind, replacing the one from a previous offer.
        initRecyclerView();
        AdLogger.debug("native ad offer:" + offer.toString());
        // Must follow initRecyclerView, which creates the adapter used here.
        adapter.setmAdContents(splitDescription(offer.getDesc()));
    }

    /**
     * Splits on CRLF and drops empty pieces; for example, "a\r\n\r\nb" gives ["a", "b"]. Text
     * without CRLF becomes a single step, and a null description throws.
     */
    private String[] splitDescription(String desc) {
        if (desc.contains("\r\n")) {
            List<String> strings = new ArrayList<>(Arrays.asList(desc.split("\\r\\n")));
            for (Iterator<String> iterator = strings.iterator(); iterator.hasNext(); ) {
                String str = iterator.next();
                if (str.contains("\r\n")) {
                    iterator.remove();
                } else if (str.equals("")) {
                    iterator.remove();
                }
            }

            return strings.toArray(new String[0]);
        } else {
            return new String[]{desc};
        }
    }

    private void bindRating() {
        // Thresholds use the same units as getAmountTime: up to 1800 is easy, 1801 to 3599 is
        // medium, and 3600 and above is hard.
        int amountTime = offer.getAmountTime();
        if (amountTime <= 30 * 60) {
            mRatingTextView.setText(R.string.easy);
            mRatingTextView.setBackgroundResource(R.drawable.shape_easy_bg);
        } else if (amountTime < 60 * 60) {
            mRatingTextView.setText(R.string.medium);
            mRatingTextView.setBackgroundResource(R.drawable.shape_medium);
        } else {
            mRatingTextView.setText(R.string.hard);
            mRatingTextView.setBackgroundResource(R.drawable.shape_hard_bg);
        }
        // The grey note is shown only for free offers.
        if (offer.isFree()) {
            mGreyTextView.setVisibility(View.VISIBLE);
        } else {
            mGreyTextView.setVisibility(View.GONE);
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mBodyRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AdTimeLineAdapter(this);
        mBodyRecyclerView.setAdapter(adapter);
    }

    /**
     * Wired to the call-to-action view by the generated binding, through a debouncing listener.
     */
    @OnClick
    public void onClick(View v) {
        if (offer != null) {
            offer.onClicked();
            openLink(offer.getLink());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the close whenever an offer was bound, whether the screen was left by the close
        // button or the back key.
        if (offer != null) {
            offer.onClosed();
        }
        if (mAdCounDowntView != null) {
            // Detaches the listener first, so a late finish callback cannot touch the views of the
            // destroyed activity.
            mAdCounDowntView.setOnFinishListener(null);
            mAdCounDowntView.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When closing is allowed, it finishes directly and returns false; otherwise it returns
        // true, swallowing the back press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AdLogger.debug("key: " + closeEnabled);
            if (closeEnabled) {
                finish();
            }

            return !closeEnabled;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openLink(String link) {
        // startActivity throws when no app can handle the link; the catch below swallows it, so
        // the tap does nothing.
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            safedk_FyberOfferActivity_startActivity_b22c522f9d7062248c3e88ba02bdc91d(this, intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * SafeDK: Call> Lcom/zentafen/winner/adlibrary/internal/activity/FyberOfferActivity;->startActivity(Landroid/content/Intent;)V
     */
    public static void safedk_FyberOfferActivity_startActivity_b22c522f9d7062248c3e88ba02bdc91d(FyberOfferActivity fyberOfferActivity, Intent intent) {
        // Writes a trace line through the imported Logger before starting the activity; a null
        // intent is ignored.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/zentafen/winner/adlibrary/internal/activity/FyberOfferActivity;->startActivity(Landroid/content/Intent;)V");

        if (intent == null) {
            return;
        }

        fyberOfferActivity.startActivity(intent);

    }
}
