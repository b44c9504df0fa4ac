package com.zentafen.winner.adlibrary;

public class AdError2 {
    public static AdError2 UNIT_DISABLED = new AdError2(0, "unit disabled");
    public static AdError2 LOAD_TIMEOUT = new AdError2(1, "load timeout");
    public static AdError2 NO_FILL = new AdError2(1, "no fill");
    public static AdError2 INTERNAL_ERROR = new AdError2(2, "internal error");
    public static AdError2 AD_ID_ERROR = new AdError2(2, "ad id error");
    public static AdError2 NOT_INITIALIZED = new AdError2(3, "not initialized");
    public static AdError2 NOT_IMPLEMENTED = new AdError2(4, "not implemented");
    public static AdError2 MINTEGRAL_ERROR = new AdError2(5, "Mintegral");
    public static AdError2 SMAATO_ERROR = new AdError2(6, "smaato");
    public static AdError2 CHARTBOOST_ERROR = new AdError2(7, "chartboost");
    public static AdError2 CONTEXT_REQUIRED = new AdError2(8, "context required");
    public static AdError2 ACTIVITY_REQUIRED = new AdError2(9, "activity required");

    public int code;
    public String message;

    public AdError2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
