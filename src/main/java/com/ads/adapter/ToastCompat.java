package com.ads.adapter;

import android.content.Context;
import android.widget.Toast;

/**
 * Builds toasts from the application context, so a toast never holds on to an Activity.
 */
public class ToastCompat {

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context.getApplicationContext(), resId, duration);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
