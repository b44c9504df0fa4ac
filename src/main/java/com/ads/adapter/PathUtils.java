package com.ads.adapter;

import java.io.File;

public class PathUtils {

    /**
     * Appends the separator unless the path already ends with one: "/data/files" gives
     * "/data/files/". A null path gives just the separator.
     */
    public static String withSeparator(String path) {
        if (path == null) {
            return File.separator;
        }
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
