/*
 * Empty-string check delegated to Android's TextUtils; whitespace-only text counts as non-empty.
 */
package com.zentafen.winner.common.utils;

import android.text.TextUtils;

public class StringUtils {

    /**
     * True for null and "".
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
