/*
 * Reports each ad lifecycle event for one placement to Analytics, keyed by the placement name and
 * the unit's platform and ad id. It also drives re-requests through a Runnable callback.
 * AdManager.loadBanner installs that callback to load the same placement again; onAdFailed runs it
 * for a bounded number of retries, and onAdClosed runs it after a close. showAd attaches a loaded
 * container's view to a parent layout.
 */
package com.zentafen.winner.adlibrary;

import android.view.View;
import android.view.ViewGroup;

import com.zentafen.winner.common.bean.AdConfigBean;
import com.ads.adapter.Analytics;

public class AdAnalyticsListener extends AdListener {
    private String placementName;
    /**
     * retryOnFailure gates both the retry path in onAdFailed and the early return in showAd;
     * enabled, true by default, gates the reload after a close.
     */
    private boolean retryOnFailure, enabled = true;
    private Runnable callback;
    /**
     * Counts retries since the last load or reset; onAdFailed keeps it between 0 and 3 and
     * onAdLoaded clears it.
     */
    private int failureCount = 0;

    public AdAnalyticsListener(String placementId, boolean retry) {
        this.placementName = placementId;
        this.retryOnFailure = retry;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public String getPlacementName() {
        return placementName;
    }

    public void setPlacementName(String name) {
        this.placementName = name;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onAdRequested(AdConfigBean.AdConfig.AdUnit unit) {
        Analytics.logEvent("", "ga_ad_request_" + placementName, unit.platform, unit.ad_id);
    }

    @Override
    public void onAdFailed(AdError error, AdConfigBean.AdConfig.AdUnit unit) {
        Analytics.logEvent("", "" + placementName, unit.platform, unit.ad_id, error.code, error.message);

        // Retries are bounded. With the counter at 0, 1 and 2, each failure increments it and runs
        // the callback, so three retries happen. The fourth failure in a row finds 3, resets the
        // counter to 0 without retrying, and a fifth failure starts a new round.
        if (retryOnFailure) {
            if (failureCount < 3) {
                failureCount++;
                if (callback != null)
                    callback.run();
            } else
                failureCount = 0;
        }
    }

    @Override
    public void onAdLoaded(AdContainer adContainer, boolean isCache) {
        Analytics.logEvent("", "" + placementName, adContainer.getPlatform(), adContainer.getAdId(), isCache);
        // A success ends the current failure streak, so the next failure gets three fresh retries.
        failureCount = 0;
    }

    @Override
    public void onAdShown(AdConfigBean.AdConfig.AdUnit unit) {
        Analytics.logEvent("", "" + placementName, unit.platform, unit.ad_id);
    }

    @Override
    public void onAdImpression(AdConfigBean.AdConfig.AdUnit unit) {
        Analytics.logEvent("", "ga_ad_impression_" + placementName, unit.platform, unit.ad_id);
    }

    @Override
    public void onAdClosed(AdConfigBean.AdConfig.AdUnit unit) {
        Analytics.logEvent("", "" + placementName, unit.platform, unit.ad_id);

        if (enabled) {
            if (callback != null) {
                // Setting retryOnFailure here also makes later failures retry, and makes showAd
                // return early from then on.
                retryOnFailure = true;
                callback.run();
            }
        }
    }

    @Override
    public void onVideoFinished(AdConfigBean.AdConfig.AdUnit unit) {
        Analytics.logEvent("", "ga_ad_playvideofinished_" + placementName, unit.platform, unit.ad_id);
    }

    public void showAd(ViewGroup parent, AdContainer container, boolean isCache) {
        // Nothing is attached while retryOnFailure is true, whether the constructor or onAdClosed
        // set it.
        if (retryOnFailure) return;

        parent.setVisibility(View.VISIBLE);
        parent.removeAllViews();

        // An Android View can have only one parent and addView throws otherwise, so the view is
        // first detached from any earlier container.
        if (container.getView().getParent() != null)
            ((ViewGroup) container.getView().getParent()).removeView(container.getView());

        parent.addView(container.getView());

        Analytics.logEvent("", "" + placementName, container.getPlatform(), container.getAdId(), isCache);
    }

    @Override
    public void onAdRewarded(AdConfigBean.AdConfig.AdUnit unit) {
        Analytics.logEvent("", "ga_ad_reward_" + placementName, unit.platform, unit.ad_id);
    }
}
