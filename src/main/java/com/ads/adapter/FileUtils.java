/*
 * Picks an app storage directory and reads or writes whole text files as strings, swallowing I/O
 * failures instead of throwing.
 */
package com.ads.adapter;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {
    public static File getStorageDir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(null);
        // Falls back to internal storage when the external app directory is null or external
        // storage is not mounted.
        if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getFilesDir();
        }
        return dir;
    }

    public static void writeFile(String path, String content) {
        FileWriter writer = null;
        try {
            // FileWriter without append truncates, so earlier content is replaced. On an
            // IOException the write is dropped without notice.
            writer = new FileWriter(path);
            writer.write(content);
            writer.close();
        } catch (IOException e) {
            IoUtils.closeQuietly(writer);
        }
    }

    public static String readFile(String path) {
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(path);
            br = new BufferedReader(fr);
            StringBuilder sb = new StringBuilder();
            String line = br.readLine();
            // Line breaks are dropped: a file holding a, newline, b reads back as ab. Any failure
            // returns null.
            while (line != null) {
                sb.append(line);
                line = br.readLine();
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fr);
            IoUtils.closeQuietly(br);
        }
        return null;
    }
}
