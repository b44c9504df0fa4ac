/*
 * Wraps an AppLovin MAX interstitial in the shared ad-container contract. It reports the placement
 * id and the network name passed in by the caller.
 */
package com.ads.adapter;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;

public class AppLovinInterstitialAd2 extends BaseInterstitialAd {
  private MaxInterstitialAd ad;
  private String placementId;
  private String networkName;

  public AppLovinInterstitialAd2(
      MaxInterstitialAd maxRewardedAd, String placementId, String networkName) {
    this.placementId = placementId;
    this.ad = maxRewardedAd;
    this.networkName = networkName;
  }

  @Override
  public void show(Activity activity) {
    shown = true;
    if (ad.isReady()) {
      ad.showAd();
    }
  }

  /**
   * Returns true once show has been called, or while MAX reports the ad not ready, so a
   * never-ready ad reads the same as a used one.
   */
  @Override
  public boolean isLoaded() {
    return shown || !ad.isReady();
  }

  @Override
  public String getAdId() {
    return placementId;
  }

  @Override
  public String getPlatform() {
    return networkName;
  }
}
