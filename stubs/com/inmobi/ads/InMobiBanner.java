// Stand-in for the InMobi SDK (banner view): it loads at once and stays an empty
// frame; attaching it to a window reports it displayed. Callbacks are posted to the main looper. No
// real ad is shown.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

public class InMobiBanner extends FrameLayout {
    private BannerAdEventListener listener;
    private boolean loaded;

    public InMobiBanner(Context context, long placementId) {
        super(context);
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoadSucceeded(this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.onAdDisplayed(this);
            });
        }
    }
}
