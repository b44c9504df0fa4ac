/*
 * Runs scratch-card flows under Robolectric against `server`, comparing what dialogs show with the
 * coin and cash totals the server holds. Every test starts with a fresh token, zeroed scratch
 * counters in the prefs store, and this instance subscribed to EventBus. Cards reach
 * ScratchActivity the way the home screen sends them: postReward first, then a sticky Bundle, then
 * the activity is built. Helpers move the day's card count by playing cards straight through the
 * API, drag synthetic touches across scratch views, poll the main looper for dialogs, and read
 * private members by reflection. guideDone must run before open, or the first-card guide dialog
 * takes over.
 */
package com.zentafen.winner.ui.scratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ads.adapter.CurrencyFormatter;
import com.ads.adapter.NotifyEvent;
import com.google.gson.Gson;
import com.zentafen.winner.AppTestBase;
import com.zentafen.winner.R;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.config.AdConfigUpdater;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.HomeDataBean;
import com.zentafen.winner.common.bean.RewardBean;
import com.zentafen.winner.common.bean.TokenBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.http.ApiException;
import com.zentafen.winner.common.http.ApiRequest;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.ui.SplashActivity;
import com.zentafen.winner.ui.common.dialog.TicketDialog;
import com.zentafen.winner.ui.main.MainFragment;
import com.zentafen.winner.ui.main.MainTabActivity;
import com.zentafen.winner.widget.LuckyWinDialog;
import com.zentafen.winner.widget.ScratchResultDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Scratch cards against the backend stand-in: a card opened as the home screen opens it,
 * scratched past its threshold, reported and shown; double, boxes, the first-card guide and the
 * server's limits.
 */
public class ScratchTest extends AppTestBase {

  /**
   * Coins a losing card credits; it is also the least a winning card's credit may be.
   */
  private static final int BONUS = 50;
  private String token;
  /**
   * Filled by onNotify; JUnit builds a new instance per test, so each test starts with an empty
   * list.
   */
  private final List<NotifyEvent> events = new ArrayList<>();

  @Subscribe
  public void onNotify(NotifyEvent e) {
    events.add(e);
  }

  /**
   * Registration has to come before any activity starts, or NotifyEvents posted while the screen
   * opens are missed.
   */
  @Before
  public void newUser() {
    // the win sounds play through MediaPlayer: give every source a short clip
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    adConfigLoaded();
    token = token();
    EventBus.getDefault().register(this);
    // Zeroing these counters stops day counts left by an earlier test from changing which limits
    // or rewards apply.
    for (String day : new String[]{"scratch_reward_day", "scratch_double_reward_day", "scratch_not_win_count"}) {
      PrefsStore.getInstance().setInt(day, 0);
    }
  }

  @After
  public void unregister() {
    EventBus.getDefault().unregister(this);
    // The default EventBus outlives each test, so a Bundle left sticky by open() would reach the
    // next test's ScratchActivity.
    EventBus.getDefault().removeStickyEvent(Bundle.class);
  }

  // ---- jobs ----

  @Test
  public void homeOpensCardScratchReportsResultAndDropsUsedCard() throws Exception {
    // With the guide marked done, the card opens straight to scratching instead of Guide2Dialog.
    guideDone();
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // SplashActivity forwards on its own schedule; the test waits until the next activity has been
    // requested.
    idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
    MainTabActivity main = startNext(splash, MainTabActivity.class);
    MainFragment home = null;
    // If several MainFragments are attached, the last one in the list is used.
    for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
      if (f instanceof MainFragment) {
        home = (MainFragment) f;
      }
    }
    assertNotNull(home);
    MainFragment fragment = home;
    // The home list loads asynchronously; cards() is not used here because the card must come from
    // the fragment's own list.
    idleUntil(() -> !homeCards(fragment).isEmpty(), 10000);
    HomeDataBean.CardDataBean card = find(homeCards(fragment), c -> c.getReward_coin_num() > 0);

    // gotoScratcher starts ScratchActivity only after its reward request returns, hence the wait
    // on the main activity.
    fragment.gotoScratcher(card);
    idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
    ScratchActivity scratch = startNext(main, ScratchActivity.class);
    // Read just before scratching, so the difference after the dialog is the credit for this card
    // alone.
    long coins = server.getCoin(token);
    scratchTopCard(scratch);

    ScratchResultDialog result = waitDialog(ScratchResultDialog.class);
    // the dialog shows what the server credited for the card: its prize plus the bonus
    long won = server.getCoin(token) - coins;
    assertTrue(won >= BONUS);
    assertEquals("+" + CurrencyFormatter.formatNumber((int) won), text(result, R.id.rewards_coins));
    // At least one NotifyEvent of type 1003 must have been posted during the flow.
    assertTrue(events.stream().anyMatch(e -> e.getType() == 1003));
    // Matched by unique_id, because the scratched card must leave the fragment's list.
    assertFalse(homeCards(fragment).stream().anyMatch(c -> c.getUnique_id() == card.getUnique_id()));
  }

  @Test
  public void losingCardDoublesAfterRewardedAd() {
    guideDone();
    // A card with no coin and no cash prize still credits BONUS, as the next assertion checks.
    ScratchActivity scratch = open(c -> c.getReward_coin_num() == 0 && c.getReward_cash_num() == 0);
    scratchTopCard(scratch);
    ScratchResultDialog result = waitDialog(ScratchResultDialog.class);
    assertEquals("+" + BONUS, text(result, R.id.rewards_coins));
    long coins = server.getCoin(token);

    // The double adds BONUS again; for example, 1,000 coins before the click must read 1,050
    // afterwards.
    result.findViewById(R.id.invite_container).performClick();
    LuckyWinDialog win = waitDialog(LuckyWinDialog.class);
    assertEquals("+" + BONUS, text(win, R.id.rewards_coins));
    assertEquals(coins + BONUS, server.getCoin(token));
    win.dismiss();
    // StatusManager's local balance updates on its own after the win dialog closes, so the test
    // polls it.
    idleUntil(() -> StatusManager.getInstance().getCoin() == coins + BONUS, 5000);
    // the ad's impression reset the ten-card no-ad counter, reported to the server
    idleUntil(() -> server.getCounter(token, "ga_pv_scratch/ga_10timesnoads_show/0") > 0, 5000);
  }

  @Test
  public void losingRunPastThresholdMeetsGet5000PageAndAdPays() {
    // a balance past the get-5000 threshold when the day is dealt: one win and a losing run
    server.addCoin(token, 300_000);
    guideDone();
    ScratchActivity scratch = open(c -> c.getReward_coin_num() == 0 && c.getReward_cash_num() == 0);
    RecyclerView rv = scratch.findViewById(R.id.recycler_view);
    ScratchResultDialog result = null;
    // Four cards are scratched. From the second one on, continue_btn is pressed first and the test
    // waits for the adapter to lose one item, so each scratchTopCard reaches a new top card.
    for (int i = 0; i < 4; i++) {
      if (result != null) {
        int left = rv.getAdapter().getItemCount();
        result.findViewById(R.id.continue_btn).performClick();
        await(() -> rv.getAdapter().getItemCount() == left - 1);
      }
      scratchTopCard(scratch);
      result = waitDialog(ScratchResultDialog.class);
    }
    // Read after all four cards, so only the 5000 from the last dialog's ad path is counted.
    long coins = server.getCoin(token);
    result.findViewById(R.id.invite_container).performClick();
    LuckyWinDialog win = waitDialog(LuckyWinDialog.class);
    assertEquals("+5000", text(win, R.id.rewards_coins));
    assertEquals(coins + 5000, server.getCoin(token));
  }

  @Test
  public void boxUnlockedByDayCountPaysAfterAdWithGiftCardTicket() throws Exception {
    guideDone();
    // Four cards played through the API before opening make the day count reach the box shown as
    // layout_item_2.
    playCards(4);
    ScratchActivity scratch = open(c -> true);
    long coins = server.getCoin(token);
    scratch.findViewById(R.id.layout_item_2).performClick();
    View popup = scratch.findViewById(R.id.box_popup);
    assertEquals(View.VISIBLE, popup.getVisibility());
    // the popup lies over the card stack, which keeps its height
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    // The popup is as tall as its parent, and the recycler view behind it keeps over a quarter of
    // that height.
    assertEquals(((View) popup.getParent()).getHeight(), popup.getHeight());
    assertTrue(scratch.findViewById(R.id.recycler_view).getHeight() > popup.getHeight() / 4);
    screenshot(scratch, "scratch_box_popup");
    scratch.findViewById(R.id.box_free_get).performClick();
    LuckyWinDialog win = waitDialog(LuckyWinDialog.class);
    assertEquals("+1000", text(win, R.id.rewards_coins));
    assertEquals(coins + 1000, server.getCoin(token));
    assertEquals(View.GONE, popup.getVisibility());
    // the box of four cards also holds a gift-card ticket, shown once the win is dismissed
    win.dismiss();
    assertEquals("$5", text(waitDialog(TicketDialog.class), R.id.ticketAmountTextView));
  }

  @Test
  public void newUserGetsGuideCardFirst() {
    // A fresh user with no guideDone has guide_status 0, which makes the screen show Guide2Dialog
    // over the card.
    StatusManager.getInstance().saveStatus(call(ApiClient.getApi().getStatus()));
    assertEquals(0, StatusManager.getInstance().getStatusBean().getGuide_status());
    ScratchActivity scratch = open(c -> c.getReward_coin_num() > 0);
    Guide2Dialog guide = waitDialog(Guide2Dialog.class);
    // Gives the guide time to lay out; scratch() fails on a view with zero size.
    idleFor(800);
    long coins = server.getCoin(token);
    scratch(guide.findViewById(R.id.scratchableLinearLayout));
    ScratchRewardDialog reward = waitDialog(ScratchRewardDialog.class);
    assertTrue(server.getCoin(token) > coins);
    reward.dismiss();
    // Dismissing the reward reports the guide as done, so the local status and the server's status
    // both become 1.
    idleUntil(() -> StatusManager.getInstance().getStatusBean().getGuide_status() == 1, 5000);
    assertEquals(1, call(ApiClient.getApi().getStatus()).getGuide_status());
  }

  // ---- rules and error paths ----

  @Test
  public void winOrLoseByTheMatch() {
    guideDone();
    ScratchActivity scratch = open(c -> c.getReward_cash_num() > 0);
    RewardBean won = scratch.rewardBean;
    assertEquals(1, won.getWon());
    int matched = 0;
    // Counts the elements whose URL equals the match element's; with match_num 3, exactly three
    // must match.
    for (RewardBean.ElementBean e : won.obtainElements()) {
      matched += e.getUrl().equals(scratch.cardDataBean.getMatch_element().getUrl()) ? 1 : 0;
    }
    assertEquals(scratch.cardDataBean.getMatch_num(), matched);
    int cash = server.getCash(token);
    scratchTopCard(scratch);
    ScratchResultDialog result = waitDialog(ScratchResultDialog.class);
    // a win pays its cash and offers no double
    assertEquals(cash + won.getReward_cash_num(), server.getCash(token));
    // A winning card's invite button must not carry the double-reward label.
    assertFalse(text(result, R.id.invite_btn).equals(scratch.getString(R.string.scratcher_double_reward)));

    ScratchActivity lost = open(c -> c.getReward_coin_num() == 0 && c.getReward_cash_num() == 0);
    assertEquals(0, lost.rewardBean.getWon());
  }

  @Test
  public void rewardIntStopsAt9014() {
    guideDone();
    ScratchActivity scratch = open(c -> true);
    Map<String, Object> p = new HashMap<>();
    p.put("reward_type", 2);
    int code = 0;
    // Stops at the first nonzero code from error(), and after 11 calls at most; the limit has to
    // show up within that as 9014.
    for (int i = 0; i < 11 && code == 0; i++) {
      code = error(ApiClient.getInstance().reWardInt(p));
    }
    assertEquals(9014, code);
    // The local limit flag stays false until the activity itself runs into the refused request.
    assertFalse(ScratchActivity.scratchRewardCountReachLimit(false));
    // Private and taking no arguments, so it is reached by reflection; afterwards the flag must
    // turn true.
    invoke(scratch, "dealGet5000Reward");
    idleUntil(() -> ScratchActivity.scratchRewardCountReachLimit(false), 10000);
  }

  @Test
  public void doubleStopsAt9066() {
    guideDone();
    // Five cards played and doubled through the API before opening; the double offered for this
    // card must then be refused, leaving coins unchanged and showing the limit toast with 20 in
    // place of %d.
    playCards(5);
    ScratchActivity scratch = open(c -> c.getReward_coin_num() == 0 && c.getReward_cash_num() == 0);
    scratchTopCard(scratch);
    ScratchResultDialog result = waitDialog(ScratchResultDialog.class);
    long coins = server.getCoin(token);
    result.findViewById(R.id.invite_container).performClick();
    idleUntil(() -> ScratchActivity.scratchDoubleRewardCountReachLimit(false), 15000);
    assertEquals(coins, server.getCoin(token));
    assertEquals(scratch.getString(R.string.gift_show_limit).replace("%d", "20"), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void boxesOpenOnlyAtTheirCount() {
    guideDone();
    playCards(1);
    Map<String, Object> p = new HashMap<>();
    p.put("scratch_num", 2);
    // After one card, the box with scratch_num 2 answers 9001, and tapping layout_item_1 leaves
    // the popup hidden.
    assertEquals(9001, error(ApiClient.getInstance().treasureReward(p)));
    ScratchActivity scratch = open(c -> true);
    scratch.findViewById(R.id.layout_item_1).performClick();
    assertEquals(View.GONE, scratch.findViewById(R.id.box_popup).getVisibility());

    playCards(1);
    // After a second card the same box pays 500 once; asking again gives 9014.
    assertEquals(500, call(ApiClient.getInstance().treasureReward(p)).reward_coin);
    assertEquals(9014, error(ApiClient.getInstance().treasureReward(p)));
  }

  // ---- helpers ----

  private void guideDone() {
    Map<String, Object> p = new HashMap<>();
    p.put("version_code", 26);
    // The guide request carries version_code 26; saving the fresh status lets StatusManager see
    // the guide as done.
    call(ApiClient.getInstance().getGuide(p));
    StatusManager.getInstance().saveStatus(call(ApiClient.getApi().getStatus()));
  }

  private static List<HomeDataBean.CardDataBean> cards() {
    // Copied into a mutable list, then only cards with card_type 1 are kept; homeCards filters the
    // same way.
    List<HomeDataBean.CardDataBean> list = new ArrayList<>(call(ApiClient.getInstance().getCards(26)).getList());
    list.removeIf(c -> c.getCard_type() != 1);
    return list;
  }

  private static HomeDataBean.CardDataBean find(List<HomeDataBean.CardDataBean> list,
      Predicate<HomeDataBean.CardDataBean> p) {
    // An AssertionError is thrown when no card matches, so the test fails at the lookup rather
    // than later.
    return list.stream().filter(p).findFirst().orElseThrow(AssertionError::new);
  }

  /** As MainFragment.gotoScratcher: postReward, the sticky Bundle, then ScratchActivity. */
  private static ScratchActivity open(Predicate<HomeDataBean.CardDataBean> which) {
    // An ArrayList is needed because putParcelableArrayList takes one.
    ArrayList<HomeDataBean.CardDataBean> list = new ArrayList<>(cards());
    HomeDataBean.CardDataBean card = find(list, which);
    Map<String, Object> p = new HashMap<>();
    p.put("card_id", card.getCard_id());
    p.put("ts", card.getCard_generate_ts());
    p.put("ui_id", card.getUi_id());
    p.put("unique_id", card.getUnique_id());
    // The card's outcome comes from this reward, fetched before the screen exists.
    RewardBean reward = call(ApiClient.getInstance().postReward(p));
    Bundle bundle = new Bundle();
    bundle.putParcelable(ScratchActivity.SCRATCHERITEM, card);
    bundle.putParcelable(ScratchActivity.REWARDITEM, reward);
    bundle.putParcelableArrayList(ScratchActivity.CARD_BEANS, list);
    // Posted sticky because ScratchActivity registers on EventBus only once it is created, which
    // happens after the post.
    EventBus.getDefault().postSticky(bundle);
    ScratchActivity a = Robolectric.buildActivity(ScratchActivity.class).setup().get();
    idleFor(500);
    return a;
  }

  /** Plays n cards to the end (and doubles them) through the API, as the screen reports them. */
  public static void playCards(int n) {
    // subList throws if fewer than n cards are dealt. Each card is reported with status 2 and then
    // doubled.
    for (HomeDataBean.CardDataBean c : cards().subList(0, n)) {
      Map<String, Object> p = new HashMap<>();
      p.put("card_id", c.getCard_id());
      RewardBean r = call(ApiClient.getInstance().postReward(p));
      p.put("event_id", r.getEvent_id());
      p.put("status", 2);
      call(ApiClient.getInstance().setResult(p));
      Map<String, Object> d = new HashMap<>();
      d.put("reward_double", 1);
      d.put("record_id", r.getEvent_id());
      // error() is called only to send the double; its code is ignored, so a refused double does
      // not stop setup.
      error(ApiClient.getInstance().scratcherDouble(d));
    }
  }

  private static void scratchTopCard(ScratchActivity a) {
    RecyclerView rv = a.findViewById(R.id.recycler_view);
    idleUntil(() -> {
      // The top card sits at the last adapter position; it is ready once its rl_nine_layout is
      // visible.
      RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1);
      return h != null && h.itemView.findViewById(R.id.rl_nine_layout).getVisibility() == View.VISIBLE;
    }, 10000);
    idleFor(300);
    View top = rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView;
    scratch(top.findViewById(R.id.scratch_view));
  }

  /** Drags a finger over the whole view, row by row. */
  private static void scratch(View v) {
    // Every event carries the same timestamp t; only the coordinates change.
    long t = SystemClock.uptimeMillis();
    int w = v.getWidth(), h = v.getHeight();
    assertTrue("scratch view not laid out", w > 0 && h > 0);
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
    // Rows are 10px apart, and each row sweeps one way at y and back at y+5, alternating start
    // side: y=0 gives (w,0) then (0,5), and y=10 gives (0,10) then (w,15).
    for (int y = 0; y <= h; y += 10) {
      v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (y / 10) % 2 == 0 ? w : 0, y, 0));
      v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (y / 10) % 2 == 0 ? 0 : w, y + 5, 0));
    }
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, h, 0));
  }

  @SuppressWarnings("unchecked")
  public static <D extends Dialog> D waitDialog(Class<D> type) {
    // Each poll moves the main looper on by 100ms, so delayed dialog shows still run; the wait
    // gives up after 15 seconds.
    idleUntil(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Dialog d = ShadowDialog.getLatestDialog();
      return type.isInstance(d) && d.isShowing();
    }, 15000);
    return (D) ShadowDialog.getLatestDialog();
  }

  @SuppressWarnings("unchecked")
  private static List<HomeDataBean.CardDataBean> homeCards(MainFragment f) {
    try {
      // listInit is private to MainFragment; it is copied before filtering so the fragment's own
      // list is left unchanged.
      Field field = MainFragment.class.getDeclaredField("listInit");
      field.setAccessible(true);
      List<HomeDataBean.CardDataBean> list = new ArrayList<>((List<HomeDataBean.CardDataBean>) field.get(f));
      list.removeIf(c -> c.getCard_type() != 1);
      return list;
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  private static void invoke(Object target, String method) {
    try {
      // Looks only at methods declared on the runtime class itself and calls the no-argument form;
      // any reflection failure becomes an AssertionError.
      java.lang.reflect.Method m = target.getClass().getDeclaredMethod(method);
      m.setAccessible(true);
      m.invoke(target);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
