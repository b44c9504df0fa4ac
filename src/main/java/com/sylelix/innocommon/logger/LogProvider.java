/*
 * Contract for supplying the LogConfig to use for a given log tag.
 */
package com.sylelix.innocommon.logger;

public interface LogProvider {

    LogConfig configure(String tag);
}
