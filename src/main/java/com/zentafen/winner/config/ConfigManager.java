/*
 * getAppConfig and getNotificationConfig load their bean once, under the instance lock, through
 * read, which falls back to the defaults when there is no application, no file, an empty file or a
 * parse failure. refresh sends each bean's module_id, file_version, the app version code and the
 * user id to the server. A JSON answer goes to save, which replaces the cached bean and writes the
 * received element to the bean's fileName; failures go to onFetchError.
 */
package com.zentafen.winner.config;

import com.zentafen.winner.BuildConfig;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.bean.ConfigBean;
import com.zentafen.winner.common.bean.NotificationConfig;
import com.zentafen.winner.common.bean.TokenBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.http.ApiException;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.WeakHashMap;

/**
 * Remote app config (module 4) and notification config (module 6). Each starts from the bean
 * defaults, then from the copy the last fetch stored in its fileName, then from the server. The
 * server answers 9029 when the file_version sent is current.
 */
public class ConfigManager {

    private static final String TAG = "ConfigManager";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * One Gson is shared; it is used from save and from read, both of which run under the instance
     * lock.
     */
    private final Gson gson = new Gson();

    /**
     * Null until the first getter call, then only replaced as a whole, by save.
     */
    private ConfigBean.AppConfig appConfig;
    private NotificationConfig notificationConfig;

    private ConfigManager() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that thread-safe.
     */
    public static ConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final ConfigManager INSTANCE = new ConfigManager();
    }

    public ConfigBean.AppConfig getConfig() {
        return getAppConfig();
    }

    public ConfigBean.AppConfig getHomeConfigs() {
        return getAppConfig();
    }

    public synchronized ConfigBean.AppConfig getAppConfig() {
        if (appConfig == null) {
            ConfigBean.AppConfig defaults = new ConfigBean.AppConfig();
            appConfig = read(defaults.fileName, ConfigBean.AppConfig.class, defaults);
        }
        return appConfig;
    }

    public synchronized NotificationConfig getNotificationConfig() {
        if (notificationConfig == null) {
            NotificationConfig defaults = new NotificationConfig();
            notificationConfig = read(defaults.fileName, NotificationConfig.class, defaults);
        }
        return notificationConfig;
    }

    /**
     * Asks the server for newer app and notification configs; each one that arrives replaces the
     * one in use and is stored for the next start.
     */
    public void refresh(Context context) {
        // The getters load the stored or default bean first, so the file_version sent is the one
        // in use; the two configs go out as separate requests.
        fetch(context, getAppConfig(), "app_config");
        fetch(context, getNotificationConfig(), "notification_config");
    }

    private void fetch(Context context, ConfigBean.BaseConfig current, String key) {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("module_id", current.module_id);
        params.put("pkg_ver", BuildConfig.VERSION_CODE);
        params.put("file_version", current.file_version);
        TokenBean token = PrefsStore.getInstance().getToken();
        // With no stored token an empty user id is sent.
        params.put("user_id", token == null ? "" : token.getUser_id());
        // onSuccess gets the whole JSON answer; save picks out the field named by key.
        ApiClient.getApi().getConfig(params)
                .onSuccess(json -> save(context, json, key, current.fileName))
                .onError(e -> onFetchError(key, e))
                .execute();
    }

    private synchronized void save(Context context, JsonObject json, String key, String fileName) {
        JsonElement element = json.get(key);
        // An answer without that field, or with a non-object value, leaves both the cached bean
        // and the stored file unchanged.
        if (element == null || !element.isJsonObject()) {
            return;
        }
        // Any key other than "app_config" is treated as the notification config, so the key alone
        // decides which bean is replaced.
        if ("app_config".equals(key)) {
            // The cache is replaced before the write, so if writing fails the new bean is used for
            // this run but the next start reads the older file.
            appConfig = gson.fromJson(element, ConfigBean.AppConfig.class);
        } else {
            notificationConfig = gson.fromJson(element, NotificationConfig.class);
        }
        // openFileOutput writes into getFilesDir, the folder read looks in; MODE_PRIVATE replaces
        // any earlier content.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(element.toString().getBytes(UTF_8));
        } catch (IOException e) {
            Logger.error(TAG, "save " + fileName, e);
        }
        Logger.debug(TAG, "updated " + key);
    }

    private static void onFetchError(String key, ApiException e) {
        // 9029: the copy in use is already the newest
        if (e.getCode() != 9029) {
            Logger.error(TAG, "update " + key + " failed: " + e.getCode() + " " + e.getMsg());
        }
    }

    private <T> T read(String fileName, Class<T> type, T defaults) {
        Context context = AppGlobals.getApplication();
        // The defaults returned here are cached by the getter, so the file is not read later in
        // this process; only save can replace them.
        if (context == null) {
            return defaults;
        }
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return defaults;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), UTF_8)) {
            T stored = gson.fromJson(reader, type);
            // Gson gives null for an empty file, which also falls back to the defaults.
            return stored == null ? defaults : stored;
        } catch (Exception e) {
            // Malformed JSON and read errors are logged and never reach the caller.
            Logger.error(TAG, "read " + fileName, e);
            return defaults;
        }
    }
}
