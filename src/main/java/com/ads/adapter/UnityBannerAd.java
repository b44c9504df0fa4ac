/*
 * Holds a Unity banner view and its placement so the caller can display it; show and visibility
 * are no-ops and isLoaded is always false.
 */
package com.ads.adapter;

import android.app.Activity;
import android.view.View;

import com.zentafen.winner.adlibrary.AdContainer;
import com.unity3d.services.banners.UnityBanners;

public class UnityBannerAd implements AdContainer {
    private View bannerView;
    private String placement;
    public UnityBannerAd(String placement, View banner) {
        this.placement = placement;
        this.bannerView = banner;
    }

    @Override
    public View getView() {
        return bannerView;
    }

    @Override
    public void show(Activity activity) {

    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void setVisibility(int v) {

    }

    @Override
    public String getPlatform() {
        return "unity";
    }

    @Override
    public void destroy() {
        // UnityBanners keeps a single static listener, so this call clears that shared listener
        // rather than one tied to this banner.
        UnityBanners.setBannerListener(null);
    }

    @Override
    public String getAdId() {
        return placement;
    }
}
