/*
 * Starts event tracking only in the app's main process and builds the attribute map of app,
 * device, network and user fields sent with reports. The main process is the one whose name, found
 * by matching this pid among running processes, equals the package name.
 */
package com.sylelix.innocommon.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.ads.adapter.Config;
import com.ads.adapter.EventManager;
import com.ads.adapter.ReportEvent;

import java.util.Map;
import java.util.WeakHashMap;

public class DeviceInfoCollector {

    public static void initAnalytics(Context context, ReportEvent event) {
        // A null process name fails the comparison, so tracking is then skipped.
        if (context.getApplicationInfo().packageName.equals(getProcessName(context.getApplicationContext()))) {
            startAnalytics(context, event, 0);
        }
    }

    public static void startAnalytics(Context context, ReportEvent event, int retryCount) {
        // Hands the event straight to EventManager.
        EventManager.getInstance().track(event);
    }

    public static Map collectDeviceInfo(Context context) {
        Map map = new WeakHashMap<String, String>();
        try {
            // Extra params go in first, so any of them sharing a key with the fixed entries below
            // are overwritten.
            if (Config.extraParams != null && Config.extraParams.size() > 0) {
                map.putAll(Config.extraParams);
            }
            map.put("@_app_version", DeviceUtils.getAppVersion(context));
            map.put("@_sdk_version", Config.sdkVersion);
            map.put("@_imei", DeviceUtils.getImei(context));
            map.put("@_android_id", DeviceUtils.getAndroidId(context));
            // If DeviceUtils.deviceInfo is null this throws, and the map is returned with only the
            // entries put before it.
            map.put("@_user_id", DeviceUtils.deviceInfo.userId);
            map.put("@_channel", DeviceUtils.deviceInfo.channel);
            map.put("@_brand", Build.BRAND);
            map.put("@_model", Build.MODEL);
            map.put("@_os_version", String.valueOf(Build.VERSION.SDK_INT));
            map.put("networkType", DeviceUtils.getNetworkType(context));
            map.put("ip", DeviceUtils.getIp(context));
            // Location is always sent as empty strings.
            map.put("lat", "");
            map.put("lng", "");
            map.put("carrier", DeviceUtils.getCarrier(context));
            map.put("vpnStatus", String.valueOf(DeviceUtils.isVpnActive()));
            map.put("language", DeviceUtils.getLanguage(context));
            map.put("capacity", DeviceUtils.getBatteryCapacity());
            map.put("available", DeviceUtils.getAvailableStorage());
            map.put("ram", String.valueOf(DeviceUtils.getTotalRam(context)));
            map.put("@_ac_openid", DeviceUtils.deviceInfo.openId);
            map.put("resolution", DeviceUtils.getResolution());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Returns the name of the running process with this pid, or null when ActivityManager is
     * unavailable or no entry matches.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
