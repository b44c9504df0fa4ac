package com.ads.adapter;

import android.content.Context;

/**
 * dp to px for the ad views; the same conversion as common.utils.DensityUtils.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return com.zentafen.winner.common.utils.DensityUtils.dp2px(context, dp);
    }
}
