package com.zentafen.winner.common.utils;

/**
 * Another name for Logger: info, debug and error are Logger's own static methods, so the logged
 * caller location stays the caller's.
 */
public class LogUtils extends Logger {
}
