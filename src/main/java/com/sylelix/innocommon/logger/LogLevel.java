package com.sylelix.innocommon.logger;

public enum LogLevel {
    /**
     * Everything is logged.
     */
    FULL,
    /**
     * Nothing is logged.
     */
    NONE
}
