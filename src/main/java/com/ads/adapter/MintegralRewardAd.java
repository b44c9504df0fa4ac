/*
 * Wraps a Mintegral rewarded video handler for the ad-container contract. show delegates to
 * showIfReady, which plays the video and sets shown only when the handler is ready. isLoaded
 * returns true once shown or with no handler, and otherwise the inverse of the handler's
 * readiness. destroy clears the listener but keeps the handler.
 */
package com.ads.adapter;

import android.app.Activity;
import android.view.View;

import com.zentafen.winner.adlibrary.AdContainer;
import com.zentafen.winner.adlibrary.internal.AdLogger;
import com.zentafen.winner.common.utils.Logger;
import com.mintegral.msdk.out.MTGRewardVideoHandler;

public class MintegralRewardAd implements AdContainer {
  private MTGRewardVideoHandler handler;
  private String placementId;
  boolean shown = false;

  public MintegralRewardAd(MTGRewardVideoHandler nativeHandler, String placementId) {
    // Logs the placement id through the error channel on every construction.
    Logger.error("MintegralRewardAd", "adId" + placementId);
    handler = nativeHandler;
    this.placementId = placementId;
  }

  public void showIfReady() {
    if (handler != null && handler.isReady()) {
      handler.show("1");
      shown = true;
    }
  }

  @Override
  public String getPlatform() {
    return "mintegral";
  }

  @Override
  public void show(Activity activity) {
    showIfReady();
  }

  @Override
  public void setVisibility(int visibility) {}

  @Override
  public boolean isLoaded() {
    // Logs the shown flag on every readiness query.
    AdLogger.debug("shown:" + shown);
    if (!shown) {
      if (handler != null) {
        return !handler.isReady();
      }
    }
    return true;
  }

  @Override
  public View getView() {
    return null;
  }

  @Override
  public String getAdId() {
    return placementId;
  }

  @Override
  public void destroy() {
    if (handler != null) {
      // Detaches the listener only. The handler reference itself is kept.
      handler.setRewardVideoListener(null);
    }
  }
}
