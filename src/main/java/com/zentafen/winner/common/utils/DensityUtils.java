/*
 * Each overload ends in dp2px(Context, float), which multiplies by the display density and adds
 * 0.5 before the int cast. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px;
 * screen width and height come straight from the display metrics.
 */
package com.zentafen.winner.common.utils;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.zentafen.winner.common.AppGlobals;

/**
 * dp to px and screen size. Conversions round to the nearest pixel; the forms without a Context use
 * the application's display metrics.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // For negative input the cast truncates toward zero: -1.6 dp at density 1 gives -1.1, then
        // -1.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dp2px(float dp) {
        return dp2px(AppGlobals.getApplication(), dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(int dp) {
        return dp2px(AppGlobals.getApplication(), dp);
    }

    public static int dp(Application application, float dp) {
        return dp2px(application, dp);
    }

    /**
     * The pixel values follow the resources' current configuration, so width and height swap when
     * the orientation changes.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
