package com.ads.adapter;

/**
 * IronSourceRewardAd under the name the IronSource adapters use.
 */
public class RewardedAd extends IronSourceRewardAd {
    public RewardedAd(String instanceId, boolean demandOnly) {
        super(instanceId, demandOnly);
    }
}
