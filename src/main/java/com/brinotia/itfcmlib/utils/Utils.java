/*
 * Push-side device checks that return a fallback of "" or false instead of throwing.
 */
package com.brinotia.itfcmlib.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

public class Utils {

    /**
     * The IMEI needs READ_PHONE_STATE and is not given to apps at all from Android 10, so this is
     * "" in most cases.
     */
    public static String getIMEI(Context context) {
        // Throwable is caught because getDeviceId can throw SecurityException from Android 10 even
        // with the permission, so any failure yields "".
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm != null ? tm.getDeviceId() : null;
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        // A null context reports notifications as off, which becomes open_notice false.
        if (context == null) {
            return false;
        }
        // This is the app-wide switch only; single notification channels are not checked.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
