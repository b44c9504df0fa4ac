/*
 * Holds an already-loaded banner or native ad view together with the SDK object behind it. The
 * rest of the library can then attach, size and dispose of the ad without knowing which network
 * produced it. Teardown and sizing branch on the runtime type of the stored ad: Facebook Ad
 * objects and Mintegral banner views are handled, other types are left alone, and show does
 * nothing.
 */
package com.ads.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.zentafen.winner.adlibrary.AdContainer;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.R;
import com.mintegral.msdk.out.MTGBannerView;

public class BannerAdWrapper implements AdContainer {
    /**
     * Untyped SDK object whose runtime class decides what destroy, isLoaded and setVisibility do.
     */
    private Object ad;
    private View view;
    private String platform;
    private String placementId;

    public BannerAdWrapper(View v, Object ad, String platform, String placementId) {
        this.view = v;
        this.ad = ad;
        this.platform = platform;
        this.placementId = placementId;
    }

    @Override
    public void destroy() {
        if (ad == null) return;
        // Facebook ads are destroyed before their listener references are cleared, and the return
        // keeps the Mintegral branch from running.
        if (ad instanceof Ad) {
            ((Ad)ad).destroy();
            if (ad instanceof NativeAdBase) {
                ((NativeAdBase) ad).setAdListener(null);
            }
            if (ad instanceof com.facebook.ads.AdView) {
                ((com.facebook.ads.AdView) ad).setAdListener(null);
            }
            return;
        }
        if (ad instanceof MTGBannerView) {
            ((MTGBannerView) ad).release();
            return;
        }
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public void show(Activity activity) {

    }

    @Override
    public boolean isLoaded() {
        // Reports true when there is no SDK object or a Facebook ad has been invalidated; every
        // other ad type reports false.
        if (ad == null) return true;
        if (ad instanceof Ad) {
            return ((Ad) ad).isAdInvalidated();
        }
        return false;
    }

    @Override
    public String getAdId() {
        return placementId;
    }

    /*
     * For native ads, a value of 150 or more resizes the media container:
     * full width, height of (value - 100) dp, capped at the cover image height for image ads.
     */
    @Override
    public void setVisibility(int v) {
        if (ad == null) return;
        // The view must contain native_ad_media_container with RelativeLayout params, or the
        // lookup or cast below fails. For example, v = 250 asks for 150 dp, and that size is
        // clamped to the cover image height only for image creatives.
        if (v >= 150 && ad instanceof NativeAd) {
            View adMediaContainer = view.findViewById(R.id.native_ad_media_container);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adMediaContainer.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            NativeAd nativeAd = (NativeAd) ad;

            params.height = DensityUtils.dpToPx(AdManager.getInstance().getContext(), v - 100);
            if (nativeAd.getAdCoverImage() != null) {
                int adCoverHeight = nativeAd.getAdCoverImage().getHeight();
                if (nativeAd.getAdCreativeType() == NativeAd.AdCreativeType.IMAGE) {
                    if (params.height > adCoverHeight) {
                        params.height = adCoverHeight;
                    }
                }
            }
            adMediaContainer.setLayoutParams(params);
        }
    }
}
