/*
 * Generic over the loaded ad type, so each ad format gets typed callbacks; only a successful load
 * carries the ad, and every other event carries the configured unit.
 */
package com.zentafen.winner.adlibrary;

import com.zentafen.winner.common.bean.AdConfigBean;

/**
 * Placement callbacks the loader reports to. AdListener implements it for AdContainer ads.
 */
public interface AdLoadListener<T extends LoadedAd> {
    void onAdLoaded(T ad, boolean fromCache);

    void onAdFailed(AdError error, AdConfigBean.AdConfig.AdUnit unit);

    void onAdRequested(AdConfigBean.AdConfig.AdUnit unit);

    void onAdShown(AdConfigBean.AdConfig.AdUnit unit);

    void onAdImpression(AdConfigBean.AdConfig.AdUnit unit);

    void onVideoFinished(AdConfigBean.AdConfig.AdUnit unit);

    void onAdClosed(AdConfigBean.AdConfig.AdUnit unit);

    /**
     * This is separate from onVideoFinished, so a reward and the end of a video are reported on
     * their own.
     */
    void onAdRewarded(AdConfigBean.AdConfig.AdUnit unit);
}
