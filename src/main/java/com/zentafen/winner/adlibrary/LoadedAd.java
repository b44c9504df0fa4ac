package com.zentafen.winner.adlibrary;

import android.view.View;

/**
 * A loaded ad as the placement loader caches it. Every AdContainer is one.
 */
public interface LoadedAd {
    View getView();

    void destroy();

    String getPlatform();

    /**
     * True once the ad has been shown or invalidated (see the AdContainer implementations).
     */
    boolean isLoaded();

    /**
     * A cached ad that was already shown or has been invalidated by its network must not be
     * offered again, so the loader requests a new one.
     */
    default boolean isExpired() {
        return isLoaded();
    }
}
