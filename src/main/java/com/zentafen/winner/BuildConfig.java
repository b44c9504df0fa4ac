package com.zentafen.winner;

/**
 * Build constants of the app module (written by hand: the Maven build has no Android Gradle plugin).
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zentafen.winner";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 26;
  public static final String VERSION_NAME = "2.1.26";
}
