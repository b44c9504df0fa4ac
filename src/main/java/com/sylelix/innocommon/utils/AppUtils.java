package com.sylelix.innocommon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.security.SecureRandom;
import java.util.List;

/**
 * Common helpers of the report SDK: its preferences, its log and a few calculations.
 */
public class AppUtils {
    private static final String TAG = "inno_report";
    private static final String PREFS = "inno_report";
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Set from TrackerConfig.isDebug by ReportSdk.init; turns on debug logs and full stack traces.
     */
    public static boolean loggingEnabled = false;

    /**
     * The SDK never lets an exception reach the app; it is logged here instead.
     */
    public static void handleException(Throwable e) {
        if (loggingEnabled) {
            Log.w(TAG, "report sdk error", e);
        } else {
            Log.w(TAG, "report sdk error: " + e);
        }
    }

    public static void logWarning(String msg) {
        Log.w(TAG, msg);
    }

    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    /**
     * Population variance; 0 for an empty list.
     */
    public static Double variance(List<Double> values) {
        if (values == null || values.isEmpty()) {
            return 0.0;
        }
        double sum = 0;
        for (Double v : values) {
            sum += v;
        }
        double mean = sum / values.size();
        double squares = 0;
        for (Double v : values) {
            squares += (v - mean) * (v - mean);
        }
        return squares / values.size();
    }

    /**
     * "" when nothing is stored under the key.
     */
    public static String getPreference(Context context, String key) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putPreference(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
