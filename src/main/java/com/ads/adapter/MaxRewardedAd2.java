package com.ads.adapter;

import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * AppLovinRewardAd under the name MaxAdapter uses.
 */
public class MaxRewardedAd2 extends AppLovinRewardAd {
    public MaxRewardedAd2(MaxRewardedAd ad, String placementId, String networkName) {
        super(ad, placementId, networkName);
    }
}
