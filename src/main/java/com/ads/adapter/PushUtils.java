package com.ads.adapter;

import android.content.Context;
import android.util.Log;

import com.brinotia.itfcmlib.ITPushClient;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers of the push SDK: its preferences ("it_push"), its log and the request signature of the
 * push gateway.
 */
public class PushUtils {
    private static final String TAG = "ITPush";
    private static final String PREFS = "it_push";

    /**
     * Logs only while ITPushClient.init was given is_debug, since request logs carry the
     * Authorization header.
     */
    public static void log(String msg) {
        Context context = ITPushClient.context;
        if (context != null && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("is_debug", false)) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context == null) {
            return defValue;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Authorization value of a gateway request: "app_id:timestamp:signature", where the signature
     * is the lower-case hex HMAC-SHA256, keyed with the app_key given to ITPushClient.init, of
     * method, path, timestamp (seconds) and body joined by '\n'.
     */
    public static String sign(String method, String path, String body) {
        Context context = ITPushClient.context;
        int appId = getInt(context, "app_id", 0);
        String appKey = context == null ? "" : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("app_key", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String content = method + "\n" + path + "\n" + timestamp + "\n" + (body == null ? "" : body);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((appKey == null ? "" : appKey).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return appId + ":" + timestamp + ":" + hex;
        } catch (Exception e) {
            log("sign failed:" + e.getMessage());
            return "";
        }
    }
}
