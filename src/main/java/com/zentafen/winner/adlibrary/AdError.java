package com.zentafen.winner.adlibrary;

/**
 * AdError2 under the name the placement loader uses. The constants (UNIT_DISABLED, LOAD_TIMEOUT,
 * INTERNAL_ERROR, NOT_IMPLEMENTED, ...) are AdError2's own, reached through this name.
 */
public class AdError extends AdError2 {
    public AdError(int code, String message) {
        super(code, message);
    }
}
