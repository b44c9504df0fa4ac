/*
 * Reads a text file bundled in the app's assets into one string, or returns null when the context
 * is missing or reading fails.
 */
package com.ads.adapter;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

    public static String readAssetText(Context context, String path) {
        if(context == null){
            return null;
        }
        InputStream inStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        StringBuilder body = null;
        try {
            // An unknown path makes open throw, which lands in the catch below and yields null
            // instead of propagating.
            inStream = context.getAssets().open(path);
            if (inStream == null) {
                return null;
            }
            inputStreamReader = new InputStreamReader(inStream);
            reader = new BufferedReader(inputStreamReader);
            body = new StringBuilder();
            String line = "";
            // readLine strips line terminators and nothing is added between lines, so a multi-line
            // asset comes back joined into one line.
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            return body.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inStream);
            IoUtils.closeQuietly(inputStreamReader);
            IoUtils.closeQuietly(reader);
        }
        return null;
    }
}
