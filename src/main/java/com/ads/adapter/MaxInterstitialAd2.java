package com.ads.adapter;

import com.applovin.mediation.ads.MaxInterstitialAd;

/**
 * AppLovinInterstitialAd2 under the name MaxAdapter uses.
 */
public class MaxInterstitialAd2 extends AppLovinInterstitialAd2 {
    public MaxInterstitialAd2(MaxInterstitialAd ad, String placementId, String networkName) {
        super(ad, placementId, networkName);
    }
}
