// Stand-in for the Facebook Audience Network SDK (interstitial events): no real ad is shown.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
