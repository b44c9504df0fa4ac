/*
 * Fetches the ad configuration from the server and applies it. fetchRemoteConfig sends the app
 * version code, the current config's file_version and the numeric user id. On success, saveConfig
 * installs the new config in AdConfigManager, tells AdManager and the exit-ad strategy to reload,
 * writes it to "ad_config.json" for the next loadConfig, and logs an analytics event.
 * scheduleUpdates registers a repeating wake-up alarm whose period comes from the current config's
 * update_interval, then fetches once immediately. Error code 9029 is logged as "no change" and is
 * not reported to analytics.
 */
package com.zentafen.winner.adlibrary.config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ads.adapter.Analytics;
import com.ads.adapter.ExitAdStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.internal.AdLogger;
import com.zentafen.winner.common.bean.AdConfigBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.http.ApiException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.WeakHashMap;

public class AdConfigUpdater {
    private AdConfigUpdater() {
    }

    public static AdConfigUpdater getInstance() {
        return ConfigUpdaterHolder.INSTANCE;
    }

    private static class ConfigUpdaterHolder {
        public static AdConfigUpdater INSTANCE = new AdConfigUpdater();
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        int versionCode = 0;
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public void fetchRemoteConfig(Context context) {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("module_id", 1);
        params.put("pkg_ver", getVersionCode(context));
        // Sends the version already held, so the server can compare; error 9029 is what
        // handleUpdateError logs as no change.
        params.put("file_version", AdConfigManager.getInstance().getAdConfig().file_version);
        // Stays 0 when the user id is missing or not a number, because any parse failure is
        // swallowed.
        long userId = 0;
        try {
            userId = Long.parseLong(AdManager.getInstance().getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("user_id", userId);
        ApiClient.getApi().getAdConfig(params)
                .onSuccess(bean -> saveConfig(context, bean))
                .onFailure(e -> handleUpdateError(e))
                .execute();
    }

    /**
     * Runs as the success callback. The config is installed and its consumers refreshed before the
     * file write, so a failed write still leaves the new config active in memory, only not
     * persisted.
     */
    private static void saveConfig(Context context, AdConfigBean bean) throws Exception {
        Gson gsonPretty = new GsonBuilder()
                .setPrettyPrinting()
                .serializeNulls()
                .create();

        // Pretty-printed with nulls kept, so the saved file lists every field of the same type
        // that loadConfig parses back.
        String json = gsonPretty.toJson(bean.advertising_config, bean.advertising_config.getClass());
        AdConfigManager.getInstance().setAdConfig(bean.advertising_config);
        AdManager.getInstance().refreshConfig();
        // the shell preloads its exit ad at start, which may come before this config
        ExitAdStrategy.INSTANCE.loadAd();

        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any previous file rather than appending to it.
            fos = context.openFileOutput("ad_config.json", Context.MODE_PRIVATE);
            fos.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // way "1" marks a successful fetch; handleUpdateError sends way "2" for failures.
        WeakHashMap<String, String> param = new WeakHashMap<>();
        param.put("way", "1");
        param.put("value", "2");
        Analytics.logEvent("ga_newconfig_get", param);
        AdLogger.error("update ad config: success");
    }

    private static void handleUpdateError(ApiException e) throws Exception {
        if (e.getCode() == 9029) {
            AdLogger.error("update ad config: no change");
        } else {
            WeakHashMap<String, String> param = new WeakHashMap<>();
            param.put("way", "2");
            param.put("value", "2");
            Analytics.logEvent("ga_newconfig_get", param);
            AdLogger.errorWithCause(String.format("update ad config failed: %d, %s", e.getCode(), e.getMsg()), e);
        }
    }

    public void refresh(Context context) {
        fetchRemoteConfig(context);
    }

    public void scheduleUpdates(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("ACTION_UPDATE_CONFIG");
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so
        // scheduling again replaces the alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Converts seconds to milliseconds; for example, an update_interval of 3600 gives
        // 3,600,000 ms, and the first alarm fires one interval from now. The interval read here
        // stays in effect until scheduleUpdates runs again.
        long interval = AdConfigManager.getInstance().getAdConfig().getUpdate_interval() * 1000L;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Set the alarm
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pendingIntent);
        // Fetches at once instead of waiting for the first alarm.
        refresh(context);
    }
}
