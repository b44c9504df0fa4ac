// Stand-in for SafeDK's brand-safety hook (not served by any registry here). SafeDK only watches the
// intent for ad clicks; the caller starts it itself, so nothing is done here.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

public class BrandSafetyUtils {
    public static void detectAdClick(Intent intent, String sdkPackage) {
    }
}
