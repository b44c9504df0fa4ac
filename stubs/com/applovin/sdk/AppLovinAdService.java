// Stand-in for the AppLovin SDK (ad loading by zone): the ad arrives at once,
// posted to the main looper; no real ad is shown.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    AppLovinAdService() {
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.adReceived(new AppLovinAd(zoneId)));
    }
}
