/*
 * Wraps a Pangle feed ad and the view rendered for it, so it can be placed like other containers;
 * the platform key is fixed to "pangle". Showing, visibility and destroy do nothing, destroy does
 * not release the feed ad, and isLoaded is fixed at false.
 */
package com.ads.adapter;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.zentafen.winner.adlibrary.AdContainer;

public class PangleFeedAd implements AdContainer {
    private View view;
    private String placement;
    private TTFeedAd feedAd;
    public PangleFeedAd(View v, TTFeedAd ad, String placement) {
        view = v;
        feedAd = ad;
        this.placement = placement;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getPlatform() {
        return "pangle";
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getAdId() {
        return placement;
    }

    @Override
    public void setVisibility(int v) {

    }

    @Override
    public void show(Activity activity) {

    }
}
