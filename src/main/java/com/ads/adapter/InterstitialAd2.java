package com.ads.adapter;

/**
 * IronSourceInterstitialAd under the name the IronSource adapters use.
 */
public class InterstitialAd2 extends IronSourceInterstitialAd {
    public InterstitialAd2(String instanceId, boolean demandOnly) {
        super(instanceId, demandOnly);
    }
}
