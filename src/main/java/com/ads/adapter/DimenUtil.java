package com.ads.adapter;

import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.utils.DensityUtils;

/**
 * dp to px with the application context, for views drawn in code. The same conversion as the
 * top-level toPxInt and toPxFloat in DimenUtil.kt.
 */
public class DimenUtil {

    public static int toPxInt(int dp) {
        return DensityUtils.dp2px(AppGlobals.getApplication(), dp);
    }

    public static float toPxFloat(int dp) {
        return toPxInt(dp);
    }

    public static int dpToPx(int dp) {
        return toPxInt(dp);
    }

    public static int dpToPxInt(int dp) {
        return toPxInt(dp);
    }
}
