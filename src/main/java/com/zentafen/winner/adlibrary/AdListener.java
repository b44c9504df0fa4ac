/*
 * Gives an AdLoadListener for AdContainer results in which every callback does nothing, so a
 * subclass such as AdAnalyticsListener overrides only the events it needs.
 */
package com.zentafen.winner.adlibrary;

import com.zentafen.winner.common.bean.AdConfigBean;

public class AdListener implements AdLoadListener<AdContainer> {
    /**
     * The boolean is named isCache where AdAnalyticsListener overrides this method.
     */
    public void onAdLoaded(AdContainer adContainer, boolean result) {
    }

    public void onAdFailed(AdError error, AdConfigBean.AdConfig.AdUnit unit) {
    }

    public void onAdRequested(AdConfigBean.AdConfig.AdUnit unit) {
    }

    public void onAdShown(AdConfigBean.AdConfig.AdUnit unit) {
    }

    public void onAdImpression(AdConfigBean.AdConfig.AdUnit unit) {
    }

    public void onVideoFinished(AdConfigBean.AdConfig.AdUnit unit) {
    }

    public void onAdClosed(AdConfigBean.AdConfig.AdUnit unit) {
    }

    public void onAdRewarded(AdConfigBean.AdConfig.AdUnit unit) {
    }
}
