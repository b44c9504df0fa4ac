// Stand-in for the Fyber offer wall SDK (logging, shrunk name): a(tag, message, error) logs an
// error.
package com.fyber.utils;

import android.util.Log;

public class FyberLogger {
    public static void a(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
