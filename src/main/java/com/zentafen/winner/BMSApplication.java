package com.zentafen.winner;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ads.adapter.AppUtil;
import com.ads.adapter.EventTracker;
import com.ads.adapter.GlideImageLoader;
import com.ads.adapter.ReportSdk;
import com.ads.adapter.SdkContext;
import com.ads.adapter.SdkPreferences;
import com.ads.adapter.TrackerConfig;
import com.brinotia.itfcmlib.ITPushClient;
import com.zentafen.winner.notification.FcmPushReceiver;
import com.zentafen.winner.notification.LocalPushManager;
import com.sylelix.innocommon.utils.BatteryReceiver;
import com.sylelix.innocommon.utils.ReportConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.bean.TokenBean;
import com.zentafen.winner.common.utils.Foreground;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.config.AppConfig;
import com.zentafen.winner.config.ConfigManager;

import io.branch.referral.Branch;

/**
 * The application: does the start-up the rest of the code expects to have happened. Each step is
 * guarded, so one SDK that fails to start does not stop the app.
 */
public class BMSApplication extends Application {

  /**
   * Test mode of the attribution SDKs (AppsFlyer debug log, Branch test mode).
   */
  public static boolean isTestMode = BuildConfig.DEBUG;

  // Keys of the outside services: placeholders, as the code leaves every other key.
  private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
  private static final String APPSFLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
  private static final int PUSH_APP_ID = 0;
  private static final String PUSH_APP_KEY = "YOUR_PUSH_APP_KEY";
  private static final String CHANNEL = "google_play";

  @Override
  public void onCreate() {
    super.onCreate();
    AppGlobals.setApplication(this);
    Foreground.init(this);
    step("channels", this::createNotificationChannels);
    step("sdk settings", () -> {
      // Branch takes only an https host: its API and CDN host is a setting of its own
      Branch.setAPIUrl(System.getProperty("branch.api_url"));
      Branch.setCDNBaseUrl(System.getProperty("branch.api_url"));
      // the launcher leaves Branch's session to MainTabActivity, which opens it with its listener
      Branch.expectDelayedSessionInitialization(true);
      CrashReport.setServerUrl(AppConfig.getBaseUrl() + "rqd/async");
    });
    step("bugly", () -> CrashReport.initCrashReport(this, BUGLY_APP_ID, isTestMode));
    step("config", () -> ConfigManager.getInstance().getAppConfig());
    step("ads", () -> AppUtil.initAds(this, userId()));
    step("appsflyer", () -> AppUtil.initAppsFlyer(this, APPSFLYER_DEV_KEY, userId()));
    step("branch", () -> AppUtil.initBranch(this));
    step("push receiver", () -> ITPushClient.registerPushReciver(new FcmPushReceiver()));
    step("push", () -> ITPushClient.init(this, PUSH_APP_ID, PUSH_APP_KEY, isTestMode));
    step("local push", () -> LocalPushManager.INSTANCE.scheduleAppStartPush());
    step("report", () -> ReportConfig.setHost(System.getProperty("inno.report.host")));
    step("tracker", () -> {
      TrackerConfig tracker = new TrackerConfig();
      tracker.setChannelName(CHANNEL);
      EventTracker.init(this, CHANNEL, userId(), tracker);
      ReportSdk.setUserId(userId());
      registerReceiver(new BatteryReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    });
    step("sdk", () -> SdkPreferences.init(this));
    step("minigame sdk", this::initMiniGameSdk);
  }

  /** The mini-game SDK's settings; its gateway (/xyx_sdk/gw/...) is served from the app's backend. */
  private void initMiniGameSdk() {
    String base = AppConfig.getBaseUrl();
    SdkContext.setContext(this);
    SdkContext.setApplication(this);
    SdkContext.setAppId(BuildConfig.APPLICATION_ID);
    SdkContext.setBaseUrl(base.substring(0, base.length() - 1));
    SdkContext.setImageLoader(new GlideImageLoader());
    SdkContext.setRegion("oversea");
  }

  /** The stored user id, or "" before the first token. */
  private static String userId() {
    TokenBean token = PrefsStore.getInstance().getToken();
    return token == null ? "" : String.valueOf(token.getUser_id());
  }

  private void createNotificationChannels() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return;
    }
    NotificationManager manager = getSystemService(NotificationManager.class);
    manager.createNotificationChannel(new NotificationChannel("LuckyScratchDefault",
        getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
    manager.createNotificationChannel(new NotificationChannel("LuckyScratchOngoing",
        getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
  }

  private static void step(String name, Runnable init) {
    try {
      init.run();
    } catch (Throwable t) {
      Logger.error("BMSApplication", "init " + name + " failed", t);
    }
  }
}
