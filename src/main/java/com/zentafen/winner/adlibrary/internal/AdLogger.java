/*
 * Provides a static logging gate over android.util.Log with the tag "AdLog". Every method writes
 * only after setEnabled(true), and logging is off by default. The varargs variants run
 * String.format before the gate is checked, so formatting cost and format errors occur even when
 * logging is off.
 */
package com.zentafen.winner.adlibrary.internal;

import android.util.Log;

public class AdLogger {
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        AdLogger.enabled = enabled;
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void debugFormat(String fmt, Object... args) {
        debug(String.format(fmt, args));
    }

    /**
     * Chosen only when extra arguments are passed; a call with a lone String resolves to
     * debug(String) and is logged without formatting.
     */
    public static void debug(String fmt, Object... args) {
        debugFormat(fmt, args);
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }

    public static void errorWithCause(String msg, Throwable e) {
        if (enabled) {
            Log.e(TAG, msg, e);
        }
    }

    public static void errorFormat(String fmt, Object... args) {
        error(String.format(fmt, args));
    }

    public static void error(String fmt, Object... args) {
        errorFormat(fmt, args);
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void infoFormat(String fmt, Object... args) {
        info(String.format(fmt, args));
    }

    public static void info(String fmt, Object... args) {
        infoFormat(fmt, args);
    }

    private static final String TAG = "AdLog";
}
