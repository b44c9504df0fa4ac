/*
 * Times named intervals in wall-clock milliseconds, using one static map shared by all callers.
 * start records the current time for a key. elapsed returns the time since that mark and removes
 * it, so each start is measured once.
 */
package com.ads.adapter;

import java.util.HashMap;

public class LaunchTimer {
    private static HashMap<String, Long> marks = new HashMap<>();
    public static long lastMark = 0;

    public static void start(String key) {
        long current = System.currentTimeMillis();
        marks.put(key, current);
    }

    public static long elapsed(String key) {
        long current = System.currentTimeMillis();
        Long mark = marks.get(key);
        if (mark == null) {
            // -1 means there is no pending mark, for example after a second elapsed call or a
            // cancel.
            return -1;
        }
        marks.remove(key);
        return current - mark;
    }

    public static void cancel(String key) {
        marks.remove(key);
    }

    public static void reset() {
        cancel("hot_start");
        cancel("cold_start");
        lastMark = 0;
    }
}
