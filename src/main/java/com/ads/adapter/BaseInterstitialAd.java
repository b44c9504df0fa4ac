/*
 * Supplies a default interstitial container whose only state is a package-visible shown flag set
 * by markShown or show. Visibility, view and destroy do nothing.
 */
package com.ads.adapter;

import android.app.Activity;
import android.view.View;

import com.zentafen.winner.adlibrary.AdContainer;

public class BaseInterstitialAd implements AdContainer {
    boolean shown = false;

    public void markShown() {
        shown = true;
    }

    @Override
    public void show(Activity activity) {
        markShown();
    }

    @Override
    public String getPlatform() {
        return "";
    }

    @Override
    public void setVisibility(int visibility) {

    }

    /**
     * Returns true only after show or markShown has run. Subclasses may override this to consult
     * their SDK instead.
     */
    @Override
    public boolean isLoaded() {
        return shown;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public void destroy() {

    }
}
