/*
 * Reports whether this is a debug build, via the generated BuildConfig.
 */
package com.zentafen.winner.common.utils;

import com.zentafen.winner.common.BuildConfig;

public class AppConfig {

  public static boolean isDebug() {
    return BuildConfig.DEBUG;
  }

}
