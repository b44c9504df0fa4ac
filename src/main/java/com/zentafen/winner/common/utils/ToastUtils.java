/*
 * Shows short or long toasts against the application context through ToastCompat. Both showToast
 * variants post the work to the main handler, so they can be called from any thread. showShort and
 * showLong build and show the toast on the calling thread, so they belong on the main thread.
 */
package com.zentafen.winner.common.utils;

import android.widget.Toast;

import com.ads.adapter.ToastCompat;
import com.zentafen.winner.common.AppGlobals;

public class ToastUtils {

    /**
     * Returns before the toast appears; the display runs later on the main looper.
     */
    public static void showToast(final int textId) {
        AppGlobals.getMainHandler().post(() -> showToastNow(textId));
    }

    private static void showToastNow(final int textId) {
        ToastCompat.makeText(
                AppGlobals.getApplication(),
                textId,
                Toast.LENGTH_SHORT
        ).show();
    }

    public static void showToast(final CharSequence tips) {
        AppGlobals.getMainHandler().post(() -> showToastNow(tips));
    }

    private static void showToastNow(CharSequence tips) {
        ToastCompat.makeText(
                AppGlobals.getApplication(),
                tips,
                Toast.LENGTH_SHORT
        ).show();
    }


    /**
     * Creates the toast directly, with no hop to the main handler.
     */
    public static void showShort(final int textId) {
        ToastCompat.makeText(
                AppGlobals.getApplication(),
                textId,
                Toast.LENGTH_SHORT
        ).show();
    }

    public static void showShort(final CharSequence tips) {
        ToastCompat.makeText(
                AppGlobals.getApplication(),
                tips,
                Toast.LENGTH_SHORT
        ).show();
    }


    /**
     * Uses LENGTH_LONG, unlike the other variants, which use LENGTH_SHORT.
     */
    public static void showLong(final CharSequence tips) {
        ToastCompat.makeText(
                AppGlobals.getApplication(),
                tips,
                Toast.LENGTH_LONG
        ).show();
    }

    public static void showLong(final int testId) {
        ToastCompat.makeText(
                AppGlobals.getApplication(),
                testId,
                Toast.LENGTH_LONG
        ).show();
    }
}
