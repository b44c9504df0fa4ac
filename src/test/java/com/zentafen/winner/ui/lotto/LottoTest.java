/*
 * Tests lotto tickets end to end under Robolectric, with `server` holding the draws and balances.
 * Before each test, newUser loads the ad config, stores a token in the token field, stops the
 * LottoCountDownManager timer and clears the unlock flags of rows 0 to 3. tearDown puts the draw
 * delay back to 600 and clears any fixed draw. The flow tests move from LottoListActivity through
 * the five-number and one-number pickers to LottoResultActivity. The rule tests call the API
 * through pick, card and call, or start a single picker with a hand-built intent.
 */
package com.zentafen.winner.ui.lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ads.adapter.CurrencyFormatter;
import com.ads.adapter.LottoCountDownManager;
import com.ads.adapter.LottoNavigator;
import com.google.gson.Gson;
import com.zentafen.winner.AppTestBase;
import com.zentafen.winner.R;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.config.AdConfigUpdater;
import com.zentafen.winner.common.bean.LottoWinRecordBean;
import com.zentafen.winner.common.bean.NumberBean;
import com.zentafen.winner.common.bean.TokenBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.http.ApiException;
import com.zentafen.winner.common.http.ApiRequest;
import com.zentafen.winner.common.utils.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Lotto against the backend stand-in: the ticket list from its home tile, picking five
 * numbers and one more, the waiting ticket and its draw; then the pick, match, 9061 and re-lock
 * rules.
 */
public class LottoTest extends AppTestBase {

  /**
   * 3, 7 and 12 from these also come up in the fixed draw of the after-draw test.
   */
  private static final int[] FIVE = {3, 7, 12, 25, 31};
  /**
   * Picked on the second screen; the after-draw test's draw also ends in 9, so it matches.
   */
  private static final int SIXTH = 9;
  /**
   * Set in newUser and used to read this user's balance from server.
   */
  private String token;

  @Before
  public void newUser() {
    adConfigLoaded();
    token = token();
    // Stops any countdown left from an earlier test so it cannot tick into this one.
    LottoCountDownManager.getInstance().cancelTimer();
    // One flag per list row, rows 0 to 3.
    for (int i = 0; i < 4; i++) {
      PrefsStore.getInstance().setBoolean("lotto_card_position_" + i, false);
    }
  }

  @After
  public void tearDown() {
    // Undoes the draw settings that the after-draw and prize tests change.
    server.setLottoDrawDelay(600);
    server.setLottoDraw(null);
    LottoCountDownManager.getInstance().cancelTimer();
  }

  // ---- jobs ----

  /** E1: the list opens as its home tile opens it; the second ticket opens after an ad. */
  @Test
  public void homeTileOpensListAndSecondTicketUnlocksAfterAd() throws Exception {
    // the LOTTO/MEGA tiles, GameLauncher "lotto" and the notification all open it this way
    Activity home = Robolectric.buildActivity(Activity.class).setup().get();
    // Opens the list through LottoNavigator, the same way its home tile does; next() takes the
    // started list from home.
    LottoNavigator.openLottoList(home);
    LottoListActivity list = next(home, LottoListActivity.class);
    // three tickets and the native ad row at index 2
    RecyclerView rows = rows(list, 4);
    // Row 1, the second ticket, starts behind its lock mask.
    assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(1).itemView
        .findViewById(R.id.mask_view).getVisibility());
    screenshot(list, "lotto_list");

    // Clicking the locked row plays the unlock ad. Afterwards row 1's flag is set and the picker
    // starts for card 2, so row 1 maps to card_id 2.
    rows.findViewHolderForAdapterPosition(1).itemView.performClick();
    await(() -> shadowOf(list).peekNextStartedActivity() != null);
    assertTrue(PrefsStore.getInstance().getBoolean("lotto_card_position_1", false));
    Intent open = shadowOf(list).getNextStartedActivity();
    assertEquals(LottoFiveNumberActivity.class.getName(), open.getComponent().getClassName());
    assertEquals(2, open.getIntExtra("card_id", 0));
  }

  /** E2: a ticket takes five numbers, then one more, is submitted and waits with its countdown. */
  @Test
  public void ticketTakesFiveAndOneAndWaitsWithCountdown() throws Exception {
    LottoListActivity list = start(new Intent(app(), LottoListActivity.class), LottoListActivity.class);
    // Row 0 is ticket 1 and opens the five-number picker.
    rows(list, 4).findViewHolderForAdapterPosition(0).itemView.performClick();
    idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null, 10000);
    LottoFiveNumberActivity five = next(list, LottoFiveNumberActivity.class);
    for (int n : FIVE) {
      tapNumber(five, n);
    }
    // Five picks turn the button text from quick pick to Continue.
    assertEquals(five.getString(R.string.Continue), text(five, R.id.buttonTextView));
    // all ten columns fit the 320 dp screen
    RecyclerView grid = five.findViewById(R.id.rv_lotto);
    assertTrue(grid.findViewHolderForAdapterPosition(9).itemView.getRight() <= grid.getWidth());
    screenshot(five, "lotto_five");
    // With five chosen, this button goes on to the one-number picker instead of picking at random.
    five.findViewById(R.id.quickPickButton).performClick();
    LottoOneNumberActivity one = next(five, LottoOneNumberActivity.class);
    tapNumber(one, SIXTH);
    // Submitting stores card 1's record as the five picks in tap order with the sixth last.
    one.findViewById(R.id.quickPickButton).performClick();
    idleUntil(() -> shadowOf(one).peekNextStartedActivity() != null, 10000);
    assertEquals("3,7,12,25,31,9", call(ApiClient.getApi().getLottoRecord(card(1))).getPicked_num());

    LottoResultActivity result = next(one, LottoResultActivity.class);
    // The ticket's own balls fill in only after the result screen loads, hence the wait for six.
    idleUntil(() -> balls(result, R.id.lotto_own_ball_view).size() == 6, 10000);
    assertEquals(Arrays.asList("3", "7", "12", "25", "31", "9"), balls(result, R.id.lotto_own_ball_view));
    // The countdown reads 10 m, or 9 m once a few seconds have passed, which fits the 600 delay
    // tearDown restores.
    assertTrue(text(result, R.id.lotto_count_down_time).matches("0h (9|10)m"));
    screenshot(result, "lotto_waiting");

    // both pickers are gone, so leaving the result returns to the list: the ticket waits with its
    // countdown
    assertTrue(five.isFinishing() && one.isFinishing());
    // Back from the result must show the list again, where view type 2 in row 0 is the waiting
    // ticket.
    result.onBackPressed();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    idleUntil(() -> list.<RecyclerView>findViewById(R.id.lotto_list).findViewHolderForAdapterPosition(0) != null
        && list.<RecyclerView>findViewById(R.id.lotto_list).getAdapter().getItemViewType(0) == 2, 10000);
    RecyclerView rows = rows(list, 4);
    View waiting = rows.findViewHolderForAdapterPosition(0).itemView;
    assertTrue(texts(waiting).containsAll(Arrays.asList("3", "7", "12", "25", "31", "9")));
    assertTrue(((TextView) waiting.findViewById(R.id.lotto_open_countdown_time)).getText().toString()
        .matches("0h (9|10)m"));
  }

  /** E3: after the draw time the result screen shows both rows and the prize of the match count. */
  @Test
  public void afterDrawResultShowsBothRowsAndPrize() throws Exception {
    // A delay of 2 and a fixed draw make the draw due within the test; the 3100 ms sleep below
    // waits past it in real time.
    server.setLottoDrawDelay(2);
    server.setLottoDraw("40,3,12,7,50,9");
    pick(1, "3,7,12,25,31,9");
    long coins = server.getCoin(token);
    LottoListActivity list = start(new Intent(app(), LottoListActivity.class), LottoListActivity.class);
    rows(list, 4).findViewHolderForAdapterPosition(0).itemView.performClick();
    idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null, 10000);
    LottoResultActivity result = next(list, LottoResultActivity.class);
    idleUntil(() -> balls(result, R.id.lotto_own_ball_view).size() == 6, 10000);

    Thread.sleep(3100);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    idleUntil(() -> balls(result, R.id.lotto_result_ball_view).contains("40"), 10000);
    // The first five drawn numbers are shown sorted and the sixth stays last: 40,3,12,7,50 becomes
    // 3,7,12,40,50, followed by 9.
    assertEquals(Arrays.asList("3", "7", "12", "40", "50", "9"), balls(result, R.id.lotto_result_ball_view));
    assertEquals(Arrays.asList("3", "7", "12", "25", "31", "9"), balls(result, R.id.lotto_own_ball_view));
    // three of the five and the sixth: four matches pay match_4_reward, 5000 coins
    assertEquals(CurrencyFormatter.formatNumber(5000), text(result, R.id.tv_result_cash));
    // The prize is added to the server balance as well as shown.
    assertEquals(coins + 5000, server.getCoin(token));
    // the sixth ball lies inside the 320 dp screen, its two digits on one line
    android.view.ViewGroup row = result.findViewById(R.id.lotto_result_ball_view);
    assertTrue(row.getChildAt(5).getRight() <= row.getWidth());
    assertEquals(1, ((TextView) row.getChildAt(4).findViewById(R.id.ball_number_text_view)).getLineCount());
    screenshot(result, "lotto_result");
  }

  // ---- rules and error paths ----

  /** Five numbers fill the first screen (a sixth tap is refused), the second takes exactly one. */
  @Test
  public void pickTakesFiveThenExactlyOne() {
    // Started directly for card 1 at row 0, without going through the list.
    Intent i = new Intent(app(), LottoFiveNumberActivity.class).putExtra("card_id", 1).putExtra("card_position", 0);
    LottoFiveNumberActivity five = start(i, LottoFiveNumberActivity.class);
    for (int n : new int[]{1, 2, 3, 4}) {
      tapNumber(five, n);
    }
    // With four picks the button still reads quick pick.
    assertEquals(five.getString(R.string.quick_pick), text(five, R.id.buttonTextView));
    tapNumber(five, 5);
    // Number 6 would be a sixth pick and is refused, so position 5 stays unchosen.
    tapNumber(five, 6);
    assertFalse(five.numberBeanArrayList.get(5).getChoose());
    assertEquals(five.getString(R.string.Continue), text(five, R.id.buttonTextView));
    // Tapping 2 again unpicks it: the button goes back to quick pick and the second slot shows
    // unknown until 6 fills it.
    tapNumber(five, 2);
    assertEquals(five.getString(R.string.quick_pick), text(five, R.id.buttonTextView));
    assertEquals(five.getString(R.string.unknown), text(five, R.id.tv_num2));
    tapNumber(five, 6);
    assertEquals("6", text(five, R.id.tv_num2));

    // Copied into a HashMap so the picks can travel in the intent as Serializable.
    Map<Integer, NumberBean> picks = new HashMap<>(five.pickHashMap);
    Intent j = new Intent(app(), LottoOneNumberActivity.class).putExtra("card_id", 1)
        .putExtra("pick_numbers", (java.io.Serializable) picks);
    LottoOneNumberActivity one = start(j, LottoOneNumberActivity.class);
    tapNumber(one, 8);
    tapNumber(one, 10);
    // Tapping 10 after 8 replaces the choice, so exactly one number is chosen and the slot shows
    // 10.
    long chosen = one.numberBeanArrayList.stream().filter(NumberBean::getChoose).count();
    assertEquals(1, chosen);
    assertEquals("10", text(one, R.id.tv_num3));
  }

  /** The prize follows the rule's match count: none, two, all six. */
  @Test
  public void prizeFollowsMatchCount() {
    // Every card gets the same 1 to 6 picks, and the draw is set before each result call, so each
    // card is judged against its own draw.
    server.setLottoDrawDelay(0);
    pick(1, "1,2,3,4,5,6");
    pick(2, "1,2,3,4,5,6");
    pick(3, "1,2,3,4,5,6");
    server.setLottoDraw("11,12,13,14,15,16");
    // 11 to 16 match nothing; 2,11,12,13,14,6 match 2 and 6 for 500 coins; 5,4,3,2,1,6 match all
    // six in any order of the first five for 10000 cash.
    LottoWinRecordBean none = call(ApiClient.getApi().getLottoWinResult(card(1)));
    server.setLottoDraw("2,11,12,13,14,6");
    LottoWinRecordBean two = call(ApiClient.getApi().getLottoWinResult(card(2)));
    server.setLottoDraw("5,4,3,2,1,6");
    LottoWinRecordBean six = call(ApiClient.getApi().getLottoWinResult(card(3)));
    assertEquals(0, none.getCoin() + none.getCash());
    assertEquals(500, two.getCoin());
    assertEquals(10000, six.getCash());

    // Card 1 lost, so its screen shows try again; card 3 won and shows its cash.
    Intent i = new Intent(app(), LottoResultActivity.class).putExtra("card_id", 1).putExtra("Card_status", 3);
    LottoResultActivity lost = start(i, LottoResultActivity.class);
    idleUntil(() -> lost.findViewById(R.id.rl_try_again).getVisibility() == View.VISIBLE, 10000);
    Intent j = new Intent(app(), LottoResultActivity.class).putExtra("card_id", 3).putExtra("Card_status", 3);
    LottoResultActivity won = start(j, LottoResultActivity.class);
    idleUntil(() -> won.findViewById(R.id.rl_win).getVisibility() == View.VISIBLE, 10000);
    // The 10000 cash from the server is shown as formatCurrency(100.0).
    assertEquals(CurrencyFormatter.formatCurrency(100.0), text(won, R.id.tv_result_cash));
  }

  /** A ticket already picked answers 9061: the screen stays, says so, and the first pick stands. */
  @Test
  public void submitOnPickedTicketAnswers9061() {
    pick(1, "1,2,3,4,5,6");
    // A second submit for card 1 with 11 to 16 is first refused through the API.
    Map<String, Object> again = card(1);
    for (int n = 1; n <= 6; n++) {
      again.put("num_" + n, n + 10);
    }
    assertEquals(9061, error(ApiClient.getInstance().setLottoChoose(again)));

    // Picks 21 to 25 under keys 1 to 5 stand in the intent for a finished first screen.
    Map<Integer, NumberBean> picks = new HashMap<>();
    for (int n = 1; n <= 5; n++) {
      NumberBean b = new NumberBean();
      b.setNumber(20 + n);
      picks.put(n, b);
    }
    Intent i = new Intent(app(), LottoOneNumberActivity.class).putExtra("card_id", 1)
        .putExtra("card_position", 0).putExtra("pick_numbers", (java.io.Serializable) picks);
    LottoOneNumberActivity one = start(i, LottoOneNumberActivity.class);
    tapNumber(one, 30);
    // Submitting from the picker meets the same refusal: a failure toast, no next screen, and the
    // activity stays open.
    one.findViewById(R.id.quickPickButton).performClick();
    idleUntil(() -> one.getString(R.string.lotto_submit_failed).equals(ShadowToast.getTextOfLatestToast()), 10000);
    assertNull(shadowOf(one).getNextStartedActivity());
    assertFalse(one.isFinishing());
    // The record still holds the first pick.
    assertEquals("1,2,3,4,5,6", call(ApiClient.getApi().getLottoRecord(card(1))).getPicked_num());
  }

  /** An ad unlock holds for the configured hours (24), then the ticket locks again. */
  @Test
  public void adUnlockExpiresAfterInterval() {
    long hour = 3600_000L;
    // the flags follow the rows: tickets 2 and 3 are rows 1 and 3 (the status-5 row sits at 2)
    PrefsStore.getInstance().setBoolean("lotto_card_position_1", true);
    // 23 hours ago is inside the 24-hour hold and 25 hours is outside it, so the list keeps row
    // 1's flag and clears row 3's as it loads.
    PrefsStore.getInstance().setLong("lotto_card_position_time_1", System.currentTimeMillis() - 23 * hour);
    PrefsStore.getInstance().setBoolean("lotto_card_position_3", true);
    PrefsStore.getInstance().setLong("lotto_card_position_time_3", System.currentTimeMillis() - 25 * hour);
    LottoListActivity list = start(new Intent(app(), LottoListActivity.class), LottoListActivity.class);
    RecyclerView rows = rows(list, 4);
    assertTrue(PrefsStore.getInstance().getBoolean("lotto_card_position_1", false));
    assertFalse(PrefsStore.getInstance().getBoolean("lotto_card_position_3", true));
    // Row 3 is masked again.
    assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(3).itemView
        .findViewById(R.id.mask_view).getVisibility());
  }

  // ---- helpers ----

  private static RecyclerView rows(Activity list, int count) {
    // Waits for exactly count items, then lays out so each position has a view holder.
    RecyclerView rv = list.findViewById(R.id.lotto_list);
    idleUntil(() -> rv.getAdapter().getItemCount() == count, 10000);
    layout(rv);
    return rv;
  }

  /**
   * An exact 4000 px tall layout places every row at once, so rows further down have view holders
   * without scrolling.
   */
  private static void layout(RecyclerView rv) {
    rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    rv.layout(0, 0, 480, 4000);
  }

  /**
   * Number n sits at adapter position n - 1. The click goes to its tv_num child, and the 50 ms
   * idle lets the selection update before the next tap.
   */
  private static void tapNumber(Activity a, int n) {
    RecyclerView rv = a.findViewById(R.id.rv_lotto);
    idleUntil(() -> rv.findViewHolderForAdapterPosition(n - 1) != null, 5000);
    rv.findViewHolderForAdapterPosition(n - 1).itemView.findViewById(R.id.tv_num).performClick();
    idleFor(50);
  }

  /**
   * The texts of the ball row's views, in view order.
   */
  private static List<String> balls(Activity a, int id) {
    return texts(a.findViewById(id));
  }

  /**
   * A request map with card_id only; callers add num_1 to num_6.
   */
  private static Map<String, Object> card(int id) {
    Map<String, Object> p = new HashMap<>();
    p.put("card_id", id);
    return p;
  }

  /**
   * Submits through the API without the screens; numbers needs at least six comma-separated
   * integers or the split or parse fails.
   */
  private static void pick(int cardId, String numbers) {
    Map<String, Object> p = card(cardId);
    String[] n = numbers.split(",");
    for (int i = 0; i < 6; i++) {
      p.put("num_" + (i + 1), Integer.parseInt(n[i]));
    }
    call(ApiClient.getInstance().setLottoChoose(p));
  }
}
