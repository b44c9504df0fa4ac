/*
 * Builds the common JSON request body: a fixed "channel_id" array and a "common" object with user
 * id, business token, app id and a fresh request id. If a put fails, the error is logged and
 * whatever was added so far is still returned.
 */
package com.ads.adapter;

import android.util.Log;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestParams {

    public static String buildParams() {
        JSONObject params = new JSONObject();
        try {
            JSONArray arr = new JSONArray();
            arr.put("cmcp");
            params.put("channel_id", arr);

            JSONObject common = new JSONObject();
            common.put("uid", String.valueOf(SdkContext.getUserId()));
            common.put("token", TokenManager.getBizToken());
            common.put("app_id", SdkContext.getAppId());
            common.put("request_id", generateRequestId());
            params.put("common", common);
        } catch (Exception e) {
            Log.e("GameData", "build params error", e);
        }
        return params.toString();
    }

    private static String generateRequestId() {
        // Millisecond clock in hex, a dash, then a random non-negative int in hex; 255 ms and 4096
        // give "ff-1000".
        return Long.toHexString(System.currentTimeMillis())
                + "-" + Integer.toHexString(new Random().nextInt(Integer.MAX_VALUE));
    }

}
