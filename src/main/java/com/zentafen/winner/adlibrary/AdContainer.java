/*
 * Defines a loaded ad that can be shown, placed as a View, hidden or destroyed.
 */
package com.zentafen.winner.adlibrary;

import android.app.Activity;
import android.view.View;

public interface AdContainer extends LoadedAd {
    void show(Activity activity);

    void destroy();

    boolean isLoaded();

    String getPlatform();

    String getAdId();

    View getView();

    void setVisibility(int visibility);
}
