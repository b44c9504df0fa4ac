/*
 * Logs without any switch; String.valueOf turns a null msg into "null".
 */
package com.sylelix.innocommon.utils.captcha;

import android.util.Log;

public class DebugLog {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
