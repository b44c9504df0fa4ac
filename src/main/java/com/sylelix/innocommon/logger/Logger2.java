/*
 * Returns a tag's LogConfig, replacing the static provider with a fresh DefaultLogProvider on
 * every call.
 */
package com.sylelix.innocommon.logger;

public final class Logger2 {

    private static LogProvider provider = new DefaultLogProvider();

    public static LogConfig forTag(String tag) {
        provider = new DefaultLogProvider();
        return provider.configure(tag);
    }
}
