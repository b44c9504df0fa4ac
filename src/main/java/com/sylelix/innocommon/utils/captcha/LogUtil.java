package com.sylelix.innocommon.utils.captcha;

import android.util.Log;

import com.sylelix.innocommon.utils.AppUtils;

/**
 * Debug log of the report pipeline, written only while the SDK's logging is on.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        if (AppUtils.loggingEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
