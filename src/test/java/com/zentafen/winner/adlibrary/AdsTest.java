/*
 * Drives AdManager through placements that come either from the server's config or are added for a
 * single test with placement(). Each test records its callbacks with a Recorder and checks their
 * order, which platform filled the ad, or which ad activity was started. serverConfig makes sure
 * an enabled game_reward placement exists before every test. Tests that add placements take them
 * out again in finally, because the AdConfig they change stays in AdManager's singleton for later
 * tests. Ad activities are taken from the shadow's started intents and then built.
 */
package com.zentafen.winner.adlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ads.adapter.LottoBannerAds;
import com.ironsource.mediationsdk.IronSource;
import com.zentafen.winner.AppTestBase;
import com.zentafen.winner.adlibrary.config.AdConfigManager;
import com.zentafen.winner.adlibrary.config.AdConfigUpdater;
import com.zentafen.winner.adlibrary.config.AlarmReceiver;
import com.zentafen.winner.adlibrary.internal.activity.NativeIntAdActivity;
import com.zentafen.winner.adlibrary.internal.activity.NativeRewardAdActivity;
import com.zentafen.winner.adlibrary.internal.activity.SplashAdActivity;
import com.zentafen.winner.common.bean.AdConfigBean.AdConfig;
import com.zentafen.winner.common.bean.AdConfigBean.AdConfig.AdUnit;
import com.zentafen.winner.common.bean.AdConfigBean.AdConfig.Placement;
import com.zentafen.winner.common.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ad layer from the app's start: AdManager (joined by BMSApplication through AppUtil.initAds) with
 * the placements the server stand-in's getAdConfig sends, loading through the adapters and the stand-in
 * ad SDKs.
 */
public class AdsTest extends AppTestBase {

  /** What an AdListener heard, in order. */
  static class Recorder extends AdListener {
    /**
     * The callback names in order of arrival. One test compares the whole list, so any extra or
     * repeated callback fails it.
     */
    final List<String> events = new ArrayList<>();
    /**
     * The container from the last load; it stays null when every unit of the placement fails.
     */
    AdContainer ad;
    /**
     * When this is set, a loaded ad is shown on it at once. When it is left null, the ad is only
     * loaded.
     */
    Activity showOn;
    AdError error;

    @Override
    public void onAdLoaded(AdContainer adContainer, boolean fromCache) {
      events.add("loaded");
      ad = adContainer;
      // Showing from inside onAdLoaded chains the load and the show, so impression, finished,
      // rewarded and closed land in the same list after loaded.
      if (showOn != null) {
        adContainer.show(showOn);
      }
    }

    @Override
    public void onAdFailed(AdError e, AdUnit unit) {
      events.add("failed");
      // Each failure overwrites the last, so only the latest error code is checked.
      error = e;
    }

    @Override
    public void onAdImpression(AdUnit unit) {
      events.add("impression");
    }

    @Override
    public void onVideoFinished(AdUnit unit) {
      events.add("finished");
    }

    @Override
    public void onAdRewarded(AdUnit unit) {
      events.add("rewarded");
    }

    @Override
    public void onAdClosed(AdUnit unit) {
      events.add("closed");
    }
  }

  @Before
  public void serverConfig() {
    // The server is asked only while no enabled game_reward placement is known, so a config
    // already loaded is kept.
    if (!AdManager.getInstance().hasEnabledPlacement("game_reward")) {
      AdConfigUpdater.getInstance().refresh(app());
      idleUntil(() -> AdManager.getInstance().hasEnabledPlacement("game_reward"), 10000);
    }
  }

  private static Activity activity() {
    // setup() runs create, start and resume, so this is the resumed activity that ads can show on.
    return Robolectric.buildActivity(Activity.class).setup().get();
  }

  @Test
  public void configRefreshStoresServerConfigAndKeepsItOn9029() {
    // An empty config clears the known placements, and deleting the file makes sure the file
    // checked later is written by this refresh.
    AdConfigManager.getInstance().setAdConfig(new AdConfig());
    AdManager.getInstance().refreshConfig();
    File file = new File(app().getFilesDir(), "ad_config.json");
    file.delete();
    assertTrue(!AdManager.getInstance().hasEnabledPlacement("game_reward"));

    // the config-update alarm fires
    new AlarmReceiver().onReceive(app(), new Intent("ACTION_UPDATE_CONFIG"));
    idleUntil(() -> AdManager.getInstance().hasEnabledPlacement("game_reward"), 10000);
    AdConfig stored = AdConfigManager.getInstance().getAdConfig();
    // This is the file_version the server sends, and it is the value sent back on the next
    // refresh.
    assertEquals(20190101010102L, stored.file_version);
    assertTrue(FileUtils.readString(file).contains("\"exitapp_int\""));

    // the same file_version again: the server answers 9029 and nothing changes
    long modified = file.lastModified();
    AdConfigUpdater.getInstance().refresh(app());
    idleFor(1000);
    // assertSame checks object identity, which shows the config was not replaced, not merely equal
    // to the old one.
    assertSame(stored, AdConfigManager.getInstance().getAdConfig());
    assertEquals(modified, file.lastModified());

    // the saved file is what the next start loads
    AdConfigManager.getInstance().loadConfig(app());
    // The reloaded config is compared by placement count only.
    assertEquals(stored.placements.size(), AdConfigManager.getInstance().getAdConfig().placements.size());
    // The stored object is put back so later tests read the server config.
    AdConfigManager.getInstance().setAdConfig(stored);
  }

  @Test
  public void rewardPlacementLoadsShowsAndRewardsCaller() {
    Recorder listener = new Recorder();
    listener.showOn = activity();
    AdManager.getInstance().showPlacement(listener.showOn, "game_reward", listener);
    idleUntil(() -> listener.events.contains("closed"), 10000);
    // This exact sequence fails on a missing, repeated or reordered callback.
    assertEquals(Arrays.asList("loaded", "impression", "finished", "rewarded", "closed"), listener.events);
    // In the server's config, game_reward is filled by a facebook unit.
    assertEquals("facebook", listener.ad.getPlatform());
  }

  @Test
  public void bannerFillsAdContainer() {
    Activity activity = activity();
    // This layout is used only because it provides an ad_container to fill.
    activity.setContentView(R.layout.layout_exit_game_pop);
    ViewGroup container = activity.findViewById(R.id.ad_container);
    LottoBannerAds.showBanner(container, AdSize.BANNER, "letto_banner", "lottobanner");
    // Exactly one child is waited for, which must be the banner view.
    idleUntil(() -> container.getChildCount() == 1, 10000);
    assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);
    assertEquals(View.VISIBLE, container.getVisibility());
  }

  @Test
  public void nativeInterstitialActivityOpensAndCloses() {
    Recorder listener = new Recorder();
    listener.showOn = activity();
    AdManager.getInstance().loadInterstitial("exitapp_int", listener);
    idleUntil(() -> listener.events.contains("loaded"), 10000);
    // The interstitial opens in its own activity, started from showOn. startNext fails if any
    // other activity was started.
    NativeIntAdActivity ad = startNext(listener.showOn, NativeIntAdActivity.class);
    // Clicking close should both report closed and finish the activity.
    ad.findViewById(R.id.close_ad).performClick();
    idleUntil(() -> listener.events.contains("closed"), 5000);
    assertTrue(ad.isFinishing());
  }

  @Test
  public void splashAdActivityOpensAndCloses() {
    Recorder listener = new Recorder();
    listener.showOn = activity();
    // Loading openint starts SplashAdActivity from showOn, and its intent is read directly below.
    AdManager.getInstance().loadPlacement("openint", AdSize.SMART_BANNER, listener, false);
    idleUntil(() -> listener.events.contains("loaded"), 10000);
    Intent next = shadowOf(listener.showOn).getNextStartedActivity();
    assertEquals(SplashAdActivity.class.getName(), next.getComponent().getClassName());
    // setup() inflates the layout, so close_ad can be found.
    ActivityController<SplashAdActivity> ad = Robolectric.buildActivity(SplashAdActivity.class, next).setup();
    ad.get().findViewById(R.id.close_ad).performClick();
    assertTrue(ad.get().isFinishing());
    // the splash screen reports its dismissal when it goes away
    ad.pause().stop().destroy();
    // closed is awaited only after destroy, which matches the comment above.
    idleUntil(() -> listener.events.contains("closed"), 5000);
  }

  @Test
  public void nativeRewardActivityRewardsThenCloses() {
    // This placement exists only for this test; finally removes it even when an assertion fails.
    Placement placement = placement("test_nativereward", "facebook", "nativereward");
    try {
      Recorder listener = new Recorder();
      listener.showOn = activity();
      AdManager.getInstance().loadPlacement("test_nativereward", AdSize.MEDIUM_RECTANGLE, listener, false);
      idleUntil(() -> listener.events.contains("loaded"), 10000);
      NativeRewardAdActivity ad = startNext(listener.showOn, NativeRewardAdActivity.class);
      // the progress bar fills in five seconds, then the reward is earned and close appears
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
      // Advancing the looper clock by six seconds passes the five-second fill, so the reward must
      // have been granted.
      assertTrue(listener.events.contains("rewarded"));
      ad.findViewById(R.id.close_ad).performClick();
      idleUntil(() -> listener.events.contains("closed"), 5000);
      assertTrue(ad.isFinishing());
    } finally {
      AdConfigManager.getInstance().getAdConfig().placements.remove(placement);
    }
  }

  @Test
  public void failedLayerFallsBackAndLastFailureReachesCaller() {
    // ironsource serves no banners: its adapter answers "not implemented"
    Placement onlyFailing = placement("test_failing", "ironsource", "banner");
    // The ironsource unit comes first and the facebook unit added below it is second, so loading
    // should fail over to facebook.
    Placement fallback = placement("test_fallback", "ironsource", "banner");
    AdUnit second = new AdUnit();
    second.enable = true;
    second.platform = "facebook";
    second.type = "banner";
    second.ad_id = "test_fallback";
    fallback.units.add(second);
    try {
      Recorder failing = new Recorder();
      AdManager.getInstance().loadPlacement(activity(), AdSize.BANNER, "test_failing", failing, true);
      idleUntil(() -> failing.events.contains("failed"), 10000);
      // When the only unit fails, its error reaches the caller and no container is set.
      assertEquals(AdError.NOT_IMPLEMENTED.code, failing.error.code);
      assertEquals(null, failing.ad);

      Recorder recovering = new Recorder();
      AdManager.getInstance().loadPlacement(activity(), AdSize.BANNER, "test_fallback", recovering, true);
      idleUntil(() -> recovering.events.contains("loaded"), 10000);
      // Only loaded is recorded, so the first unit's failure is not passed on once a later unit
      // fills.
      assertEquals(Arrays.asList("loaded"), recovering.events);
      assertNotNull(recovering.ad.getView());
    } finally {
      AdConfigManager.getInstance().getAdConfig().placements.remove(onlyFailing);
      AdConfigManager.getInstance().getAdConfig().placements.remove(fallback);
    }
  }

  @Test
  public void placementWithoutAdapterFailsAndUnknownPlacementIsIgnored() {
    // There is no adapter for this platform, so the load answers NOT_IMPLEMENTED.
    Placement placement = placement("test_no_adapter", "tapjoy", "int");
    try {
      Recorder listener = new Recorder();
      AdManager.getInstance().loadInterstitial("test_no_adapter", listener);
      idleUntil(() -> listener.events.contains("failed"), 10000);
      assertEquals(AdError.NOT_IMPLEMENTED.code, listener.error.code);

      Recorder unknown = new Recorder();
      // A name missing from the config gets no callback at all within the 300 ms wait.
      AdManager.getInstance().loadInterstitial("no_such_placement", unknown);
      idleFor(300);
      assertTrue(unknown.events.isEmpty());
    } finally {
      AdConfigManager.getInstance().getAdConfig().placements.remove(placement);
    }
  }

  @Test
  public void ironSourceRewardGoesOnlyToTheShownPlacement() {
    Placement waitingPlacement = placement("test_is_waiting", "ironsource", "reward");
    Placement shownPlacement = placement("test_is_shown", "ironsource", "reward");
    try {
      Activity activity = activity();
      // the SDK has a video, as after AdManager's initIronSource
      IronSource.init(activity, "", IronSource.AD_UNIT.REWARDED_VIDEO);
      Recorder waiting = new Recorder();
      // With no showOn set, this placement is only loaded and never shown.
      AdManager.getInstance().showPlacement(activity, "test_is_waiting", waiting);
      idleUntil(() -> waiting.events.contains("loaded"), 10000);
      Recorder shown = new Recorder();
      shown.showOn = activity;
      AdManager.getInstance().showPlacement(activity, "test_is_shown", shown);
      idleUntil(() -> shown.events.contains("closed"), 10000);
      assertTrue(shown.events.contains("rewarded"));
      // Both placements use the same SDK, yet only the one shown may hear the reward.
      assertFalse(waiting.events.contains("rewarded"));
    } finally {
      AdConfigManager.getInstance().getAdConfig().placements.remove(waitingPlacement);
      AdConfigManager.getInstance().getAdConfig().placements.remove(shownPlacement);
    }
  }

  @Test
  public void adsKeepTheShownActivityNotADestroyedOne() throws Exception {
    // AdManager.init registers once a process; each test runs in a new Application
    Method register = AdManager.class.getDeclaredMethod("registerLifecycle", Application.class);
    register.setAccessible(true);
    // Registering against this test's Application lets the lifecycle callbacks of the activities
    // below reach AdManager.
    register.invoke(AdManager.getInstance(), app());
    ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
    Activity second = activity();
    // The most recently resumed activity is the one AdManager holds.
    assertSame(second, AdManager.getInstance().getActivity());
    first.pause().stop().destroy();
    // Destroying the older activity leaves the held reference on the live one.
    assertSame(second, AdManager.getInstance().getActivity());
  }

  /** A placement of one unit, added to the config AdManager reads (the caller removes it). */
  private static Placement placement(String name, String platform, String type) {
    // The name doubles as the unit's ad_id. The placement is added to the live config list, so the
    // caller must remove it.
    Placement placement = new Placement();
    placement.name = name;
    placement.enable = true;
    AdUnit unit = new AdUnit();
    unit.enable = true;
    unit.platform = platform;
    unit.type = type;
    unit.ad_id = name;
    placement.units.add(unit);
    AdConfigManager.getInstance().getAdConfig().placements.add(placement);
    return placement;
  }
}
