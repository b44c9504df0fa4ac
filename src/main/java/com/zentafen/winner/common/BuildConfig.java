package com.zentafen.winner.common;

/**
 * Build constants of the common module (written by hand: the Maven build has no Android Gradle plugin).
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zentafen.winner.common";
  public static final String BUILD_TYPE = "release";
}
