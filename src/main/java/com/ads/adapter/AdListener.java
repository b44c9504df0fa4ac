/*
 * No-op base for ad event callbacks, so subclasses override only the events they need.
 * onAdImpression forwards to onAdDisplayed, and onRewarded forwards to onRewardEarned.
 */
package com.ads.adapter;

import com.zentafen.winner.adlibrary.AdContainer;
import com.zentafen.winner.adlibrary.AdError;

public class AdListener {
    public void onAdClicked() {}
    public void onAdLoaded(AdContainer ad) {}
    public void onAdFailed(AdError err) {}
    public void onAdDisplayed(String platform) {}
    public void onAdClosed() {}
    public void onVideoCompleted() {}
    public void onRewardEarned() {}
    public void onAdImpression(String platform) { onAdDisplayed(platform); }
    public void onRewarded() { onRewardEarned(); }
}
