package com.ads.adapter;

import android.view.View;

/**
 * BannerAdWrapper under the name the network providers use.
 */
public class BannerAd extends BannerAdWrapper {
    public BannerAd(View v, Object ad, String platform, String placementId) {
        super(v, ad, platform, placementId);
    }
}
