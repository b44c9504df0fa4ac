package com.sylelix.innocommon.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;
import androidx.core.os.ConfigurationCompat;

import com.ads.adapter.ReportCore;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts added to every report, and the report session's identity.
 */
public class DeviceUtils {

    /**
     * Identity attached to every report; set when the report session starts (ReportCore.start).
     */
    public static Info deviceInfo;

    /**
     * The report session, shared by ReportSdk.init and setCategory.
     */
    public static ReportCore tracker;

    /**
     * Who the reports come from: the app's cid, its channel, this install's open id and the
     * signed-in user (one per process).
     */
    public static class Info {
        public static String userId;
        public String channel;
        public String openId;
        protected String cid;

        public String getCid() {
            return cid;
        }
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Needs READ_PHONE_STATE and is not given to apps at all from Android 10, so "" in most cases.
     */
    public static String getImei(Context context) {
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

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * "wifi", "mobile", "ethernet", "other" or "none".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            default:
                return "other";
        }
    }

    /**
     * The device's first non-loopback IPv4 address, "" when it has none.
     */
    public static String getIp(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            AppUtils.handleException(e);
        }
        return "";
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm != null ? tm.getNetworkOperatorName() : null;
        return name == null ? "" : name;
    }

    /**
     * A VPN shows as an interface that is up and named tun*, ppp* or pptp*.
     */
    public static boolean isVpnActive() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = ni.getName();
                if (ni.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (Throwable e) {
            AppUtils.handleException(e);
        }
        return false;
    }

    public static String getLanguage(Context context) {
        return ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0).toLanguageTag();
    }

    /**
     * Design capacity of the battery in mAh, "" when the kernel does not expose it.
     */
    public static String getBatteryCapacity() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/power_supply/battery/charge_full_design"))) {
            String line = reader.readLine();
            if (line != null) {
                return String.valueOf(Long.parseLong(line.trim()) / 1000);
            }
        } catch (Throwable e) {
            // not exposed on this device
        }
        return "";
    }

    /**
     * Free bytes in the app data partition.
     */
    public static String getAvailableStorage() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return String.valueOf(stat.getAvailableBytes());
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Total RAM in bytes.
     */
    public static long getTotalRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * Screen size in pixels, "width*height".
     */
    public static String getResolution() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
