// Stand-in for the Mintegral SDK (banner view): it loads at once and stays an empty
// frame; attaching it to a window logs the impression. Callbacks are posted to the main looper. No
// real ad is shown.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MTGBannerView extends FrameLayout {
    private BannerAdListener listener;
    private boolean loaded;

    public MTGBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.onLoadSuccessed();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.onLogImpression();
            });
        }
    }

    public void release() {
        loaded = false;
        listener = null;
    }
}
