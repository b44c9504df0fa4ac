package com.ads.adapter;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The push gateway's guid for this device, as ITApi stores it: {"GUID": ...} in the private file
 * "file_token".
 */
public class GuidUtils {

    /**
     * "" when no guid has been stored yet.
     */
    public static String getGuid(Context context) {
        if (context == null) {
            return "";
        }
        try (InputStream in = context.openFileInput("file_token")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8")).optString("GUID", "");
        } catch (Exception e) {
            return "";
        }
    }
}
