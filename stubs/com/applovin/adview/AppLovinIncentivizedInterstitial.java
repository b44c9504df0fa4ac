// Stand-in for the AppLovin SDK (rewarded interstitial): it preloads at once; show()
// reports displayed, playback began and ended (fully watched), the verified reward and hidden, in
// that order, each posted to the main looper. No real ad is shown.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId);
    }

    /**
     * Loading always succeeds here, whereas the real SDK can call failedToReceiveAd.
     */
    public void preload(AppLovinAdLoadListener listener) {
        post(() -> {
            ad = new AppLovinAd(zoneId);
            if (listener != null) listener.adReceived(ad);
        });
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        AppLovinAd shown = ad != null ? ad : new AppLovinAd(zoneId);
        ad = null;
        if (displayListener != null) post(() -> displayListener.adDisplayed(shown));
        if (playbackListener != null) {
            post(() -> playbackListener.videoPlaybackBegan(shown));
            // Unlike a real ad, playback is always reported as 100 percent and fully watched, with
            // an empty reward response map.
            post(() -> playbackListener.videoPlaybackEnded(shown, 100, true));
        }
        if (rewardListener != null) post(() -> rewardListener.userRewardVerified(shown, Collections.emptyMap()));
        if (displayListener != null) post(() -> displayListener.adHidden(shown));
    }

    public String getZoneId() {
        return zoneId;
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
