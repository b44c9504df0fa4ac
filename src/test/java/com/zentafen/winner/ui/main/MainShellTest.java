/*
 * Drives MainTabActivity, its home tab and the dialogs and screens it starts through Robolectric,
 * checking them against what the server reached by ApiClient stores and credits. Most tests begin
 * with startMain, which takes a token, fetches status, sets a chosen local coin balance and builds
 * the shell. Others begin with coldStart or launch, which go through SplashActivity and build the
 * shell from the intent the splash starts. Either way the controller is kept in shell, so tests
 * can pause and resume it to run the home popup queue again. Helpers find the home fragment, lay
 * its list out so its tiles exist as children, and report which screen or URL a tap starts.
 * Several tests change shared app config or server settings and restore them in finally.
 */
package com.zentafen.winner.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cmcm.cmgame.activity.H5GameActivity;

import com.google.gson.Gson;
import com.zentafen.winner.AppTestBase;
import com.zentafen.winner.R;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.ConfigBean;
import com.zentafen.winner.common.bean.EveryDayMission;
import com.zentafen.winner.common.bean.NumberBean;
import com.zentafen.winner.common.bean.StatusBean;
import com.zentafen.winner.common.bean.TokenBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.utils.Foreground;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.config.ConfigManager;
import com.zentafen.winner.hybrid.BrowserActivity;
import com.zentafen.winner.notification.NotificationTrigger;
import com.zentafen.winner.ui.SplashActivity;
import com.zentafen.winner.ui.common.FeedbackActivity;
import com.zentafen.winner.ui.common.MeFragment;
import com.zentafen.winner.ui.common.dialog.EverydayMissionDialog;
import com.zentafen.winner.ui.common.dialog.GooglePlayRatingDialog;
import com.zentafen.winner.ui.common.dialog.LuckyDrawDialog;
import com.zentafen.winner.ui.game.AppWebViewActivity;
import com.zentafen.winner.ui.lotto.LottoListActivity;
import com.zentafen.winner.ui.lotto.LottoOneNumberActivity;
import com.zentafen.winner.ui.scratch.ScratchActivity;
import com.zentafen.winner.strategy.PopupStrategy;
import com.zentafen.winner.widget.WithdrawShareDialog;
import com.zentafen.winner.ui.common.dialog.CoinRainDialog;
import com.zentafen.winner.ui.common.dialog.HomeOffDialog;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.config.AdConfigManager;
import com.zentafen.winner.adlibrary.config.AlarmReceiver;
import com.zentafen.winner.common.bean.AdConfigBean;
import com.zentafen.winner.adlibrary.internal.activity.NativeIntAdActivity;
import com.zentafen.winner.adlibrary.internal.activity.SplashAdActivity;
import com.zentafen.winner.ui.SplashActivity;
import com.zentafen.winner.widget.LuckyWinDialog;
import com.ads.adapter.LanguageHelper;
import com.zentafen.winner.ui.baoqu.BaoquFragment;
import com.zentafen.winner.ui.leaderboard.LeaderBoardFragment;
import com.zentafen.winner.ui.luckpan.LuckPanActivity;
import com.zentafen.winner.ui.missions.MissionRewardChecker;
import com.zentafen.winner.ui.SplashActivity;
import com.zentafen.winner.ui.reapacket.RedPacketWelcomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The tab shell and the home tab, from a stored token against the backend stand-in.
 */
public class MainShellTest extends AppTestBase {

  /**
   * Token of the user made by the latest startMain or coldStart; server queries and credits use
   * it.
   */
  private String token;
  /**
   * Controller of the latest shell; tests pause and resume it, or read the current activity from
   * it.
   */
  private ActivityController<MainTabActivity> shell;

  /** A new user's token stored as SplashActivity stores it, the status loaded, then the shell. */
  private MainTabActivity startMain(long coins) {
    return startMain(coins, null);
  }

  /** The same, with the intent SplashActivity hands on (a tapped notification's extras). */
  private MainTabActivity startMain(long coins, Intent intent) {
    // fetchStatus answers through a callback. The one-element array carries the result out of the
    // lambda, and the next line waits up to 5 s for it.
    token = token();
    StatusBean[] status = new StatusBean[1];
    StatusManager.getInstance().fetchStatus(s -> status[0] = s);
    idleUntil(() -> status[0] != null, 5000);
    // Only the local status gets the coin balance before it is saved; the server's balance stays
    // as it was. meTabOpensMeAfterCoinsFall relies on this difference.
    status[0].setCoin(coins);
    StatusManager.getInstance().saveStatus(status[0]);
    shell = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
    // Lets the shell's posted startup work run for 300 ms before the activity is returned.
    idleFor(300);
    return shell.get();
  }

  /**
   * Searches the attached fragments for the home tab and fails the test if none is present.
   */
  private static MainFragment home(MainTabActivity main) {
    for (Fragment f : main.getSupportFragmentManager().getFragments()) {
      if (f instanceof MainFragment) {
        return (MainFragment) f;
      }
    }
    throw new AssertionError("no home fragment");
  }

  private static MainFragment homeLoaded(MainTabActivity main) {
    MainFragment home = home(main);
    // Waits for the feed adapter to have items, then measures and lays out the list at 480x4000
    // px. Only then are rows bound as children that tile() can scan.
    idleUntil(() -> home.recycleview.getAdapter() != null && home.recycleview.getAdapter().getItemCount() > 0, 5000);
    home.recycleview.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    home.recycleview.layout(0, 0, 480, 4000);
    return home;
  }

  /** The home tile whose title is the given name. */
  private static View tile(MainFragment home, String name) {
    // Only laid-out children are searched, so homeLoaded must come first. The first child whose
    // texts include the name is returned.
    RecyclerView list = home.recycleview;
    for (int i = 0; i < list.getChildCount(); i++) {
      View child = list.getChildAt(i);
      if (texts(child).contains(name)) {
        return child;
      }
    }
    throw new AssertionError("no tile " + name + " in " + texts(list));
  }

  private static Class<?>[] tabs(MainTabActivity main) {
    // Gets each page's fragment class by casting the pager adapter to FragmentStatePagerAdapter
    // and calling getItem for every index.
    int n = main.mViewPager.getAdapter().getCount();
    Class<?>[] out = new Class<?>[n];
    for (int i = 0; i < n; i++) {
      out[i] = ((androidx.fragment.app.FragmentStatePagerAdapter) main.mViewPager.getAdapter()).getItem(i).getClass();
    }
    return out;
  }

  // ---- jobs ----

  @Test
  public void tabBarShowsTabsAndSwitches() throws Exception {
    MainTabActivity main = startMain(0);
    // With 0 coins the pager holds four pages, and the me tab is page 3.
    assertEquals(4, main.mViewPager.getAdapter().getCount());
    main.bottomSwitchView.findViewById(R.id.me).performClick();
    idleUntil(() -> main.mViewPager.getCurrentItem() == 3, 5000);
    screenshot(main, "main_me_tab");
  }

  @Test
  public void homeFeedListsServerTilesAndCards() throws Exception {
    MainTabActivity main = startMain(0);
    MainFragment home = homeLoaded(main);
    // the server's tiles and the scratch cards of the day
    assertTrue(home.recycleview.getAdapter().getItemCount() > 5);
    System.out.println("home: " + texts(home.getView()));
    screenshot(main, "main_home");
  }

  @Test
  public void videoAndGiftCapsResetOnNextServerDay() {
    homeLoaded(startMain(0));
    // Each counter is called with true as many times as its daily cap, getRewardAdCount and
    // gift_reward_count. After that, both report the limit reached when called with false.
    for (int i = MissionRewardChecker.getRewardAdCount(); i > 0; i--) {
      MissionRewardChecker.isDailyLimitReached(true);
    }
    for (int i = ConfigManager.getInstance().getConfig().gift.gift_reward_count; i > 0; i--) {
      MainFragment.checkGiftRewardCount(true);
    }
    assertTrue(MissionRewardChecker.isDailyLimitReached(false));
    assertTrue(MainFragment.checkGiftRewardCount(false));
    // the home cards of the next server day bring its time
    server.setClockOffset(24 * 3600);
    try {
      home(shell.get()).getCard(false);
      idleUntil(() -> !MissionRewardChecker.isDailyLimitReached(false), 5000);
      assertFalse(MainFragment.checkGiftRewardCount(false));
    } finally {
      // Puts the clock offset back even when an assertion fails, so later tests see the normal
      // server day.
      server.setClockOffset(0);
    }
  }

  @Test
  public void homeGameCoinRainOfferWallAndReferTilesOpenTheirScreens() {
    MainTabActivity main = coldStart(null);
    // The user id is read so the expected refer URLs can be built with it as their referrer
    // suffix.
    String user = PrefsStore.getInstance().getToken().getUser_id();
    assertEquals(H5GameActivity.class.getName(), opens(main, tile(homeLoaded(main), "Hot Game")));
    assertEquals(RedPacketWelcomeActivity.class.getName(), opens(main, tile(homeLoaded(main), "Coin Rain")));
    // The offer-wall tile starts a screen whose class name is only checked by its package prefix.
    assertTrue(opens(main, tile(homeLoaded(main), "Offer Wall")).startsWith("com.fyber"));
    // the refer apps of the app config: the free-coins card and the carousel's added last page
    String freeCoins = store("com.match.winner", "homefreecoins_" + user);
    String carousel = store("com.scratch.goldentime", "homebanner_" + user);
    assertEquals(freeCoins, opens(main, homeLoaded(main).recycleview.findViewById(R.id.referIV)));
    View banner = homeLoaded(main).recycleview.findViewById(R.id.carouselView);
    ViewPager pages = (ViewPager) ((ViewGroup) banner).getChildAt(0);
    // The carousel holds three pages, the last one being the added refer page.
    assertEquals(3, pages.getAdapter().getCount());
    // After jumping to page 2 without animation, every attached page child is tapped. The carousel
    // URL only has to be among the results.
    pages.setCurrentItem(2, false);
    List<String> opened = new ArrayList<>();
    for (int i = 0; i < pages.getChildCount(); i++) {
      opened.add(opens(main, pages.getChildAt(i)));
    }
    assertTrue(opened.toString(), opened.contains(carousel));
  }

  /** A store page the host resolves (a store app), as the refer cards open it. */
  private static String store(String pkg, String referrer) {
    // Registers a store app as the resolver for a VIEW intent on the built URL, then returns the
    // URL so a test can compare it with what a tap opens.
    String url = "market://details?id=" + pkg + "&referrer=" + referrer;
    ResolveInfo store = new ResolveInfo();
    store.activityInfo = new ActivityInfo();
    store.activityInfo.packageName = "com.android.vending";
    store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
    shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), store);
    return url;
  }

  /** Taps the view: the screen (class name) or page (url) the app starts. */
  private static String opens(Activity from, View v) {
    // Drains the intents already started, so the next one read is the tap's own.
    while (shadowOf(from).getNextStartedActivity() != null) {
      // earlier starts
    }
    v.performClick();
    idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 5000);
    Intent i = shadowOf(from).getNextStartedActivity();
    // An explicit intent reports its target class; an implicit one, such as a store link, reports
    // its data URL.
    return i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString();
  }

  @Test
  public void wheelTileOpensWheel() {
    MainTabActivity main = startMain(0);
    tile(homeLoaded(main), "Lucky Wheel").performClick();
    // peek waits without consuming the intent; the assertion then takes it with get.
    idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 5000);
    assertEquals(LuckPanActivity.class.getName(),
        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void balanceHeaderOpensWithdrawPage() {
    MainTabActivity main = startMain(0);
    home(main).getView().findViewById(R.id.coinsLayout).performClick();
    // Read without idling: the balance header starts BrowserActivity during the click itself.
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void get5000PaysAfterAd() {
    MainTabActivity main = startMain(300_000);
    MainFragment home = homeLoaded(main);
    long before = server.getCoin(token);
    home.get5000();
    // The wait needs both the 5000-coin credit on the server and some dialog to exist.
    idleUntil(() -> server.getCoin(token) == before + 5000 && ShadowDialog.getLatestDialog() != null, 10_000);
  }

  @Test
  public void backTwiceExits() {
    MainTabActivity main = startMain(0);
    // The first press leaves the shell running; the second, 100 ms later, finishes it.
    main.onBackPressed();
    idleFor(100);
    assertFalse(main.isFinishing());
    main.onBackPressed();
    assertTrue(main.isFinishing());
  }

  @Test
  public void popupQueueShowsFirstDuePopup() {
    // Both flags are set before the shell starts, so the popup queue reads them on its first run.
    PrefsStore.getInstance().setBoolean("version_20_combine", true);
    PrefsStore.getInstance().setBoolean("lucky_draw_nine_show", true);
    startMain(0);
    // the open-ad step posts what 3 (no ad due); the queue starts a second later
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
    idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10_000);
    Dialog first = ShadowDialog.getLatestDialog();
    // The test only needs some popup to show; which one appears is printed, not asserted.
    System.out.println("popup " + first.getClass().getName() + ": " + texts(first.getWindow().getDecorView()));
  }

  @Test
  public void onlineTimeFloatClaimPaysAfterAd() {
    MainTabActivity main = startMain(0);
    HomeOnLineFloatView online = main.findViewById(R.id.home_online_float_view);
    // Waits for the online float to become visible before any online time is added on the server.
    idleUntil(() -> online.getVisibility() == View.VISIBLE, 5000);
    // the tier's minute online passes; the float's ten-second sync picks it up
    server.passOnlineTime(token, 60);
    // Polls until the float's config reports status 1 after its sync.
    await(() -> online.getConfig().status == 1);
    long before = server.getCoin(token);
    online.performClick();
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LuckyWinDialog, 5000);
    // Confirming the win dialog must lead to a 100-coin credit on the server.
    ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
    await(() -> server.getCoin(token) == before + 100);
  }

  @Test
  public void giftBoxPaysOut() {
    // The gift counter is zeroed before the shell starts, so the box begins from a count of 0.
    PrefsStore.getInstance().setInt("coin_gift_count10", 0);
    MainTabActivity main = startMain(0);
    long before = server.getCoin(token);
    main.mFloatingGiftBox.performClick();
    idleUntil(() -> server.getCoin(token) > before, 10_000);
  }

  /** A reward ad that fails to load is reported once per tap: the "no video" toast only on the third. */
  @Test
  public void failedGiftBoxAdReportedOncePerTap() {
    adConfigLoaded();
    PrefsStore.getInstance().setInt("coin_gift_count10", 0);
    MainTabActivity main = startMain(0);
    // The game_reward placement is turned off in the loaded ad config, so the reward ad cannot
    // load. The config object is shared, so finally turns it back on.
    AdConfigBean.AdConfig.Placement reward = AdConfigManager.getInstance().getAdConfig().placements.stream()
        .filter(p -> p.name.equals("game_reward")).findFirst().get();
    reward.enable = false;
    try {
      String noVideo = main.getString(R.string.loads_ad_fail);
      // One tap and 6 s of idling show no toast. Two more taps and another 6 s show it, so the
      // toast first appears with the third failed tap.
      main.mFloatingGiftBox.performClick();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
      assertFalse(ShadowToast.showedToast(noVideo));
      main.mFloatingGiftBox.performClick();
      main.mFloatingGiftBox.performClick();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
      assertTrue(ShadowToast.showedToast(noVideo));
    } finally {
      reward.enable = true;
    }
  }

  /** The tab bar keeps the pages it was built with: Me opens Me after the coins fall below the board's. */
  @Test
  public void meTabOpensMeAfterCoinsFall() {
    // Starting at the config's coin threshold builds the tab set that includes the leaderboard.
    MainTabActivity main = startMain(ConfigManager.getInstance().getAppConfig().getMoney().coins);
    // the server's balance (none) arrives
    StatusManager.getInstance().refreshStatus();
    idleUntil(() -> StatusManager.getInstance().getStatusBean().getCoin() == 0, 5000);
    main.findViewById(R.id.me).performClick();
    idleFor(300);
    // The current page index, mapped through tabs(), must still be MeFragment, because the pager
    // keeps the pages it was built with.
    assertEquals(MeFragment.class, tabs(main)[main.mViewPager.getCurrentItem()]);
  }

  private static Dialog dialogSaying(String text) {
    // Waits up to 5 s for a showing latest dialog whose view texts include the given text, then
    // returns it.
    idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text), 5000);
    return ShadowDialog.getLatestDialog();
  }

  @Test
  public void blockedHomeCardsGetExitDialog() {
    MainTabActivity main = startMain(0);
    // After the server blocks the user with code 9060, a card fetch must bring up a dialog with
    // the oops string that the user cannot cancel.
    server.blockUser(token, 9060);
    home(main).getCard(false);
    assertFalse(shadowOf(dialogSaying(main.getString(R.string.oops))).isCancelable());
  }

  @Test
  public void cheatingAccountGetsExitDialog() {
    startMain(0);
    // Here the block uses code 9035 and is noticed through a status refresh; the dialog must also
    // be non-cancelable.
    server.blockUser(token, 9035);
    StatusManager.getInstance().refreshStatus();
    assertFalse(shadowOf(dialogSaying("Error")).isCancelable());
  }

  @Test
  public void offerWallRewardClaimedOnHome() {
    quietQueue();
    MainTabActivity main = coldStart(null);
    // Calling getGuide marks the guide done, so a later resume runs the popup queue again.
    call(ApiClient.getInstance().getGuide(new HashMap<>()));
    // an offer finished on a wall: the server lists its reward in the status
    server.addOfferWallReward(token, 1, 700);
    StatusManager.getInstance().refreshStatus();
    await(() -> !StatusManager.getInstance().getStatusBean().getFyber_offer_wall_reward().isEmpty());
    long before = server.getCoin(token);
    // a return runs the home popup queue again
    shell.pause().resume();
    await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    // The dialog's text is offer_wall_finish formatted with 700. Its button claims the reward, and
    // the server must then credit 700 coins.
    dialogSaying(main.getString(R.string.offer_wall_finish, 700)).findViewById(R.id.button).performClick();
    idleUntil(() -> server.getCoin(token) == before + 700, 5000);
  }

  @Test
  public void discountAlertShowsInItsWindow() {
    startMain(0);
    // A discount starting now, in epoch seconds; refreshing status must bring discount_gray 1.
    server.setDiscountStart(token, System.currentTimeMillis() / 1000);
    StatusManager.getInstance().refreshStatus();
    idleUntil(() -> StatusManager.getInstance().getStatusBean().getDiscount_gray() == 1, 5000);
    // the alert's timer starts a second after the shell and checks every five seconds
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof HomeOffDialog, 5000);
  }

  /** From the launcher as a new user would, with a tapped notification's extras; the queue's second run. */
  private MainTabActivity coldStart(Intent extras) {
    token = token();
    return launch(extras);
  }

  /** The same for the user already stored. */
  private MainTabActivity launch(Intent extras) {
    // An empty mission list replaces any earlier one, so awaits for a non-empty list see only this
    // start's load.
    StatusManager.getInstance().everyDayMission = new EveryDayMission();
    Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    // A tapped notification's extras are merged into the launcher intent before the splash starts.
    SplashActivity splash = start(extras == null ? launch : launch.putExtras(extras), SplashActivity.class);
    // Waits for the splash to start its next activity, then builds the shell from that same
    // intent.
    await(() -> shadowOf(splash).peekNextStartedActivity() != null);
    shell = Robolectric.buildActivity(MainTabActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    // the open-ad step (no ad due: what 3 after 100 ms), then the popup queue a second later
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
    return shell.get();
  }

  private static <T extends Dialog> T awaitDialog(Class<T> type) {
    // Waits until the latest dialog is of the given type and showing, then casts it.
    await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
    return type.cast(ShadowDialog.getLatestDialog());
  }

  /** The queue's steps before the rating dialog and the nine-grid draw out of the way. */
  private static void quietQueue() {
    PrefsStore.getInstance().setBoolean("version_20_combine", true);
    PrefsStore.getInstance().setBoolean("lucky_draw_nine_show", false);
    // Recording a coin-rain show time of now keeps that alert from being due in the queue.
    PrefsStore.getInstance().setLong("coin_rain_alert_last_showtime", System.currentTimeMillis());
  }

  @Test
  public void coldStartNotificationOpensItsScreen() {
    // Gson's toJson of a String gives a quoted JSON string, so the extra carries the push object
    // as an escaped string literal.
    String push = new Gson().toJson("{\"push_type\":9,\"push_url\":\"game/index.html\",\"landscape\":false}");
    // Each route lists the start intent's extras, the expected screen and, optionally, the game_id
    // the started intent must carry.
    Object[][] routes = {
        {new Intent().putExtra("FromNotification", NotificationTrigger.NotificationType.LottoList.ordinal()), LottoListActivity.class},
        {new Intent().putExtra("resident", 1).putExtra("notificationGameId", "wheel"), LuckPanActivity.class},
        {new Intent().putExtra("resident", 1).putExtra("notificationGameId", "scratch"), ScratchActivity.class},
        {new Intent().putExtra("FromNotification", 0).putExtra("extra", push), AppWebViewActivity.class},
        // the ongoing notification's prize entry and the tree push: served H5 games, unpacked and opened
        {new Intent().putExtra("resident", 1).putExtra("notificationGameId", "luckyprize"), AppWebViewActivity.class, "luckyprize"},
        {new Intent().putExtra("FromNotification", NotificationTrigger.NotificationType.Tree.ordinal()), AppWebViewActivity.class, "luckytree"}};
    for (Object[] route : routes) {
      // Every route gets a new user and a new cold start. Started intents are consumed until one
      // matches the screen and, when given, the game_id.
      MainTabActivity main = coldStart((Intent) route[0]);
      Class<?> screen = (Class<?>) route[1];
      await(() -> {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next != null && screen.getName().equals(next.getComponent().getClassName())
            && (route.length < 3 || route[2].equals(next.getStringExtra("game_id")));
      });
    }
    // a played tree: the next start schedules its push (NotificationsTest fires it)
    assertTrue(PrefsStore.getInstance().getBoolean("luckytree_played", false));
    // the tree push opens the tree alone: no scratch card requested on top
    assertFalse("startScratch".equals(EventBus.getDefault().getStickyEvent(String.class)));
  }

  @Test
  public void leaderboardOftenPlayedGameOpensIt() {
    appConfigLoaded();
    // Starting at the coin threshold makes sure the leaderboard tab exists.
    MainTabActivity main = startMain(ConfigManager.getInstance().getAppConfig().getMoney().coins);
    main.findViewById(R.id.winner).performClick();
    idleFor(300);
    Fragment board = main.getSupportFragmentManager().getFragments().stream()
        .filter(f -> f instanceof LeaderBoardFragment).findFirst().get();
    RecyclerView ranks = board.requireView().findViewById(R.id.recyclerview);
    // Layout is redone on each poll because the rows arrive after the server answers. The name
    // Winner1 shows the list is filled.
    await(() -> {
      ranks.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
      ranks.layout(0, 0, 480, 4000);
      return texts(ranks).contains("Winner1");
    });
    ranks.findViewById(R.id.ll_item).performClick();
    RecyclerView games = awaitDialog(Dialog.class).findViewById(R.id.rvOfferPlayGames);
    // Four game rows are expected in the dialog.
    idleUntil(() -> games.getChildCount() == 4, 5000);
    // four of the six leaderboard games, so at least one H5 game: prize, knife or fish
    for (int i = 0; i < games.getChildCount(); i++) {
      // A row's first text is taken as its game name.
      String name = texts(games.getChildAt(i)).get(0);
      if (Arrays.asList("prize", "knife", "fish").contains(name)) {
        games.getChildAt(i).findViewById(R.id.ll_play_game_item).performClick();
        await(() -> {
          Intent next = shadowOf(main).getNextStartedActivity();
          // The started intent must carry game_id "lucky" plus the row's name, for example
          // luckyknife for knife.
          return next != null && ("lucky" + name).equals(next.getStringExtra("game_id"));
        });
        return;
      }
    }
    throw new AssertionError("no H5 game in " + texts(games));
  }

  @Test
  public void coldStartShowsDueOpenAd() {
    adConfigLoaded();
    // the served app config in place first, so the splash's own refresh keeps the change below
    appConfigLoaded();
    ConfigBean.AppConfig config = ConfigManager.getInstance().getAppConfig();
    ConfigBean.AppConfig.SplashAd splash = config.splashAd;
    // The open ad is enabled with zero waits, so it is due on the first start. The original object
    // is put back in finally.
    config.splashAd = new Gson().fromJson("{\"enable\":true,\"show_hour\":0,\"first_show\":1,\"show_interval\":1,"
        + "\"interval_minutes\":0}", ConfigBean.AppConfig.SplashAd.class);
    try {
      MainTabActivity main = coldStart(null);
      // The first activity the shell starts must be the open ad.
      assertEquals(SplashAdActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    } finally {
      config.splashAd = splash;
    }
  }

  @Test
  public void coldStartOffersUpdateAndOkOpensStore() {
    PrefsStore.getInstance().setBoolean("version_20_combine", true);
    PrefsStore.getInstance().setInt("regular_update_times", 0);
    // A VIEW intent for this app's store page, bound to the store package, is registered as
    // resolvable so the OK tap can start it.
    Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app().getPackageName()))
        .setPackage("com.android.vending");
    ResolveInfo store = new ResolveInfo();
    store.activityInfo = new ActivityInfo();
    store.activityInfo.packageName = "com.android.vending";
    store.activityInfo.name = "Store";
    shadowOf(app().getPackageManager()).addResolveInfoForIntent(market, store);
    // The server is set to (1, 27) for this test and back to (1, 26) afterwards.
    server.setUpdate(1, 27);
    try {
      MainTabActivity main = coldStart(null);
      awaitDialog(android.app.AlertDialog.class).findViewById(R.id.ok).performClick();
      Intent next = shadowOf(main).getNextStartedActivity();
      // Started intents are skipped until the first one with the VIEW action.
      while (next != null && !Intent.ACTION_VIEW.equals(next.getAction())) {
        next = shadowOf(main).getNextStartedActivity();
      }
      assertEquals(market.getData(), next.getData());
    } finally {
      server.setUpdate(1, 26);
    }
  }

  @Test
  public void coldStartRatingLeadsToFeedback() {
    quietQueue();
    // Both lotto rating flags are set before the cold start, so the queue reaches the rating
    // dialog.
    PrefsStore.getInstance().setBoolean("lotto_play_one_time", true);
    PrefsStore.getInstance().setBoolean("lotto_play_google_showed", false);
    MainTabActivity main = coldStart(null);
    GooglePlayRatingDialog rating = awaitDialog(GooglePlayRatingDialog.class);
    // five stars, then one: one star lit and the button leads to feedback
    rating.findViewById(R.id.iv_rate5).performClick();
    rating.findViewById(R.id.iv_rate1).performClick();
    // Choosing one star after five changes the button text to the feedback string and clears the
    // fifth star's selection.
    assertEquals(main.getString(R.string.feedback), text(rating, R.id.button));
    assertFalse(rating.findViewById(R.id.iv_rate5).isSelected());
    // With three stars the button still leads to the feedback screen.
    rating.findViewById(R.id.iv_rate3).performClick();
    rating.findViewById(R.id.button).performClick();
    FeedbackActivity feedback = next(main, FeedbackActivity.class);
    ((TextView) feedback.findViewById(R.id.et_mail)).setText("me@mail.example");
    // A submit with only the email filled shows the feedback_hint toast and sends nothing.
    feedback.findViewById(R.id.iv_submit).performClick();
    assertEquals(feedback.getString(R.string.feedback_hint), ShadowToast.getTextOfLatestToast());
    shadowOf(Looper.getMainLooper()).idle();
    ((TextView) feedback.findViewById(R.id.et_feebback)).setText("three stars " + token);
    // The text includes the token, so the saved feedback is tied to this test's user. The server
    // record joins the email and the text with ": ".
    feedback.findViewById(R.id.iv_submit).performClick();
    await(() -> server.getFeedback().contains("me@mail.example: three stars " + token));
  }

  @Test
  public void tenDollarFloatDrawsOnceThenOpensMissionPage() {
    quietQueue();
    MainTabActivity main = coldStart(null);
    // the queue loaded the day's missions
    await(() -> !StatusManager.getInstance().everyDayMission.getList().isEmpty());
    int cash = server.getCash(token);
    // The first tap on the float opens the draw dialog; after the draw, the same float must start
    // BrowserActivity instead.
    main.mFloatingView.performClick();
    LuckyDrawDialog draw = awaitDialog(LuckyDrawDialog.class);
    draw.findViewById(R.id.us_item_05).performClick();
    await(() -> draw.findViewById(R.id.won_view).getVisibility() == View.VISIBLE);
    assertTrue(server.getCash(token) > cash);
    draw.dismiss();
    main.mFloatingView.performClick();
    assertEquals(BrowserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void wheelShowsMissionProgressAfterColdStart() {
    quietQueue();
    MainTabActivity main = coldStart(null);
    await(() -> !StatusManager.getInstance().everyDayMission.getList().isEmpty());
    tile(homeLoaded(main), "Lucky Wheel").performClick();
    // the spins that fill it and open EverydayMissionDialog: LuckyWheelTest.fullMissionOpensItsDialog
    assertEquals("0/3", text(next(main, LuckPanActivity.class), R.id.everydayProgressView));
  }

  @Test
  public void submittedLottoTicketAdvancesMission() {
    quietQueue();
    coldStart(null);
    await(() -> !StatusManager.getInstance().everyDayMission.getList().isEmpty());
    ActivityController<LottoListActivity> list =
        Robolectric.buildActivity(LottoListActivity.class, new Intent(app(), LottoListActivity.class)).setup();
    TextView progress = list.get().findViewById(R.id.everydayProgressView);
    assertEquals("0/1", progress.getText().toString());
    // Picks for the numbers 1 to 5, passed as a Serializable map.
    Map<Integer, NumberBean> picks = new HashMap<>();
    for (int n = 1; n <= 5; n++) {
      NumberBean b = new NumberBean();
      b.setNumber(n);
      picks.put(n, b);
    }
    LottoOneNumberActivity one = start(new Intent(app(), LottoOneNumberActivity.class).putExtra("card_id", 1)
        .putExtra("card_position", 0).putExtra("pick_numbers", (java.io.Serializable) picks), LottoOneNumberActivity.class);
    RecyclerView numbers = one.findViewById(R.id.rv_lotto);
    // The number at adapter position 9 is tapped, then quickPickButton, after which the screen
    // must finish.
    idleUntil(() -> numbers.findViewHolderForAdapterPosition(9) != null, 5000);
    numbers.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.tv_num).performClick();
    one.findViewById(R.id.quickPickButton).performClick();
    await(one::isFinishing);
    // pause and resume make the list show 1/1 and start the mission dialog.
    list.pause().resume();
    assertEquals("1/1", progress.getText().toString());
    await(() -> {
      Intent next = shadowOf(list.get()).getNextStartedActivity();
      return next != null && EverydayMissionDialog.class.getName().equals(next.getComponent().getClassName());
    });
  }

  @Test
  public void withdrawSuccessPopupOnceAfterACashOut() {
    quietQueue();
    MainTabActivity main = coldStart(null);
    call(ApiClient.getInstance().getGuide(new HashMap<>()));
    // Credits 1_000_000 cash on the server, then withdraws an amount of 50 through the v2
    // endpoint, so status reports can_pop 1.
    server.addCash(token, 1_000_000);
    Map<String, Object> cashOut = new HashMap<>();
    cashOut.put("amount", 50);
    call(ApiClient.getInstance().post("user/withdraw/v2", cashOut));
    StatusManager.getInstance().refreshStatus();
    await(() -> StatusManager.getInstance().getStatusBean().getCan_pop() == 1);
    shell.pause().resume();
    awaitDialog(WithdrawShareDialog.class).dismiss();
    // shown once: the popup's callback acknowledged it
    StatusManager.getInstance().refreshStatus();
    await(() -> StatusManager.getInstance().getStatusBean().getCan_pop() == 0);
  }

  @Test
  public void popupQueueMovesOnOnLaterReturns() {
    PrefsStore.getInstance().setBoolean("version_20_combine", true);
    PrefsStore.getInstance().setBoolean("lucky_draw_nine_show", true);
    PrefsStore.getInstance().setLong("coin_rain_alert_last_showtime", 0L);
    // the guide done, so a return runs the queue again
    MainTabActivity main = coldStart(null);
    call(ApiClient.getInstance().getGuide(new HashMap<>()));
    StatusManager.getInstance().refreshStatus();
    // Closing the draw dialog and waiting for the guide status to change must make a resume show
    // the coin-rain dialog next.
    awaitDialog(LuckyDrawDialog.class).findViewById(R.id.close_view).performClick();
    await(() -> StatusManager.getInstance().getStatusBean().getGuide_status() != 0);
    shell.pause().resume();
    awaitDialog(CoinRainDialog.class);
  }

  @Test
  public void returnFromBackgroundShowsOpenAdAndOfflineReward() throws Exception {
    // Foreground is a process singleton: bind it to this test's application, as the start does
    Field instance = Foreground.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    Foreground.init(app());
    Gson gson = new Gson();
    ConfigBean.AppConfig config = ConfigManager.getInstance().getAppConfig();
    ConfigBean.AppConfig.SplashAd splash = config.splashAd;
    ConfigBean.AppConfig.OffLineWindow offline = config.offline_window;
    // The open ad on foreground return and the offline window are both enabled with no waits;
    // finally restores both original objects.
    config.splashAd = gson.fromJson("{\"enable\":true,\"show_foreground\":true,\"show_hour\":0,"
        + "\"first_show\":1,\"show_interval\":1,\"interval_minutes\":0}", ConfigBean.AppConfig.SplashAd.class);
    config.offline_window = gson.fromJson("{\"enable\":true,\"show_hour\":0,\"interval_count\":1}",
        ConfigBean.AppConfig.OffLineWindow.class);
    try {
      MainTabActivity main = startMain(0);
      long before = server.getCoin(token);
      // in the background for more than half a second: the open ad and the offline reward load
      shell.pause();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
      idleUntil(() -> AdManager.getInstance().isPlacementReady("openint"), 5000);
      shell.resume();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
      Intent ad = shadowOf(main).getNextStartedActivity();
      assertEquals(SplashAdActivity.class.getName(), ad.getComponent().getClassName());
      idleUntil(() -> ShadowDialog.getLatestDialog() instanceof EnterAppDialog, 5000);
      // the popup's quote credits nothing; its claim plays the reward ad, then the server pays
      ShadowDialog.getLatestDialog().findViewById(R.id.freeButton).performClick();
      await(() -> ShadowDialog.getLatestDialog() instanceof LuckyWinDialog);
      // The claim must have credited exactly 500 coins.
      assertEquals(before + 500, server.getCoin(token));
      // the Skip word fits the button the ad config sizes (30 dp)
      SplashAdActivity splashAd = start(ad, SplashAdActivity.class);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      TextView skip = splashAd.findViewById(R.id.close_ad);
      assertEquals(1, skip.getLineCount());
      // The first line's width must fit inside the button's width minus its left and right
      // padding.
      assertTrue(skip.getLayout().getLineWidth(0) <= skip.getWidth() - skip.getTotalPaddingLeft() - skip.getTotalPaddingRight());
      screenshot(splashAd, "splash_ad");
    } finally {
      config.splashAd = splash;
      config.offline_window = offline;
    }
  }

  @Test
  public void backShowsExitAdThenExits() {
    // an account a day old (past the hours the exit ad waits), on a first start: no ad config yet
    server.setCreateTime(token = token(), System.currentTimeMillis() / 1000 - 86_400 - 60);
    // An empty ad config is set and the manager refreshed, so no placement is ready when the shell
    // starts.
    AdConfigManager.getInstance().setAdConfig(new AdConfigBean.AdConfig());
    AdManager.getInstance().refreshConfig();
    MainTabActivity main = launch(null);
    // the served config arrives after the shell started (here by its update alarm)
    new AlarmReceiver().onReceive(app(), new Intent("ACTION_UPDATE_CONFIG"));
    await(() -> AdManager.getInstance().isPlacementReady("exitapp_int"));
    main.onBackPressed();
    NativeIntAdActivity ad = next(main, NativeIntAdActivity.class);
    // exitAppView shows behind the exit ad. Closing the ad and resuming the shell must then finish
    // it.
    assertEquals(View.VISIBLE, main.exitAppView.getVisibility());
    ad.findViewById(R.id.close_ad).performClick();
    shell.pause().resume();
    await(main::isFinishing);
  }

  @Test
  public void rewardAdPlaysAfterLanguageChange() {
    startMain(300_000);
    adConfigLoaded();
    // a chosen language restarts the shell; the old one goes once the new one is up
    LanguageHelper.startMainTab(shell.get());
    Intent restart = shadowOf(shell.get()).getNextStartedActivity();
    ActivityController<MainTabActivity> old = shell.pause();
    MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, restart).setup().get();
    // The old shell is stopped and destroyed only after the new one has been set up.
    old.stop().destroy();
    long before = server.getCoin(token);
    homeLoaded(main).get5000();
    await(() -> server.getCoin(token) == before + 5000);
  }

  // ---- rules ----

  @Test
  public void tabSetFollowsConfigAndCoins() {
    // With the game page off, 0 coins gives three tabs and the coin threshold puts the leaderboard
    // at index 2. With it on and 1_000_000 coins there are five tabs, BaoquFragment at index 2.
    // finally turns the page back on.
    ConfigManager.getInstance().getAppConfig().gamepage.enable = false;
    try {
      assertEquals(3, tabs(startMain(0)).length);
      Class<?>[] rich = tabs(startMain(ConfigManager.getInstance().getAppConfig().getMoney().coins));
      assertEquals(LeaderBoardFragment.class, rich[2]);
      ConfigManager.getInstance().getAppConfig().gamepage.enable = true;
      Class<?>[] all = tabs(startMain(1_000_000));
      assertEquals(5, all.length);
      assertEquals(BaoquFragment.class, all[2]);
    } finally {
      ConfigManager.getInstance().getAppConfig().gamepage.enable = true;
    }
  }

  @Test
  public void popupQueueKeepsOrderAndOnceADayGates() {
    PrefsStore.getInstance().setBoolean("version_20_combine", true);
    PrefsStore.getInstance().setBoolean("lucky_draw_nine_show", false);
    PrefsStore.getInstance().setLong("coin_rain_alert_last_showtime", 0L);
    MainTabActivity main = startMain(0);
    // the nine-grid step closed, the coin-rain alert is the first due popup, then once a day
    PopupStrategy.INSTANCE.showPopups(main, false);
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CoinRainDialog, 5000);
    PopupStrategy.INSTANCE.showPopups(main, false);
    idleFor(1500);
    int rains = 0;
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      rains += d instanceof CoinRainDialog ? 1 : 0;
    }
    assertEquals(1, rains);
  }

  @Test
  public void get5000OverDailyLimitPinsLocalCount() {
    MainTabActivity main = startMain(300_000);
    MainFragment home = homeLoaded(main);
    // the server's daily reward limit used up, then the card's claim answers 9014
    int[] answered = new int[1];
    // Ten direct reward_type 1 calls are counted in a one-element array as they answer, and they
    // use up the server's daily limit.
    for (int i = 0; i < 10; i++) {
      Map<String, Object> p = new HashMap<>();
      p.put("reward_type", 1);
      ApiClient.getInstance().reWardInt(p).onSuccess(b -> answered[0]++).execute();
    }
    idleUntil(() -> answered[0] == 10, 10_000);
    // The local count is zeroed first, so the change that the refused claim causes can be seen.
    PrefsStore.getInstance().setInt("gift_reward_count", 0);
    home.get5000();
    int limit = ConfigManager.getInstance().getConfig().gift.gift_reward_count;
    // The refused claim sets the local count to the config's gift_reward_count.
    idleUntil(() -> PrefsStore.getInstance().getInt("gift_reward_count", 0) == limit, 10_000);
    // 50_000 is ten rewards of 5000 each, so the refused claim adds nothing.
    assertEquals(50_000L, server.getCoin(token));
  }
}
