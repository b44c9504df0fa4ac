package com.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Window helpers: dimming the activity behind a popup, and dp to px.
 */
public class WindowUtils {

    /**
     * 1.0 is fully opaque; smaller values dim the activity, for example 0.3 while a popup shows.
     */
    public static void setWindowAlpha(float alpha, Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public static void setBackgroundAlpha(float alpha, Activity activity) {
        setWindowAlpha(alpha, activity);
    }

    public static int dpToPx(Context context, float dp) {
        return com.zentafen.winner.common.utils.DensityUtils.dp2px(context, dp);
    }
}
