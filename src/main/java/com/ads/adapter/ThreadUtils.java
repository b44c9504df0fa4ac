/*
 * Sleeps the current thread for the given milliseconds, discarding any exception.
 */
package com.ads.adapter;

public class ThreadUtils {

    public static void sleepQuietly(long millis) {
        try {
            Thread.currentThread();
            Thread.sleep(millis);
        } catch (Throwable ex) {
        }
    }
}
