/*
 * Static helpers: the Android OS release string, and a long grouped by thousands, such as 1234567
 * as 1,234,567 in an English locale.
 */
package com.ads.adapter;

import android.os.Build;

import java.text.DecimalFormat;

public class DeviceInfo {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String formatNumber(long num) {
        return new DecimalFormat(",###").format(num);
    }
}
