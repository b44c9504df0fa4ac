/*
 * Defines the default ad-network adapter, whose every load and show method immediately reports
 * AdError.NOT_IMPLEMENTED to the given listener instead of loading anything. Subclasses override
 * only the formats their SDK supports, so a caller can request any format from any adapter and
 * still get exactly one callback when that format is unsupported.
 */
package com.ads.adapter;

import android.app.Activity;
import android.content.Context;

import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.AdSize;
import com.zentafen.winner.adlibrary.internal.AdSource;
import com.zentafen.winner.adlibrary.internal.NativeType;

public abstract class BaseAdapter {
    public void loadBanner(Context context, String placementId, AdSize adSize, AdListener listener) {
        // Failure is reported synchronously, inside the call, before the method returns.
        listener.onAdFailed(AdError.NOT_IMPLEMENTED);
    }

    public void loadMrec(Context context, String placementId, AdSize adSize, NativeType nativeType, AdSource adSource, AdListener listener) {
        listener.onAdFailed(AdError.NOT_IMPLEMENTED);
    }

    public void loadInterstitial(Context context, String placementId, AdListener listener) {
        listener.onAdFailed(AdError.NOT_IMPLEMENTED);
    }

    public void loadRewardedVideo(Activity activity, String placementId, AdListener listener) {
        listener.onAdFailed(AdError.NOT_IMPLEMENTED);
    }

    /**
     * None of the adapters in this document overrides showInterstitial, so for them it always
     * fails here.
     */
    public void showInterstitial(Context context, String placementId, AdListener listener) {
        listener.onAdFailed(AdError.NOT_IMPLEMENTED);
    }

    public void loadNative(Context context, String placementId, AdSource adSource, AdListener listener) {
        listener.onAdFailed(AdError.NOT_IMPLEMENTED);
    }

    public void loadSplash(Context context, String placementId, AdSource adSource, AdListener listener) {
        listener.onAdFailed(AdError.NOT_IMPLEMENTED);
    }

    public void loadOfferwall(Context context, String placementId, AdListener listener) {
        listener.onAdFailed(AdError.NOT_IMPLEMENTED);
    }
}
