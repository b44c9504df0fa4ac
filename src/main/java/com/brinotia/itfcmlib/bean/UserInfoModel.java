/*
 * Builds the whole updateuserinfo payload in the constructor from the "it_push" preferences, the
 * notification setting, the package info and the Build properties. The getters only hand back
 * those stored values.
 */
package com.brinotia.itfcmlib.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.brinotia.itfcmlib.utils.Utils;

import java.io.Serializable;

/**
 * What this device reports to the push gateway (updateuserinfo): the app id stored by
 * ITPushClient.init, the FCM token, the push channel, whether notifications are on, the app
 * version and the device's identifiers.
 */
public class UserInfoModel implements Serializable {
    public int app_id;
    public String device_token1;
    /**
     * The constructor never changes this, so every model reports the "fcm" channel.
     */
    public String channel = "fcm";
    public boolean open_notice;
    public String version;
    public DeviceInfo device_info;

    public UserInfoModel(Context context) {
        SharedPreferences sp = context.getSharedPreferences("it_push", Context.MODE_PRIVATE);
        // Before ITPushClient has stored an app id or a token, the model carries 0 and "" instead
        // of failing.
        app_id = sp.getInt("app_id", 0);
        device_token1 = sp.getString("token", "");
        open_notice = Utils.isNotificationEnabled(context);
        try {
            // The lookup is for the app's own package, so it should not fail; version falls back
            // to "".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }

        device_info = new DeviceInfo();
        device_info.setAndroid_id(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        device_info.setImei(Utils.getIMEI(context));
        device_info.setOs("android");
        device_info.setOs_device(Build.MANUFACTURER + " " + Build.MODEL);
        device_info.setOs_version(Build.VERSION.RELEASE);
        // sn carries the build fingerprint, which identifies the OS build and not a hardware
        // serial.
        device_info.setSn(Build.FINGERPRINT);
    }

    public int getApp_id() {
        return app_id;
    }

    public String getDevice_token1() {
        return device_token1;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isOpen_notice() {
        return open_notice;
    }

    public String getVersion() {
        return version;
    }
}
