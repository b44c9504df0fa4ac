package com.zentafen.winner.common.utils;

/**
 * Another name for Logger2: info, debug and error are Logger2's own static methods, so the logged
 * caller location stays the caller's.
 */
public class AppLogger extends Logger2 {
}
