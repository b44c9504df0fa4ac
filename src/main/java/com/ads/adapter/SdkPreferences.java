/*
 * Holds one SharedPreferences file, opened in private mode by init, and offers typed getters and
 * setters. getInstance returns null until init has run, and each init replaces the instance.
 */
package com.ads.adapter;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkPreferences {
    private static SdkPreferences instance;
    private SharedPreferences prefs;

    private SdkPreferences(Context context) {
        prefs = context.getSharedPreferences("cmgame_sdk", Context.MODE_PRIVATE);

    }

    public long getLong(String key, long Default) {
        return prefs.getLong(key, Default);
    }

    public int getInt(String key, int Default) {
        return prefs.getInt(key, Default);
    }

    public String getString(String key, String Default) {
        return prefs.getString(key, Default);
    }

    public void putLong(String key, long value) {
        // Each put uses its own editor and apply, which updates memory at once and writes to disk
        // in the background.
        prefs.edit().putLong(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void init(Context context) {
        instance = new SdkPreferences(context);
    }

    public static SdkPreferences getInstance() {
        return instance;
    }
}
