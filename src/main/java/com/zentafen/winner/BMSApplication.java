package com.zentafen.winner;

import android.app.Application;

import com.zentafen.winner.common.AppGlobals;

/**
 * The application: does the start-up the rest of the code expects to have happened.
 */
public class BMSApplication extends Application {

  /**
   * Test mode of the attribution SDKs (AppsFlyer debug log, Branch test mode).
   */
  public static boolean isTestMode = BuildConfig.DEBUG;

  @Override
  public void onCreate() {
    super.onCreate();
    AppGlobals.setApplication(this);
  }
}
