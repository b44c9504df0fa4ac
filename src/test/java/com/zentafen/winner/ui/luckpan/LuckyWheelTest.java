/*
 * Drives the lucky wheel screen, the nine-grid draw dialog and the daily-mission dialog through
 * Robolectric, and checks that what the dialogs show matches what the server credits. Before each
 * test, newUser takes a token that every server query and credit uses. open() fetches status and
 * the wheel config, keeps the config in a field and builds LuckPanActivity with it as an extra.
 * expectedText later reads that field to map a coin or cash gain back to the wheel slot that paid
 * it. spin, status and type call the wheel endpoints directly, so counters can be set up without
 * the screen.
 */
package com.zentafen.winner.ui.luckpan;

import static com.zentafen.winner.AppTestBase.call;
import static com.zentafen.winner.AppTestBase.error;
import static com.zentafen.winner.ui.scratch.ScratchTest.playCards;
import static com.zentafen.winner.ui.scratch.ScratchTest.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentafen.winner.AppTestBase;
import com.zentafen.winner.R;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.config.AdConfigUpdater;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.LuckWheelConfigBean;
import com.zentafen.winner.common.bean.TokenBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.config.AppConfig;
import com.zentafen.winner.hybrid.BrowserActivity;
import com.zentafen.winner.ui.common.dialog.EverydayMissionDialog;
import com.zentafen.winner.ui.common.dialog.LuckyDrawDialog;
import com.zentafen.winner.ui.main.MainTabActivity;
import com.zentafen.winner.widget.LuckyWinDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The lucky wheel, the "$10" nine-grid draw and the mission-complete dialog against the
 * backend stand-in.
 */
public class LuckyWheelTest extends AppTestBase {

  /**
   * Cash balance differences divided by this give cents. A gain of 50_000 reads as 5 cents, which
   * is then compared with a cash slot's amount.
   */
  private static final int MICRO_PER_CENT = 10_000;
  private String token;
  /**
   * Written by each open(), so expectedText only gives a meaningful answer after open() in the
   * same test.
   */
  private LuckWheelConfigBean config;

  /**
   * Zeroes the two stored Cost_4000 counters after taking the token, so each test starts coin
   * spins from a zero local count whatever an earlier test left.
   */
  @Before
  public void newUser() {
    adConfigLoaded();
    token = token();
    PrefsStore.getInstance().setInt("Cost_4000_Times", 0);
    PrefsStore.getInstance().setInt("Cost_4000_ad_count", 0);
  }

  // ---- jobs ----

  @Test
  public void freeSpinLandsOnServerSlotAndPays() {
    // Balances are read before the click so that expectedText can take the difference the spin
    // credited and look up the slot paying exactly that.
    LuckPanActivity wheel = open();
    long coin = server.getCoin(token);
    int cash = server.getCash(token);
    wheel.findViewById(R.id.free_play_button).performClick();
    LuckyWinDialog win = waitDialog(LuckyWinDialog.class);
    assertEquals(expectedText(coin, cash), text(win, R.id.rewards_coins));
    // The spin is counted in user_day_card_num. spinTypesKeepTheirOwnCounters shows that this
    // counter grows with every spin type.
    assertEquals(1, status().getUser_day_card_num());
  }

  @Test
  public void freeSpinsRunOutThenAdAndCoinSpinsTakeOver() {
    // Three type-1 spins through the API use up the free spins before the screen is opened.
    for (int i = 0; i < 3; i++) {
      spin(1);
    }
    // Coins are added on the server only, so that the coin spin further down has a balance to pay
    // with.
    server.addCoin(token, 200_000);
    LuckPanActivity wheel = open();
    idleUntil(() -> wheel.findViewById(R.id.watch_ad_icon).getVisibility() == View.VISIBLE, 10000);
    // The test expects a direct fourth type-1 spin to get error code 9014.
    assertEquals(9014, error(ApiClient.getInstance().playLuckWheel(type(1))));

    long coin = server.getCoin(token);
    int cash = server.getCash(token);
    // With the free spins used, the same button leads to an ad spin, which every_day_watch_num
    // counts.
    wheel.findViewById(R.id.free_play_button).performClick();
    LuckyWinDialog win = waitDialog(LuckyWinDialog.class);
    assertEquals(expectedText(coin, cash), text(win, R.id.rewards_coins));
    assertEquals(1, status().getEvery_day_watch_num());
    win.dismiss();
    // Runs the looper's posted work for two seconds after the dismiss, before the coin button's
    // visibility is read.
    advance(2000);

    assertEquals(View.VISIBLE, wheel.findViewById(R.id.cost_coin_button).getVisibility());
    // A coin spin costs 4000 coins, so the baseline drops by 4000. With 200_000 on the server, the
    // gain later compared with a slot is the final balance minus 196_000.
    coin = server.getCoin(token) - 4000;
    cash = server.getCash(token);
    wheel.findViewById(R.id.cost_coin_button).performClick();
    win = waitDialog(LuckyWinDialog.class);
    assertEquals(expectedText(coin, cash), text(win, R.id.rewards_coins));
    assertEquals(1, status().getMoney_play_times());
  }

  @Test
  public void winDoublesAfterTheAd() {
    LuckPanActivity wheel = open();
    long coin = server.getCoin(token);
    int cash = server.getCash(token);
    wheel.findViewById(R.id.free_play_button).performClick();
    LuckyWinDialog win = waitDialog(LuckyWinDialog.class);
    // Exactly one of the two gains is expected to be nonzero. Cash is turned into cents, so a
    // 30_000 rise gives 3.
    long coinWon = server.getCoin(token) - coin;
    int centsWon = (server.getCash(token) - cash) / MICRO_PER_CENT;
    win.findViewById(R.id.double_button).performClick();
    // Waits up to 15 s for the ad to run and for another dialog to replace the first.
    idleUntil(() -> ShadowDialog.getLatestDialog() != win, 15000);
    LuckyWinDialog doubled = waitDialog(LuckyWinDialog.class);
    // The doubled dialog shows the same amount again: coins when any were won, otherwise cents.
    // For example, 300 coins shows "+300".
    assertEquals("+" + (coinWon > 0 ? coinWon : centsWon), text(doubled, R.id.rewards_coins));
    // After the ad the balance must have risen by twice the first gain: the spin's credit plus an
    // equal second credit.
    assertEquals(coin + 2 * coinWon, server.getCoin(token));
    assertEquals(cash + 2 * centsWon * MICRO_PER_CENT, server.getCash(token));
  }

  @Test
  public void boxUnlockedBySpinsPaysAfterTheAd() {
    // The first three spins are type 1 and the next three type 2, six in all.
    for (int i = 0; i < 6; i++) {
      spin(i < 3 ? 1 : 2);
    }
    LuckPanActivity wheel = open();
    long coin = server.getCoin(token);
    View boxes = wheel.findViewById(R.id.progress_box);
    // each box opens itself: the first (500 coins at 3 spins), then the second (1000 at 6 spins)
    boxes.findViewById(R.id.item_1).performClick();
    // A box tap opens the popup instead of paying; the box_free_get button then pays.
    assertEquals(View.VISIBLE, wheel.findViewById(R.id.box_popup).getVisibility());
    wheel.findViewById(R.id.box_free_get).performClick();
    LuckyWinDialog win = waitDialog(LuckyWinDialog.class);
    assertEquals("+500", text(win, R.id.rewards_coins));
    assertEquals(coin + 500, server.getCoin(token));
    win.dismiss();
    boxes.findViewById(R.id.item_2).performClick();
    // The second box only has its text checked.
    assertEquals("Open the box for 1000 coins", text(wheel, R.id.box_text));
  }

  @Test
  public void nineGridDrawFromTheFloatStepsCashToward10() {
    // ScratchTest.playCards(3) plays three scratch cards before the missions are loaded.
    playCards(3);
    loadMissions();
    // what the "$10" float's click calls
    Activity main = open();
    // Returns true and shows the draw dialog, which is then taken as the latest dialog.
    assertTrue(MainTabActivity.checkShowDrawDialog(main));
    LuckyDrawDialog draw = (LuckyDrawDialog) ShadowDialog.getLatestDialog();
    assertEquals("$", ((TextView) draw.findViewById(R.id.us_unit_01)).getText().toString());
    int cash = server.getCash(token);
    // a draw that fails with no network frees the button: the next tap, back online, draws
    ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
    // The current network is kept so it can be put back after the offline tap.
    NetworkInfo online = connectivity.getActiveNetworkInfo();
    ShadowConnectivityManager cm = shadowOf(connectivity);
    // No active network and a base URL on port 1 make the first tap's draw fail.
    cm.setActiveNetworkInfo(null);
    AppConfig.setBaseUrl("http://127.0.0.1:1/");
    try {
      draw.findViewById(R.id.us_item_05).performClick();
    } finally {
      // The base URL is set to null in finally, so later calls are not left pointing at port 1
      // even if the click throws.
      AppConfig.setBaseUrl(null);
    }
    // Gives the failed request 1.5 s to finish and release the button before going back online.
    idleFor(1500);
    cm.setActiveNetworkInfo(online);
    draw.findViewById(R.id.us_item_05).performClick();
    View won = draw.findViewById(R.id.won_view);
    // Each check first advances the looper by 100 ms, so the draw animation's delayed steps run.
    // It polls until won_view shows, for up to 20 s.
    idleUntil(() -> {
      advance(100);
      return won.getVisibility() == View.VISIBLE;
    }, 20000);
    int cents = (server.getCash(token) - cash) / MICRO_PER_CENT;
    assertTrue(cents > 0);
    // The label holds the gain in dollars as a float string: 25 cents is 25 / 100f, shown as
    // "0.25".
    assertEquals(String.valueOf(cents / 100f), ((TextView) draw.findViewById(R.id.won_num_view)).getText().toString());
    // After the draw, the first mission's status reads 2.
    assertEquals(2, StatusManager.getInstance().everyDayMission.getList().get(0).getMission_status());
    // the mission's draw is used: a second one is refused and pays nothing
    Map<String, Object> p = new HashMap<>();
    // Asking again for mission 1's reward returns error code 9014.
    p.put("mission_id", 1);
    assertEquals(9014, error(ApiClient.getInstance().everyDayMission(p)));
    assertFalse(MainTabActivity.checkShowDrawDialog(main));
  }

  @Test
  public void fullMissionOpensItsDialog() {
    // Two spins through the API leave the mission at 2/3 before the missions load.
    spin(1);
    spin(1);
    loadMissions();
    LuckPanActivity wheel = open();
    assertEquals("2/3", ((TextView) wheel.findViewById(R.id.everydayProgressView)).getText().toString());
    // The third spin goes through the screen, and that fills the mission.
    wheel.findViewById(R.id.free_play_button).performClick();
    waitDialog(LuckyWinDialog.class).dismiss();
    advance(500);
    Intent next = shadowOf(wheel).getNextStartedActivity();
    // Started intents are drained in order until the mission dialog's intent; any earlier starts
    // are passed over.
    while (next != null && !EverydayMissionDialog.class.getName().equals(next.getComponent().getClassName())) {
      next = shadowOf(wheel).getNextStartedActivity();
    }
    assertNotNull(next);
    // The mission dialog is an activity, so it is built from the captured intent.
    EverydayMissionDialog dialog = Robolectric.buildActivity(EverydayMissionDialog.class, next).setup().get();
    assertEquals("3/3", ((TextView) dialog.findViewById(R.id.progressView)).getText().toString());
    // The tap must start BrowserActivity and finish the dialog activity.
    dialog.findViewById(R.id.freeCashButton).performClick();
    Intent browser = shadowOf(dialog).getNextStartedActivity();
    assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
    assertTrue(dialog.isFinishing());
  }

  // ---- rules and error paths ----

  @Test
  public void spinTypesKeepTheirOwnCounters() {
    // After one type-1 and two type-2 spins, free is 0, the watch count is 2, money plays are 0
    // and user_day_card_num is 3, the total.
    spin(1);
    spin(2);
    spin(2);
    LuckWheelConfigBean s = status();
    assertEquals(0, s.getFree());
    assertEquals(2, s.getEvery_day_watch_num());
    assertEquals(0, s.getMoney_play_times());
    assertEquals(3, s.getUser_day_card_num());
    spin(2);
    // three ad spins in half an hour start the cool-down: the next ad spin is refused
    assertTrue(status().getWatch_ad_time() > 0);
    assertEquals(9014, error(ApiClient.getInstance().playLuckWheel(type(2))));
    // Two more type-1 spins use up the three free spins, so the play button falls back to the ad
    // spin that the cool-down blocks.
    spin(1);
    spin(1);
    LuckPanActivity wheel = open();
    idleUntil(() -> wheel.findViewById(R.id.count_down_layout).getVisibility() == View.VISIBLE, 10000);
    wheel.findViewById(R.id.free_play_button).performClick();
    advance(1000);
    // The click must show no win dialog but a toast, and leave the watch count at 3.
    assertFalse(ShadowDialog.getLatestDialog() instanceof LuckyWinDialog);
    assertNotNull(ShadowToast.getTextOfLatestToast());
    assertEquals(3, status().getEvery_day_watch_num());
  }

  @Test
  public void coinSpinWithoutCoinsIsHiddenAndRefused() {
    LuckPanActivity wheel = open();
    assertEquals(View.GONE, wheel.findViewById(R.id.cost_coin_button).getVisibility());
    // performClick still runs a listener on a GONE view, so this checks that nothing is paid when
    // the coin spin has no coins behind it.
    wheel.findViewById(R.id.cost_coin_button).performClick();
    advance(3000);
    assertFalse(ShadowDialog.getLatestDialog() instanceof LuckyWinDialog);
    assertEquals(0, server.getCoin(token));
    assertEquals(0, status().getMoney_play_times());
    // A type-3 spin with money_ad_status 0, sent directly, must get a nonzero error code.
    Map<String, Object> p = type(3);
    p.put("money_ad_status", 0);
    assertNotEquals(0, error(ApiClient.getInstance().playLuckWheel(p)));
  }

  // ---- helpers ----

  /** As MainFragment.gotoWheel: getLuckWheelConfig, then the wheel with it as extra. */
  private LuckPanActivity open() {
    // Status goes into StatusManager before the activity is built. The config fetched next is kept
    // in the field for expectedText.
    StatusManager.getInstance().saveStatus(call(ApiClient.getApi().getStatus()));
    config = call(ApiClient.getInstance().getLuckWheelConfig());
    Intent intent = new Intent(app(), LuckPanActivity.class);
    intent.putExtra("Luck_Config", config);
    intent.putExtra("from_source", "home");
    LuckPanActivity a = Robolectric.buildActivity(LuckPanActivity.class, intent).setup().get();
    // Waits up to 10 s for cost_coins_line_layout to become visible, taken here as the screen
    // being ready.
    idleUntil(() -> a.findViewById(R.id.cost_coins_line_layout).getVisibility() == View.VISIBLE, 10000);
    return a;
  }

  /** The dialog text of the slot the server paid: coins as "+n", cash as the slot's dollars. */
  private String expectedText(long coinBefore, int cashBefore) {
    // Cash gains are reduced to cents so they can be compared with a cash slot's amount.
    long coinWon = server.getCoin(token) - coinBefore;
    int cents = (server.getCash(token) - cashBefore) / MICRO_PER_CENT;
    // Slots are checked in config order and the first match wins. A 500-coin gain matches a type-1
    // slot of 500 and gives "+500". A 50_000 cash gain (5 cents) matches a type-2 slot of 5 and
    // gives "+" plus that slot's getCashAmount().
    for (LuckWheelConfigBean.WheelData slot : config.getWheel_data()) {
      if (slot.getReward_type() == 1 && coinWon > 0 && slot.getAmount() == coinWon) {
        return "+" + coinWon;
      }
      if (slot.getReward_type() == 2 && cents > 0 && slot.getAmount() == cents) {
        return "+" + slot.getCashAmount();
      }
    }
    // If no slot pays the gain, the test fails and both gains appear in the message.
    throw new AssertionError("no slot pays " + coinWon + " coins / " + cents + " cents");
  }

  /**
   * The tests use 1 for free spins, 2 for ad spins and 3 for coin spins.
   */
  private static Map<String, Object> type(int t) {
    Map<String, Object> p = new HashMap<>();
    p.put("wheel_type", t);
    return p;
  }

  /**
   * Plays one spin straight through ApiClient without the screen; tests use it to set counters up.
   */
  private static void spin(int t) {
    call(ApiClient.getInstance().playLuckWheel(type(t)));
  }

  /**
   * Fetches the wheel counters fresh from the server each time, never from a cache.
   */
  private static LuckWheelConfigBean status() {
    return call(ApiClient.getInstance().getLuckWheelStatus());
  }

  /**
   * Stores status and the day's mission list in StatusManager, where the wheel screen and the draw
   * dialog read them.
   */
  private static void loadMissions() {
    StatusManager.getInstance().saveStatus(call(ApiClient.getApi().getStatus()));
    StatusManager.getInstance().everyDayMission = call(ApiClient.getInstance().everyDayMissionList(new HashMap<>()));
  }

  /**
   * Runs the main looper's tasks that fall due within the next ms milliseconds of its clock.
   */
  private static void advance(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }
}
