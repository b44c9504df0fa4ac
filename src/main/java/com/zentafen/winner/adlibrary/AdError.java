/*
 * Ad failure reasons as code and message pairs, with shared instances for common causes; callers
 * can also build their own.
 */
package com.zentafen.winner.adlibrary;

public class AdError {
    public static AdError UNIT_DISABLED = new AdError(0, "unit disabled");
    public static AdError LOAD_TIMEOUT = new AdError(1, "load timeout");
    /**
     * LOAD_TIMEOUT and NO_FILL share code 1, so tell them apart by instance or message, not by
     * code.
     */
    public static AdError NO_FILL = new AdError(1, "no fill");
    public static AdError INTERNAL_ERROR = new AdError(2, "internal error");
    /**
     * INTERNAL_ERROR and AD_ID_ERROR share code 2 as well.
     */
    public static AdError AD_ID_ERROR = new AdError(2, "ad id error");
    public static AdError NOT_INITIALIZED = new AdError(3, "not initialized");
    public static AdError NOT_IMPLEMENTED = new AdError(4, "not implemented");
    /**
     * Codes 5 to 7 name the ad network that failed, not the cause.
     */
    public static AdError MINTEGRAL_ERROR = new AdError(5, "Mintegral");
    public static AdError SMAATO_ERROR = new AdError(6, "smaato");
    public static AdError CHARTBOOST_ERROR = new AdError(7, "chartboost");
    public static AdError CONTEXT_REQUIRED = new AdError(8, "context required");
    public static AdError ACTIVITY_REQUIRED = new AdError(9, "activity required");

    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
