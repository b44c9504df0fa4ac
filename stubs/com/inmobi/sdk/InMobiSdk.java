// Stand-in for the InMobi SDK (the SDK entry point): init always succeeds, its
// callback (with no error) posted to the main looper.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class InMobiSdk {
    public enum LogLevel { DEBUG, ERROR }

    public static void setLogLevel(LogLevel level) {
    }

    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(null));
    }
}
