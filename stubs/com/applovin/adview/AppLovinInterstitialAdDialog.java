// Stand-in for the AppLovin SDK (interstitial dialog): showAndRender() reports
// displayed and then hidden, posted to the main looper. No real ad is shown.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.displayListener = listener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
    }

    public void showAndRender(AppLovinAd ad) {
        AppLovinAdDisplayListener listener = displayListener;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.adDisplayed(ad));
        new Handler(Looper.getMainLooper()).post(() -> listener.adHidden(ad));
    }
}
