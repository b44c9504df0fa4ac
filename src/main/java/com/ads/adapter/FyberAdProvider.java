/*
 * Adapts the Fyber Inneractive SDK to BaseAdapter for banners, interstitials and rewarded videos,
 * while loadMrec does nothing. Each load creates an ad spot, adds a unit controller, and sends a
 * request with muted video and empty user params. On failure, the spot's RequestListener reports
 * the error code's ordinal. On success it hands the caller a library unit and attaches an events
 * listener to the selected controller. That listener forwards impressions and clicks to the
 * caller's AdListener, and the fullscreen paths also forward display errors and dismissals.
 */
package com.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUserConfig;
import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.AdSize;
import com.zentafen.winner.adlibrary.R;
import com.zentafen.winner.adlibrary.internal.AdLogger;
import com.zentafen.winner.adlibrary.internal.AdSource;
import com.zentafen.winner.adlibrary.internal.NativeType;

public class FyberAdProvider extends BaseAdapter {
    @Override
    public void loadBanner(Context context, String placementId, AdSize adSize, final AdListener listener) {
        // A fresh spot is created for each call, so each banner load has its own request and
        // listener.
        final InneractiveAdSpot bannerSpot = InneractiveAdSpotManager.get().createSpot();
        bannerSpot.addUnitController(new InneractiveAdViewUnitController());
        // Create a request for the ad spot
        InneractiveAdRequest request = new InneractiveAdRequest(placementId);
        // Pass user parameters as an InneractiveUserConfig object
        request.setUserParams(new InneractiveUserConfig());
        request.setMuteVideo(true);
        // Send ad spot request
        bannerSpot.requestAd(request);
        AdLogger.info("fyber banner load " + placementId);
        bannerSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot,
                                                     InneractiveErrorCode errorCode) {
                AdLogger.info("Failed loading Square! with error: " + errorCode);
                // The error enum's ordinal becomes the AdError code, and the message is fixed.
                listener.onAdFailed(new AdError(errorCode.ordinal(), "fyber ad failed"));
            }

            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
                AdLogger.info("Succeed loading Square! onInneractiveSuccessfulAdRequest");

                // A success for any spot other than this one is ignored, so each callback
                // completes only its own banner.
                if (adSpot != bannerSpot) {
                    AdLogger.debug("Wrong Banner Spot: Received - " + adSpot + ", Actual - " + bannerSpot);
                    return;
                }
                // Get the controller selected (in this case, it is a banner controller, of the type InneractiveAdViewUnitController)
                InneractiveAdViewUnitController bannerController = (InneractiveAdViewUnitController) bannerSpot.getSelectedUnitController();
                // Without a selected controller the method returns, and the caller gets neither a
                // banner nor a failure.
                if (bannerController == null)
                    return;
                // Add a listener to the controller
                bannerController.setEventsListener(new InneractiveAdViewEventsListener() {
                    @Override
                    public void onAdImpression(InneractiveAdSpot adSpot) {
                        listener.onAdDisplayed("fyber");
                    }

                    @Override
                    public void onAdClicked(InneractiveAdSpot adSpot) {
                        AdLogger.info("onAdClicked");
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
                        AdLogger.info("onAdWillCloseInternalBrowser");
                    }

                    @Override
                    public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
                        AdLogger.info("onAdWillOpenExternalApp");
                    }

                    @Override
                    public void onAdEnteredErrorState(InneractiveAdSpot adSpot, InneractiveUnitController.AdDisplayError error) {
                        AdLogger.info("onAdEnteredErrorState");
                    }

                    @Override
                    public void onAdExpanded(InneractiveAdSpot adSpot) {

                    }

                    @Override
                    public void onAdResized(InneractiveAdSpot adSpot) {

                    }

                    @Override
                    public void onAdCollapsed(InneractiveAdSpot adSpot) {

                    }

                });

                AdLogger.info("onAdImpression");
                // The banner is delivered only when the spot reports ready. A container layout is
                // inflated, and the controller binds the ad into its bannerView child. That child,
                // not the inflated root, is wrapped in a BannerAd with no SDK ad object.
                if (bannerSpot.isReady()) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View bannerContainer = inflater.inflate(R.layout.fyber_banner_container, null, false);
                    ViewGroup parentView = bannerContainer.findViewById(R.id.bannerView);
                    // Bind the ad to the ViewGroup.
                    bannerController.bindView(parentView);
                    BannerAd bannerAd = new BannerAd(parentView, null, "fyber", placementId);
                    listener.onAdLoaded(bannerAd);
                }

            }

        });

    }

    @Override
    public void loadInterstitial(Context context, String placementId, AdListener listener) {
        InneractiveAdSpot fullscrenSpot = InneractiveAdSpotManager.get().createSpot();
        fullscrenSpot.addUnitController(new InneractiveFullscreenUnitController());
        InneractiveAdRequest request = new InneractiveAdRequest(placementId);
        request.setUserParams(new InneractiveUserConfig());
        request.setMuteVideo(true);
        fullscrenSpot.requestAd(request);
        fullscrenSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
                // The caller receives the unit before the events listener is attached. If no
                // controller was selected, the caller still holds the unit but gets no impression,
                // click or dismiss events.
                FyberInterstitialAd interstitialAd = new FyberInterstitialAd(adSpot);
                listener.onAdLoaded(interstitialAd);
                InneractiveFullscreenUnitController fullscreenController
                        = (InneractiveFullscreenUnitController) fullscrenSpot.getSelectedUnitController();
                if (fullscreenController == null)
                    return;
                fullscreenController.setEventsListener(new InneractiveFullscreenAdEventsListener() {
                    @Override
                    public void onAdImpression(InneractiveAdSpot adSpot) {
                        listener.onAdDisplayed("fyber");
                    }

                    @Override
                    public void onAdClicked(InneractiveAdSpot adSpot) {
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {

                    }

                    @Override
                    public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {

                    }

                    @Override
                    public void onAdEnteredErrorState(InneractiveAdSpot adSpot, InneractiveUnitController.AdDisplayError error) {
                        // Display errors use the fixed code 2001 together with the SDK's message.
                        listener.onAdFailed(new AdError(2001, error.getMessage()));
                    }

                    @Override
                    public void onAdDismissed(InneractiveAdSpot adSpot) {
                        // Dismissal reports the close first and then destroys the
                        // FyberInterstitialAd created on success.
                        listener.onAdClosed();
                        interstitialAd.destroy();
                    }


                });
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot,
                                                     InneractiveErrorCode errorCode) {
                AdLogger.info("Failed loading fullscreen ad! with error: " + errorCode);
                listener.onAdFailed(new AdError(errorCode.ordinal(), "fyber ad failed"));
            }
        });

    }

    @Override
    public void loadRewardedVideo(Activity activity, String placementId, AdListener listener) {
        InneractiveAdSpot rewardSpot = InneractiveAdSpotManager.get().createSpot();
        // The rewarded listener goes on the controller before the controller is added to the spot.
        // The request listener is set before requestAd is called at the end of the method.
        InneractiveFullscreenUnitController fullscreenUnitController = new InneractiveFullscreenUnitController();
        // Reward events are routed to notifyRewarded, separately from the events listener attached
        // after loading.
        fullscreenUnitController.setRewardedListener(adSpot -> notifyRewarded(listener, adSpot));
        InneractiveAdRequest request = new InneractiveAdRequest(placementId);
        request.setUserParams(new InneractiveUserConfig());
        rewardSpot.addUnitController(fullscreenUnitController);
        request.setMuteVideo(true);
        rewardSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
                // As with interstitials, the unit reaches the caller before events are wired, and
                // a missing controller leaves it without event callbacks.
                FyberRewardAd rewardAd = new FyberRewardAd(adSpot);
                listener.onAdLoaded(rewardAd);
                InneractiveFullscreenUnitController fullscreenController
                        = (InneractiveFullscreenUnitController) rewardSpot.getSelectedUnitController();
                if (fullscreenController == null)
                    return;
                fullscreenController.setEventsListener(new InneractiveFullscreenAdEventsListener() {
                    @Override
                    public void onAdImpression(InneractiveAdSpot adSpot) {
                        listener.onAdDisplayed("fyber");
                    }

                    @Override
                    public void onAdClicked(InneractiveAdSpot adSpot) {
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {

                    }

                    @Override
                    public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {

                    }

                    @Override
                    public void onAdEnteredErrorState(InneractiveAdSpot adSpot, InneractiveUnitController.AdDisplayError error) {
                        // Display errors reuse the fixed code 2001 with the SDK's message.
                        listener.onAdFailed(new AdError(2001, error.getMessage()));
                    }

                    @Override
                    public void onAdDismissed(InneractiveAdSpot adSpot) {
                        listener.onAdClosed();
                        // Dismissal reports the close and then destroys the FyberRewardAd created
                        // on success. The reward itself comes only through notifyRewarded.
                        rewardAd.destroy();
                    }


                });
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot,
                                                     InneractiveErrorCode errorCode) {
                AdLogger.info("Failed loading fullscreen ad! with error: " + errorCode);
                listener.onAdFailed(new AdError(errorCode.ordinal(), "fyber ad failed"));
            }
        });
        rewardSpot.requestAd(request);
    }

    /**
     * Logs the reward and passes it to the caller. This runs independently of the dismiss
     * handling.
     */
    private static void notifyRewarded(AdListener listener, InneractiveAdSpot rewardedSpot) {
        AdLogger.debug("fyber reward ad rewarded");
        listener.onRewardEarned();
    }

    /**
     * Returns without calling the listener, so the caller gets neither a load nor a failure.
     */
    @Override
    public void loadMrec(Context context, String placement, AdSize adSize, NativeType nativeType, AdSource source, AdListener listener) {
        //暂不支持Mrec
    }
}
