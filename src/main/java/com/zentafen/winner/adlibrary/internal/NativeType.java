/*
 * Lists the native ad formats; fromString maps lowercase config names onto them.
 */
package com.zentafen.winner.adlibrary.internal;

public enum NativeType {
    NATIVE,
    NATIVE_BANNER,
    NATIVE_INT,
    NATIVE_REWARD;

    /**
     * Matching is exact and case-sensitive, any unknown name falls back to NATIVE, and a null name
     * throws.
     */
    public static NativeType fromString(String name) {
        if (name.equals("native")) {
            return NATIVE;
        } else if (name.equals("nativebanner")) {
            return NATIVE_BANNER;
        } else if (name.equals("nativeint")) {
            return NATIVE_INT;
        } else if (name.equals("nativereward")) {
            return NATIVE_REWARD;
        }

        return NATIVE;
    }
}
