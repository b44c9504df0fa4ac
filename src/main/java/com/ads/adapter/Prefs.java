/*
 * Static shortcuts to the SdkPreferences singleton. SdkPreferences.init must run first, because
 * until then getInstance returns null and every call here throws a NullPointerException.
 */
package com.ads.adapter;

public final class Prefs {

    public static String getString(String key, String Default) {
        return SdkPreferences.getInstance().getString(key, Default);
    }

    public static void putString(String key, String value) {
        SdkPreferences.getInstance().putString(key, value);
    }

    public static int getInt(String key, int Default) {
        return SdkPreferences.getInstance().getInt(key, Default);
    }

    public static void putInt(String key, int value) {
        SdkPreferences.getInstance().putInt(key, value);
    }

    /**
     * Writes go through apply in SdkPreferences, so reads see them at once.
     */
    public static void putLong(String key, long value) {
        SdkPreferences.getInstance().putLong(key, value);
    }

    public static long getLong(String key, long Default) {
        return SdkPreferences.getInstance().getLong(key, Default);
    }
}
