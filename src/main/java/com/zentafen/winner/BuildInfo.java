package com.zentafen.winner;

import com.zentafen.winner.common.AppConfig;

/**
 * Build flags read by the screens; isDebug is the app-wide AppConfig.DEBUG switch.
 */
public class BuildInfo {

    public static final boolean isDebug = AppConfig.DEBUG;
}
