package com.zentafen.winner.strategy;

import com.zentafen.winner.adlibrary.AdManager;

/**
 * Releases the ad requests of the home screen when it goes away.
 */
public class AdRequestManager {
    private static final AdRequestManager INSTANCE = new AdRequestManager();

    private AdRequestManager() {
    }

    public static AdRequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * Destroys the cached placement ads and forgets the current activity (AdManager.release).
     */
    public void release() {
        AdManager.getInstance().release();
    }
}
