package com.sylelix.innocommon.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ads.adapter.FileUtils;

import java.io.File;

/**
 * A small value kept in several files of the app's storage dir, so it survives while any one of
 * the copies is left.
 */
public class ExternalFiles {

    /**
     * Returns the first non-empty copy, or null when there is none.
     */
    public static String loadFromStorage(Context context, String[] names) {
        File dir = FileUtils.getStorageDir(context);
        for (String name : names) {
            File file = new File(dir, name);
            String value = file.exists() ? FileUtils.readFile(file.getPath()) : null;
            if (!TextUtils.isEmpty(value)) {
                return value.trim();
            }
        }
        return null;
    }

    /**
     * Writes the value to every copy.
     */
    public static void saveToStorage(Context context, String[] names, String value) {
        File dir = FileUtils.getStorageDir(context);
        for (String name : names) {
            FileUtils.writeFile(new File(dir, name).getPath(), value);
        }
    }
}
