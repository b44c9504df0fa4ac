/*
 * Drives the game features end to end under Robolectric and checks coin and cash balances on
 * `server` after each user action. Most tests first take a user token with token(). They then
 * either walk from SplashActivity into MainTabActivity's game tab through openGameFromTab, or host
 * one fragment in a bare BaseActivity through host. Saved preferences gate the reward and popup
 * flows, so tests set them through setPlayedToday and resetPopupGates before acting. The main and
 * gameIntent fields carry the shell and the game's start intent from openGameFromTab to the later
 * steps of the same test.
 */
package com.zentafen.winner.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.adapter.GameListManager;
import com.ads.adapter.PlayTimeTracker;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.google.gson.Gson;
import com.zentafen.winner.AppTestBase;
import com.zentafen.winner.R;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.config.AdConfigUpdater;
import com.zentafen.winner.common.bean.ConfigBean;
import com.zentafen.winner.common.bean.HomeConfigBean;
import com.zentafen.winner.common.bean.TokenBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.config.ConfigManager;
import com.zentafen.winner.hybrid.Browser;
import com.zentafen.winner.hybrid.BrowserActivity;
import com.zentafen.winner.strategy.ExitGamePopupStrategy;
import com.zentafen.winner.ui.baoqu.BaoquFragment;
import com.zentafen.winner.ui.baoqu.GameFragment;
import com.zentafen.winner.ui.baoqu.GameMissionFragment;
import com.zentafen.winner.ui.baoqu.TimeFloatingView;
import com.zentafen.winner.ui.SplashActivity;
import com.zentafen.winner.ui.main.MainTabActivity;
import com.zentafen.winner.ui.base.BaseActivity;
import com.zentafen.winner.ui.main.EnterGameDialog;
import com.zentafen.winner.ui.main.ExitGameDialog;
import com.zentafen.winner.widget.LuckyWinDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

/**
 * The mini-game tab, play-time and pass-level rewards, the in-game timer, downloadable
 * games in AppWebViewActivity, H5 pages in BrowserActivity and the enter / exit game popups, against the
 * backend stand-in. The WebViews run no page script here, so each test calls the JS bridges as the page
 * would.
 */
public class GamesTest extends AppTestBase {

  /**
   * Set only by openGameFromTab and read by fragment(); in tests that never call openGameFromTab
   * it stays null, so fragment() would throw there.
   */
  private MainTabActivity main;
  /**
   * The intent the tab used to start the game; the early-leave test restarts the game from it and
   * hands it back to the shell as the result intent.
   */
  private Intent gameIntent;

  /** From the launcher to the shell's mini-game tab; taps its first game (game1), opened for result 4660. */
  private H5GameActivity openGameFromTab() {
    // the shell is left alive: its onDestroy releases the ad manager for the rest of the class
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // The splash hands off to the shell only after some work of its own, so the wait covers it
    // until a start is queued before startNext takes it.
    idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
    main = startNext(splash, MainTabActivity.class);
    // Switching to the game tab is what puts GameFragment among the shell's fragments for
    // fragment() to find.
    main.findViewById(R.id.game).performClick();
    RecyclerView grid = laidOut(fragment(GameFragment.class).requireView().findViewById(R.id.recyclerview));
    grid.getChildAt(0).performClick();
    // Robolectric removes the start from its queue here, so later peeks on main see only starts
    // that come after this one.
    ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
    assertEquals(4660, opened.requestCode);
    gameIntent = opened.intent;
    // Starting from the recorded intent gives the game the same extras the tab put in.
    return start(gameIntent, H5GameActivity.class);
  }

  /**
   * Searches only the shell's top-level fragments and returns the first instance of the type; a
   * miss fails the test with an AssertionError rather than returning null.
   */
  private <T extends Fragment> T fragment(Class<T> type) {
    for (Fragment f : main.getSupportFragmentManager().getFragments()) {
      if (type.isInstance(f)) {
        return type.cast(f);
      }
    }
    throw new AssertionError("no " + type.getSimpleName());
  }

  /**
   * The view with the id must be a TextView: another type throws ClassCastException, and a missing
   * id throws NullPointerException.
   */
  private static String label(View parent, int id) {
    return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
  }

  /**
   * Waits for adapter rows and for the first GameListManager entry to carry its H5 game. It then
   * forces an exact 480 by 800 layout, because a RecyclerView has no child views before layout and
   * getChildAt(0) would be null.
   */
  private static RecyclerView laidOut(RecyclerView list) {
    idleUntil(() -> list.getAdapter().getItemCount() > 0 && !GameListManager.getGameList().isEmpty()
        && GameListManager.getGameList().get(0).getH5Game() != null, 10000);
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);
    return list;
  }

  /**
   * commitNow attaches the fragment at once and the 300 ms idle lets its queued work run. With
   * null the empty activity is returned for callers that only need an activity.
   */
  private static BaseActivity host(Fragment fragment) {
    BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    if (fragment != null) {
      activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
      idleFor(300);
    }
    return activity;
  }

  /**
   * Only the newest dialog counts: it must be of the given type and showing, and an older matching
   * dialog under a newer one is ignored.
   */
  private static Dialog latestDialog(Class<?> type) {
    idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing(), 10000);
    return ShadowDialog.getLatestDialog();
  }

  /**
   * The refresh runs only while the game_reward placement is not enabled, so later tests skip it;
   * the wait then requires the refresh to enable the placement.
   */
  private static void serverAdConfig() {
    if (!AdManager.getInstance().hasEnabledPlacement("game_reward")) {
      AdConfigUpdater.getInstance().refresh(app());
      idleUntil(() -> AdManager.getInstance().hasEnabledPlacement("game_reward"), 10000);
    }
  }

  /** Plays the mini game: a touch every 5 s on the game screen for the given seconds. */
  private static void play(H5GameActivity game, int seconds) {
    // The loop includes t = 0, so it runs seconds / 5 + 1 times: play(game, 20) sends five touches
    // and advances the main looper 25 s in total.
    for (int t = 0; t <= seconds; t += 5) {
      // Each touch is stamped with the current uptime, and the idle below moves that clock on by 5
      // s before the next touch.
      long now = SystemClock.uptimeMillis();
      MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
      game.dispatchTouchEvent(down);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
  }

  /** The popups' stored gates (PrefsStore lives on across tests): never shown, no game entered yet. */
  private static void resetPopupGates() {
    PrefsStore p = PrefsStore.getInstance();
    p.setLong("h5gameLastShow", 0);
    p.setLong("h5gameLastShowEnter", 0);
    p.setInt("h5gameenter_game", -1);
    p.setInt("h5gameexit_count", -1);
    p.setLong("offLineWindowShow", 0);
  }

  /**
   * Sets the day total and game1's total to the same seconds and zeroes reward stamp 1 so the task
   * reads as unclaimed. reloadSavedSeconds makes PlayTimeTracker take up the new totals instead of
   * what it last held.
   */
  private static void setPlayedToday(int seconds) {
    PrefsStore.getInstance().setLong("BaoquTaskRewardTime1", 0);
    PrefsStore.getInstance().setInt("BaoquPlaySumTime", seconds);
    PrefsStore.getInstance().setInt("BaoquPlaySumTimegame1", seconds);
    PrefsStore.getInstance().setLong("BaoquLastReportTime", System.currentTimeMillis());
    PlayTimeTracker.getInstance().reloadSavedSeconds();
  }

  // ---- jobs ----

  @Test
  public void gamesTabListsServerGamesAndOpensOne() {
    token();
    // Fails the test early if the app config has the game page turned off.
    assertTrue(ConfigManager.getInstance().getAppConfig().gamepage.enable);
    // Starts loading the game list before the fragment is hosted; the wait below needs the first
    // entry's H5 game.
    GameListManager.init();
    BaseActivity activity = host(new BaoquFragment());
    idleUntil(() -> !GameListManager.getGameList().isEmpty() && GameListManager.getGameList().get(0).getH5Game() != null, 10000);
    // Keeps the last GameFragment among the host's fragments; if none is found it stays null and
    // the assert fails.
    GameFragment grid = null;
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
      if (f instanceof GameFragment) {
        grid = (GameFragment) f;
      }
    }
    assertNotNull(grid);
    RecyclerView list = grid.requireView().findViewById(R.id.recyclerview);
    // The server is expected to list exactly three games.
    idleUntil(() -> list.getAdapter().getItemCount() == 3, 5000);
    // This is the same exact 480 by 800 layout laidOut uses, so row 0 exists for the click.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);
    assertTrue(texts(list).contains("Mini Game 1"));

    // Here the game starts as a plain start on the host, so getNextStartedActivity finds it
    // without a request code.
    list.getChildAt(0).performClick();
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(H5GameActivity.class.getName(), next.getComponent().getClassName());
    // The URL is the app's h5 page, with the game id after the hash.
    assertTrue(next.getStringExtra("game_url").contains("app_h5/index.html#/game1"));
  }

  @Test
  public void playTimeEarnsTaskRewardThatDoublesAfterTheAd() {
    String t = token();
    serverAdConfig();
    // 45 saved seconds plus the 25 s of play below gives 70, above the 60 asserted after finish.
    setPlayedToday(45);
    H5GameActivity game = openGameFromTab();
    play(game, 20);
    // The tracker total is checked only once the game has finished.
    game.finish();
    assertTrue(PlayTimeTracker.getInstance().getPlaySeconds() >= 60);

    long before = server.getCoin(t);
    // In BaoquFragment's view, subtitle1 shows the offered coins and button1 claims them.
    View header = fragment(BaoquFragment.class).requireView();
    String shown = label(header, R.id.subtitle1);
    header.findViewById(R.id.button1).performClick();
    LuckyWinDialog won = (LuckyWinDialog) latestDialog(LuckyWinDialog.class);
    // paid is whatever the server credited, found as the change in balance, not a fixed amount.
    idleUntil(() -> server.getCoin(t) > before, 5000);
    long paid = server.getCoin(t) - before;
    // The label must match the payment exactly, formatted through x_coins with a leading plus.
    assertEquals(shown, "+" + main.getString(R.string.x_coins, (int) paid));
    // The double button goes through the game_reward ad enabled by serverAdConfig. It must add a
    // second payment equal to the first, so 100 paid becomes 200 in all.
    won.findViewById(R.id.double_button).performClick();
    idleUntil(() -> server.getCoin(t) == before + 2 * paid, 10000);
  }

  @Test
  public void gameScreenShowsTheTimerCountingDownWhilePlaying() {
    token();
    // The day's count starts at zero, so all play time comes from the play below.
    setPlayedToday(0);
    H5GameActivity game = openGameFromTab();
    ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
    // The timer is taken as the decor view's last child, so the cast fails if any other view is
    // added after it.
    TimeFloatingView timer = (TimeFloatingView) decor.getChildAt(decor.getChildCount() - 1);
    await(() -> timer.getCountDownTime() > 0);
    int from = timer.getCountDownTime();
    play(game, 20);
    // 25 s of play must lower the countdown by at least 15, leaving slack for ticks not yet shown.
    await(() -> timer.getCountDownTime() <= from - 15);
  }

  @Test
  public void passedLevelsCompleteAPassMissionWhoseClaimPays() {
    String t = token();
    H5GameActivity game = openGameFromTab();
    // The game's WebView is the content view's first child, and its interface registered as cmgame
    // is called as the page would.
    WebView web = (WebView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    H5GameActivity.GameJs page = (H5GameActivity.GameJs) shadowOf(web).getJavascriptInterface("cmgame");
    // Two passes are what the first mission row asks for, so after them it shows its get button.
    page.levelPassed();
    page.levelPassed();
    game.finish();

    // This string event switches the shell to the mission tab, which is needed before
    // GameMissionFragment can be found.
    EventBus.getDefault().post("switchTabGameTask");
    View row = laidOut(fragment(GameMissionFragment.class).requireView().findViewById(R.id.recyclerview)).getChildAt(0);
    assertEquals("Pass 2 times +200", label(row, R.id.missionView2));
    assertEquals(main.getString(R.string.get), label(row, R.id.missionButton2));
    long before = server.getCoin(t);
    // Claiming pays exactly the 200 named in the row's label.
    row.findViewById(R.id.missionButton2).performClick();
    idleUntil(() -> server.getCoin(t) == before + 200, 5000);
  }

  @Test
  public void leavingAGameEarlyTellsTimeNotEnoughOnce() {
    token();
    // Ten seconds played today is too little, so leaving the game counts as early.
    setPlayedToday(10);
    // Cleared so the tip is not already marked as shown when the loop starts.
    PrefsStore.getInstance().setBoolean("baoquTimeNotEnoughDialog", false);
    String tip = app().getString(R.string.baoqu_time_not_enough);
    for (int i = 0; i < 2; i++) {
      // The first pass goes through the tab and records gameIntent; the second restarts from that
      // intent without going through splash again.
      H5GameActivity game = i == 0 ? openGameFromTab() : start(gameIntent, H5GameActivity.class);
      game.onBackPressed();
      assertTrue(game.isFinishing());
      // The canceled result goes to the shell as the system would deliver it after the game
      // finishes, and the shell reacts to it.
      shadowOf(main).receiveResult(gameIntent, Activity.RESULT_CANCELED, null);
      idleFor(300);
    }
    // Counts every dialog shown in the test whose views contain the tip; two exits must give
    // exactly one.
    assertEquals(1, ShadowDialog.getShownDialogs().stream()
        .filter(d -> texts(d.getWindow().getDecorView()).contains(tip)).count());
  }

  @Test
  public void gameTileDownloadsUnzipsAndOpensGameWhoseBridgeActs() throws Exception {
    String t = token();
    serverAdConfig();
    appConfigLoaded();
    // Stored games are cleared so launchGame has to fetch game1's package.
    GameManager.INSTANCE.clearAll();
    BaseActivity home = host(null);
    // The activity start is queued only after the package has been fetched and unpacked, which the
    // wait covers.
    GameManager.INSTANCE.launchGame(home, gameTile(1), null);
    idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10000);
    // The unpacked files, info.json among them, are expected under files/games/game1.
    File dir = new File(app().getFilesDir(), "games/game1");
    assertTrue(new File(dir, "index.html").exists());
    assertTrue(new File(dir, "libs/index.html").exists());
    assertTrue(new File(dir, "info.json").exists());

    AppWebViewActivity game = startNext(home, AppWebViewActivity.class);
    // The game loads from the unpacked local files, not from the download URL.
    assertTrue(game.getIntent().getStringExtra("url").startsWith("file:"));
    WebView web = game.findViewById(R.id.appWebView);
    // No page runs here, so the finished load is reported to the client by hand before the bridge
    // is used.
    shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    GameInterface bridge = game.mGameInterface;

    // The bridge gives the page the same token the test user holds.
    assertEquals(t, bridge.getUserToken());
    // showAd answers by loading a javascript: URL that calls the named callback, and the test
    // expects the value 1.
    bridge.showAd("game_reward", "reward", "onReward");
    idleUntil(() -> "javascript:onReward(1)".equals(shadowOf(web).getLastLoadedUrl()), 10000);
    bridge.share(0, "onShare");
    idleUntil(() -> "javascript:onShare(1)".equals(shadowOf(web).getLastLoadedUrl()), 5000);
    // quitGame finishes the activity at once.
    bridge.quitGame();
    assertTrue(game.isFinishing());
  }

  @Test
  public void h5PageRequestReturnsServerAnswerAndWithdrawRecordsCashOut() throws Exception {
    String t = token();
    // A withdrawal of amount 50 takes 500,000 of this 1,000,000, so amount 5000 would need
    // 50,000,000, far more than is left.
    server.addCash(t, 1_000_000);
    Intent intent = new Intent(app(), BrowserActivity.class).putExtra("url", server.getBaseUrl() + "app_h5/index.html#/withdraw");
    BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    Browser web = page.findViewById(R.id.webView);

    // The answer comes back as javascript:onList(...) with the server's reply. The reply holds
    // /h5/records, which shows the relative path was joined to the h5 base.
    web.request("GET", "h5/records?page=1", null, "onList");
    idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:onList("), 5000);
    assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"path\":\"/h5/records\""));
    // a POST without a body
    web.request("POST", "h5/records", null, "onPost");
    idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:onPost("), 5000);
    assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"method\":\"POST\""));
    // the page calls the loading dialog from its bridge thread
    Thread bridge = new Thread(web::showLoadingDialog);
    bridge.start();
    // join makes sure the call has been made before the looper idles, so its effect on the main
    // thread is in place.
    bridge.join();
    idleFor(100);
    // Showing and hiding from a background thread must both take effect on the main thread.
    assertTrue(web.getDialog().isShowing());
    bridge = new Thread(web::hideLoadingDialog);
    bridge.start();
    bridge.join();
    idleFor(100);
    assertFalse(web.getDialog().isShowing());

    // Besides answering onWithdraw, a successful withdrawal opens another BrowserActivity for the
    // record.
    web.withdrawCash("{\"amount\":50,\"withdraw_type\":1}", "onWithdraw");
    idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:onWithdraw("), 5000);
    assertEquals(500_000, server.getCash(t));
    Intent record = shadowOf(page).getNextStartedActivity();
    assertEquals(BrowserActivity.class.getName(), record.getComponent().getClassName());

    // more than the cash left: the page is answered with the refusal's code
    web.withdrawCash("{\"amount\":5000,\"withdraw_type\":1}", "onRefused");
    idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:onRefused("), 5000);
    assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"code\":9001"));
    // a page's request to another host goes without the user's token: no cash is taken there
    web.request("POST", "http://localhost:" + server.getPort() + "/user/withdraw/v2", "{\"amount\":50}", "onElsewhere");
    idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:onElsewhere("), 5000);
    assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"code\":9001"));
    // The balance is still what the first withdrawal left.
    assertEquals(500_000, server.getCash(t));
  }

  @Test
  public void h5PageKeepsOutsideLinksAndBadCertificatesAway() {
    // Only the h5UrlBase host stays in the WebView; links to any other host go out as ACTION_VIEW.
    String h5 = ConfigManager.getInstance().getAppConfig().h5UrlBase;
    BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class,
        new Intent(app(), BrowserActivity.class).putExtra("url", h5 + "#/withdraw")).setup().get();
    Browser web = page.findViewById(R.id.webView);
    WebViewClient client = shadowOf(web).getWebViewClient();
    // a link to another site opens in the phone's browser, out of the page bridge's reach
    assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
    Intent outside = shadowOf(page).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, outside.getAction());
    assertEquals("https://elsewhere.example/page", outside.getDataString());
    // false means the WebView loads the link itself.
    assertFalse(client.shouldOverrideUrlLoading(web, h5 + "#/records"));
    // an invalid certificate is refused, whichever button is taken
    int[] answers = new int[2];
    // Counts calls instead of acting on them: index 0 counts proceed and index 1 counts cancel.
    SslErrorHandler handler = new SslErrorHandler() {
      @Override
      public void proceed() {
        answers[0]++;
      }

      @Override
      public void cancel() {
        answers[1]++;
      }
    };
    SslCertificate certificate = new SslCertificate("elsewhere.example", "nobody", "20260101000000Z", "20270101000000Z");
    client.onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, certificate, h5));
    // The client answers the error with an AlertDialog; the cast fails if it shows any other
    // dialog.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // Both buttons are clicked, and the counts must show one cancel and no proceed.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idleFor(100);
    assertEquals(0, answers[0]);
    assertEquals(1, answers[1]);
  }

  @Test
  public void enteringAGameShowsItsPopupAndPaysAfterTheAd() {
    String t = token();
    serverAdConfig();
    resetPopupGates();
    // The showtime is zeroed so its gate does not hold the popup back, and finally restores it so
    // later tests see the configured value.
    ConfigBean.AppConfig config = ConfigManager.getInstance().getConfig();
    int showtime = config.enter_window.h5game_showtime;
    config.enter_window.h5game_showtime = 0;
    try {
      // The enter_int placement is preloaded and awaited so its ad is ready when showEnterIntAd
      // runs.
      com.zentafen.winner.strategy.EnterGamePopupStrategy.INSTANCE.preloadEnterInt();
      idleUntil(() -> AdManager.getInstance().isPlacementReady("enter_int"), 10000);
      AppWebViewActivity game = Robolectric.buildActivity(AppWebViewActivity.class,
          new Intent(app(), AppWebViewActivity.class).putExtra("url", "file:///android_asset/rules.html")).setup().get();
      long before = server.getCoin(t);
      game.mGameInterface.showEnterIntAd("h5");
      Dialog enter = latestDialog(EnterGameDialog.class);
      // The free button must pay 200 on the server and then bring up a LuckyWinDialog.
      enter.findViewById(R.id.freeButton).performClick();
      idleUntil(() -> server.getCoin(t) == before + 200, 10000);
      latestDialog(LuckyWinDialog.class);
    } finally {
      config.enter_window.h5game_showtime = showtime;
    }
  }

  @Test
  public void leavingAGameShowsExitPopupAndPaysAfterTheAd() {
    String t = token();
    serverAdConfig();
    resetPopupGates();
    ConfigBean.AppConfig config = ConfigManager.getInstance().getConfig();
    int showtime = config.exitgame_window.h5game_showtime;
    config.exitgame_window.h5game_showtime = 0;
    try {
      AppWebViewActivity game = Robolectric.buildActivity(AppWebViewActivity.class,
          new Intent(app(), AppWebViewActivity.class).putExtra("url", "file:///android_asset/rules.html")).setup().get();
      idleFor(500);
      // With back, showExtraReward finishes the game. The exit popup is then brought up by calling
      // the strategy's onExit on a fresh host.
      game.mGameInterface.showExtraReward("back");
      assertTrue(game.isFinishing());
      long before = server.getCoin(t);
      ExitGamePopupStrategy.INSTANCE.onExit(host(null));
      Dialog exit = latestDialog(ExitGameDialog.class);
      exit.findViewById(R.id.freeButton).performClick();
      // The exit popup's free button must pay 300.
      idleUntil(() -> server.getCoin(t) == before + 300, 10000);
    } finally {
      config.exitgame_window.h5game_showtime = showtime;
    }
  }

  // ---- rules and error paths ----

  @Test
  public void gameAlreadyAtConfigVersionIsNotDownloadedAgain() throws Exception {
    token();
    appConfigLoaded();
    GameManager.INSTANCE.clearAll();
    File dir = new File(app().getFilesDir(), "games/game2");
    dir.mkdirs();
    // info.json records version 3, the same version gameTile(3) asks for, so launchGame has to use
    // the local copy.
    write(new File(dir, "info.json"), "{\"game_id\":\"game2\",\"version\":3}");
    write(new File(dir, "index.html"), "<html>local</html>");
    BaseActivity home = host(null);
    GameManager.INSTANCE.launchGame(home, gameTile(3), null);
    idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10000);
    // No game2.lgp in the cache and unchanged local HTML show that nothing was fetched.
    assertFalse(new File(app().getCacheDir(), "game2.lgp").exists());
    assertEquals("<html>local</html>", new String(java.nio.file.Files.readAllBytes(new File(dir, "index.html").toPath())));
    assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("url").endsWith("games/game2/index.html"));
  }

  @Test
  public void notEnoughPlayTimeClaimsNothing() {
    String t = token();
    // Ten seconds today is too little to claim, so the click must leave the balance as it was.
    setPlayedToday(10);
    BaseActivity activity = host(new BaoquFragment());
    long before = server.getCoin(t);
    activity.findViewById(R.id.button1).performClick();
    // A fixed 500 ms idle gives a claim time to reach the server, since there is no balance change
    // to wait for.
    idleFor(500);
    assertEquals(before, server.getCoin(t));
  }

  @Test
  public void taskPaidElsewhereAnswers9079AndIsMarkedDone() {
    String t = token();
    // 3600 seconds played is enough for the claim to pay.
    setPlayedToday(3600);
    BaseActivity first = host(new BaoquFragment());
    first.findViewById(R.id.button1).performClick();
    latestDialog(LuckyWinDialog.class).dismiss();
    long paid = server.getCoin(t);
    // A paid claim sets this stamp, and clearing it below makes the fragment offer the same task
    // again.
    long stamp = PrefsStore.getInstance().getLong("BaoquTaskRewardTime1", 0);
    assertTrue(stamp > 0);

    // the same task again, as after a reinstall: the server refuses with 9079
    PrefsStore.getInstance().setLong("BaoquTaskRewardTime1", 0);
    BaseActivity again = host(new BaoquFragment());
    again.findViewById(R.id.button1).performClick();
    // The stamp coming back shows the 9079 answer is taken as done, while the balance stays at the
    // first payment.
    idleUntil(() -> PrefsStore.getInstance().getLong("BaoquTaskRewardTime1", 0) > 0, 5000);
    assertEquals(paid, server.getCoin(t));
  }

  /**
   * Version 1 gives game1 and any other version gives game2; the package URL is server's download
   * path for that id.
   */
  private static HomeConfigBean.HomeConfig gameTile(int version) {
    HomeConfigBean.HomeConfig tile = new HomeConfigBean.HomeConfig();
    tile.type = "GAME";
    tile.game_id = version == 1 ? "game1" : "game2";
    tile.url = "index.html";
    tile.pkg_url = server.getBaseUrl() + "download/" + tile.game_id + ".zip";
    tile.version = version;
    tile.orientation = "portrait";
    return tile;
  }

  /**
   * FileOutputStream replaces any earlier content, and the text is written as UTF-8.
   */
  private static void write(File file, String text) throws Exception {
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(text.getBytes("UTF-8"));
    }
  }
}
