/*
 * Minimal AdContainer whose only state is a ready flag: show or load sets the flag and isLoaded
 * reports it. View, platform, id, visibility and destroy do nothing or return null.
 */
package com.ads.adapter;

import android.app.Activity;
import android.view.View;

import com.zentafen.winner.adlibrary.AdContainer;
import com.zentafen.winner.adlibrary.AdManager;

public class DefaultAd implements AdContainer {
    protected boolean ready = false;
    @Override
    public void show(Activity activity) {
        this.ready = true;
    }

    /**
     * Calls show with AdManager's current activity, so a subclass that overrides show runs its own
     * display here.
     */
    public void load() {
        show(AdManager.getInstance().getActivity());
    }

    @Override
    public boolean isLoaded() {
        return this.ready;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public String getPlatform() {
        return null;
    }

    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public void setVisibility(int v) {

    }

    @Override
    public void destroy() {

    }
}
