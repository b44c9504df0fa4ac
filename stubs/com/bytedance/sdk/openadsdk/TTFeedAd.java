// Stand-in for the Pangle (ByteDance) ads SDK (a feed ad): a large-image ad with no creative (no
// images, icon, logo or video; empty texts). Registering its views counts as shown, and a click on a
// registered view reports a click, posted to the main looper. No real ad is shown.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTFeedAd extends TTNativeAd {
    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    TTFeedAd() {
    }

    public void setVideoAdListener(VideoAdListener listener) {
    }

    public double getVideoDuration() {
        return 0;
    }

    public int getImageMode() {
        return 3;
    }

    public View getAdLogoView() {
        return null;
    }

    public List<TTImage> getImageList() {
        return Collections.emptyList();
    }

    public View getAdView() {
        return null;
    }

    public String getDescription() {
        return "";
    }

    public String getSource() {
        return null;
    }

    public TTImage getIcon() {
        return null;
    }

    public int getInteractionType() {
        return 0;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           List<View> creativeButtons, View dislikeView, AdInteractionListener listener) {
        bind(clickViews, v -> listener.onAdClicked(v, this));
        bind(creativeViews, v -> listener.onAdCreativeClick(v, this));
        bind(creativeButtons, v -> listener.onAdCreativeClick(v, this));
        post(() -> listener.onAdShow(this));
    }

    private static void bind(List<View> views, View.OnClickListener onClick) {
        for (View view : views) {
            if (view != null) view.setOnClickListener(v -> post(() -> onClick.onClick(v)));
        }
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
