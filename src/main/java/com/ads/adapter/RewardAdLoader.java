/*
 * Loads and shows one rewarded-ad placement for an activity and reports the outcome through
 * RewardCallback. showAd() marks a show as pending, starts a load behind a progress dialog and
 * schedules a 5-second timeout. The listener built by loadAd() shows a loaded ad if a show is
 * still pending, and otherwise tells the ready listener. A reward is held until the ad closes;
 * then onSuccess fires and the next ad loads. Failures are retried up to twice, then reported as
 * onLoadFailed while a show is pending, and every third reported failure raises a toast.
 */
package com.ads.adapter;

import com.zentafen.winner.R;
import com.zentafen.winner.adlibrary.AdContainer;
import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.AdListener;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.common.bean.AdConfigBean;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.ToastUtils;
import com.zentafen.winner.ui.base.BaseActivity;

// Load rewarded ad
public class RewardAdLoader {
    private BaseActivity activity;
    private AdContainer rewardedAd;
    private String placement;
    /**
     * Retries used since the last successful load; reset only in onAdLoaded.
     */
    private int retryCount;
    private RewardReadyListener readyListener;
    private RewardCallback callback;
    private String analyticsTag;
    /**
     * True from showAd() until the ad is shown, a failure is reported or the timeout runs; it
     * decides whether a loaded ad is shown or only announced.
     */
    private boolean pendingShow;
    /**
     * Set by onAdRewarded and consumed on close, so onSuccess fires once per rewarded view and
     * only after the ad closes.
     */
    private boolean rewarded;
    /**
     * Failures reported since the last success or toast; reset by a success and on reaching 3.
     */
    private int failCount = 0;
    private int showRequestId;

    public RewardAdLoader(BaseActivity activity, String placement) {
        this.activity = activity;
        this.placement = placement;
        this.analyticsTag = placement;
    }

    public RewardAdLoader(BaseActivity activity, String placement, String analyticsTag) {
        this.activity = activity;
        this.placement = placement;
        this.analyticsTag = analyticsTag;
    }

    public void setAnalyticsTag(String analyticsTag) {
        this.analyticsTag = analyticsTag;
    }

    /**
     * Builds a new listener on each call and passes it to showPlacement. It returns silently for a
     * missing or finishing activity, which also ends any retry chain.
     */
    public void loadAd() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Logger.debug("loadReward: " + placement);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit data) {
                super.onAdRequested(data);
                Analytics.logEvent("ga_pv_task", "ga_ad_request_" + analyticsTag, data.platform, data.ad_id);
            }

            @Override
            public void onAdLoaded(AdContainer adUnit, boolean fullFill) {
                rewardedAd = adUnit;
                Logger.debug("onRewardedVideoAdLoaded");
                // The progress is dismissed on every load, including retries and reloads after
                // close.
                activity.dismissProgress();
                retryCount = 0;
                // A load from a retry or from the reload after close has no pending show, so it
                // only notifies readyListener.
                if (!activity.isFinishing() && pendingShow) {
                    adUnit.show(activity);
                    Analytics.logEvent("ga_pv_task", "ga_ad_show_" + analyticsTag, adUnit.getPlatform(), adUnit.getAdId(), fullFill);
                    AppUtil.reportAdPlacementImpression(analyticsTag);
                    pendingShow = false;
                } else {
                    if (readyListener != null) {
                        readyListener.onReady();
                    }
                }
                if (!fullFill) {
                    Analytics.logEvent("ga_pv_task", "ga_ad_fill_" + analyticsTag, adUnit.getPlatform(), adUnit.getAdId());
                }

            }

            @Override
            public void onVideoFinished(AdConfigBean.AdConfig.AdUnit adUnit) {

                // 播放完成
                Analytics.logEvent("ga_pv_task", "ga_ad_playvideofinished_" + analyticsTag, adUnit.platform, adUnit.ad_id);
                if (activity.isFinishing()) {
                    return;
                }
                Logger.info("onRewardedVideoCompleted");
            }

            @Override
            public void onAdRewarded(AdConfigBean.AdConfig.AdUnit adUnit) {
                Logger.info("onRewardedVideoRewarded");
                // If the activity is finishing, rewarded stays false and no onSuccess follows the
                // close.
                if (activity.isFinishing()) {
                    return;
                }
                rewarded = true;
                Analytics.logEvent("ga_pv_task", "ga_ad_reward_" + analyticsTag, adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdShown(AdConfigBean.AdConfig.AdUnit adUnit) {
                // 点击广告回调
                Analytics.logEvent("ga_pv_task", "ga_ad_click_" + analyticsTag, adUnit.platform, adUnit.ad_id);

            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit adUnit) {
                // 广告显示回调
                Analytics.logEvent("ga_pv_task", "ga_ad_impression_" + analyticsTag, adUnit.platform, adUnit.ad_id);

            }

            @Override
            public void onAdFailed(AdError errorCode, AdConfigBean.AdConfig.AdUnit adUnit) {
                Logger.error("onRewardedVideoAdFailedToLoad");
                // Example: the first failure moves retryCount from 0 to 1 and reloads, the second
                // from 1 to 2 and reloads, and the third finds 2 and reports instead. The count
                // stays at 2 until a load succeeds, so later failures are not retried.
                boolean retrying = retryCount < 2;
                if (retrying) {
                    retryCount++;
                    loadAd();
                }
                // Dismissed even when a retry has just been started.
                activity.dismissProgress();
                // A failure reaches the caller only while a show is pending and no retry was
                // started, and each report counts toward the toast in notifyLoadFailed().
                if (!retrying && pendingShow && callback != null) {
                    callback.onLoadFailed();
                    failCount++;
                    notifyLoadFailed();
                    pendingShow = false;
                }
                // Logged on every failure, whether retried or reported.
                Analytics.logEvent("ga_pv_task", "ga_ad_fail_" + analyticsTag, adUnit.platform, adUnit.ad_id, errorCode.code, errorCode.message);
            }

            @Override
            public void onAdClosed(AdConfigBean.AdConfig.AdUnit adUnit) {
                Logger.info("reward ad close, load next...");
                Analytics.logEvent("ga_pv_task", "ga_ad_close_" + analyticsTag, adUnit.platform, adUnit.ad_id);
                // A close without a reward sends nothing to the callback.
                if (rewarded) {
                    rewarded = false;
                    if (callback != null) {
                        callback.onSuccess();
                        failCount = 0;
                    }
                }
                // Every close starts loading the next ad, so a later showAd() can find one ready.
                loadAd();

            }
        };
        AdManager.getInstance().showPlacement(activity, placement, adListener);
    }

    public void setReadyListener(RewardReadyListener listener) {
        this.readyListener = listener;
    }

    /**
     * Always starts a fresh load rather than showing rewardedAd; the ad appears when onAdLoaded
     * sees pendingShow.
     */
    public void showAd(RewardCallback callback) {
        if (activity == null) {
            return;
        }
        this.callback = callback;
        // Counted as a chance on every call, even if no ad loads.
        AppUtil.reportAdPlacementChance(analyticsTag);
        Logger.debug("reward ad:" + (rewardedAd != null ? rewardedAd.toString() : "null"));

        Logger.info("reload reward ad");

        pendingShow = true;
        loadAd();
        activity.showProgress(R.string.ad_load_message);
        // The timeout is never cancelled, but it only acts for the latest showAd() call. If the ad
        // was shown first, pendingShow is already false and nothing is reported.
        final int requestId = ++showRequestId;
        activity.post(() -> {
            if (requestId == showRequestId) {
                onLoadTimeout();
            }
        }, 5000);
    }

    /**
     * Runs only for the latest showAd(). A failure already reported by onAdFailed, or an ad
     * already shown, has cleared pendingShow, so nothing is reported twice.
     */
    private void onLoadTimeout() {
        activity.dismissProgress();
        if (pendingShow && callback != null) {
            callback.onLoadFailed();
            failCount++;
            notifyLoadFailed();
        }
        pendingShow = false;
    }

    private void notifyLoadFailed() {
        // Example: three reported failures with no success between them bring failCount to 3,
        // which shows one toast and resets it to 0.
        if (failCount >= 3) {
            failCount = 0;
            ToastUtils.showToast(R.string.loads_ad_fail);
        }
    }

    public interface RewardCallback {
        void onSuccess();

        /**
         * No-op by default, so callers may implement only onSuccess.
         */
        default void onLoadFailed() {
        }
    }

    public interface RewardReadyListener {
        void onReady();
    }
}
