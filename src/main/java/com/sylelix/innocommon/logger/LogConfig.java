/*
 * Holds log settings: two methods, thread shown, zero offset, full level.
 */
package com.sylelix.innocommon.logger;

public final class LogConfig {

    private int methodCount = 2;
    private boolean showThread = true;
    private int methodOffset = 0;
    private LogLevel logLevel = LogLevel.FULL;
}
