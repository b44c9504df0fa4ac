// Stand-in for the AppLovin MAX mediation SDK (banner/MREC view): it loads at once and stays an
// empty frame; no real ad is shown. Attaching it to a window counts as displayed.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final MaxAd ad;
    private MaxAdViewAdListener listener;
    private boolean loaded;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        ad = new MaxAd(adUnitId);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, Activity activity) {
        this(adUnitId, activity);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.onAdDisplayed(ad);
            });
        }
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
