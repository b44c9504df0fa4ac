/*
 * Holds the global debug flag, parsed from a string as false.
 */
package com.zentafen.winner.common;

/**
 * 全局开关
 */
public final class AppConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");


}
