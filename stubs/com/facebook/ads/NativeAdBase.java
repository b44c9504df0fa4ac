// Stand-in for the Facebook Audience Network SDK (native ads): it loads at once with no
// creative (empty texts, no call to action, a cover image of no height). Registering views counts
// as the impression, and a click on a registered view reports a click. No real ad is shown.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private boolean destroyed;

    NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        post(() -> listener.onAdLoaded(this));
    }

    /** Binds the clickable views and reports the impression. */
    void register(List<View> clickableViews) {
        for (View view : clickableViews) {
            if (view != null) view.setOnClickListener(v -> post(() -> listener.onAdClicked(this)));
        }
        post(() -> listener.onLoggingImpression(this));
    }

    private void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) event.run();
        });
    }

    public void unregisterView() {
    }

    public String getAdBodyText() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getAdvertiserName() {
        return "";
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return "";
    }

    public String getSponsoredTranslation() {
        return "";
    }

    public Image getAdCoverImage() {
        return new Image(0);
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public static class Image {
        private final int height;

        Image(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }
}
