package com.zentafen.winner.common.utils;

/**
 * Another name for PrefsStore; get() is getInstance().
 */
public class SharedPreferencesUtil {

    public static PrefsStore get() {
        return PrefsStore.getInstance();
    }
}
