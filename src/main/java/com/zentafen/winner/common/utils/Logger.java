package com.zentafen.winner.common.utils;

/**
 * Another name for Logger2: info, debug and error are Logger2's own static methods, so the logged
 * caller location stays the caller's.
 */
public class Logger extends Logger2 {

    /**
     * A plain debug message under the default tag.
     */
    public static void log(String message) {
        debug(message);
    }
}
