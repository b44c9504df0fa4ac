/*
 * Delegates to GuidUtils.getGuid, so it gives the same guid and fallbacks.
 */
package com.ads.adapter;

import android.content.Context;

/**
 * Same guid as GuidUtils.
 */
public class GuidProvider {
    public static String getGuid(Context context) {
        return GuidUtils.getGuid(context);
    }
}
