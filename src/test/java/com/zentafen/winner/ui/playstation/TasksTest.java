/*
 * Drives the Tasks tab fragment under Robolectric against a test server. Each test takes a token
 * from token(), optionally credits coins, and starts Host so the fragment builds its sections. It
 * then taps rows, cards, bubbles and dialogs and reads coin and cash balances back from the
 * server. Helpers find sections by list id plus 1000, lay out lists so their rows exist, and
 * record a view's drawing to check progress geometry. PrefsStore and ConfigManager are singletons
 * shared by every test, so config fields a test changes are set back and the check-in ad counter
 * is cleared before each test.
 */
package com.zentafen.winner.ui.playstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.adapter.Analytics;
import com.ads.adapter.OfferwallLoaderFactory;
import com.ads.adapter.OfferwallProvider;
import com.ads.adapter.WatchAdCountDownManager;
import com.google.gson.Gson;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.AppTestBase;
import com.zentafen.winner.R;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.CheckInBean;
import com.zentafen.winner.common.bean.ConfigBean;
import com.zentafen.winner.common.bean.StatusBean;
import com.zentafen.winner.common.bean.TokenBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.http.ApiException;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.config.ConfigManager;
import com.zentafen.winner.hybrid.BrowserActivity;
import com.zentafen.winner.ui.checkinview.BubbleView;
import com.zentafen.winner.ui.checkinview.CheckInCircleProgressView;
import com.zentafen.winner.ui.checkinview.CheckInHorizontalProgressView;
import com.zentafen.winner.ui.checkinview.TaskCheckInHeaderView;
import com.zentafen.winner.ui.common.dialog.InviteFriendDialog;
import com.zentafen.winner.ui.common.dialog.LuckyBaseDialog;
import com.zentafen.winner.ui.base.BaseActivity;
import com.zentafen.winner.ui.base.BaseFragmentActivity;
import com.zentafen.winner.ui.missions.CheckInManager;
import com.zentafen.winner.widget.TaskBigCardView;
import com.zentafen.winner.widget.TaskSmallCardView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The Tasks tab (missions, check-in, bubbles, video card, invites, offer walls), hosted
 * in a BaseActivity as MainTabActivity's second tab hosts it, against the backend stand-in.
 */
public class TasksTest extends AppTestBase {

  /**
   * Server-side identity of the current user, set by openTasks or directly by the invite test, and
   * passed to server.getCoin and getCash.
   */
  private String token;
  private BaseActivity main;
  /**
   * Kept so a test can drive the activity lifecycle later, as the exit-ad test does with
   * pause().resume().
   */
  private ActivityController<Host> host;

  /** Hosts the Tasks tab as MainTabActivity's pager does (a BaseActivity, the fragment visible). */
  public static class Host extends BaseFragmentActivity {
    @Override
    protected Fragment setFragment() {
      // A fresh fragment per activity, so each test starts from the server's current state rather
      // than one left by an earlier test.
      return new TaskRewardCoinFragment();
    }
  }

  @Before
  public void freshCheckInAdCount() {
    // PrefsStore outlives a single test, so without this reset an earlier test's ad clicks would
    // carry into the next check-in flow.
    PrefsStore.getInstance().setInt("checkin_ad_click_count", 0);
  }

  /** A new user's token stored as SplashActivity stores it, then the shell on the Tasks tab. */
  private TaskRewardCoinFragment openTasks(long coins) {
    token = token();
    // Adding 0 still goes through the server, so every caller uses the same path; offer-wall tests
    // pass 300,000.
    server.addCoin(token, coins);
    return showTasks();
  }

  private TaskRewardCoinFragment showTasks() {
    // A one-element array lets the lambda write its result, because Java lambdas can only capture
    // effectively final locals.
    StatusBean[] status = new StatusBean[1];
    StatusManager.getInstance().fetchStatus(s -> status[0] = s);
    idleUntil(() -> status[0] != null, 5000);
    // setup() takes Host through create, start and resume, so the fragment is attached and visible
    // before the search below.
    host = Robolectric.buildActivity(Host.class).setup();
    main = host.get();
    idleFor(300);
    for (Fragment f : main.getSupportFragmentManager().getFragments()) {
      if (f instanceof TaskRewardCoinFragment) {
        TaskRewardCoinFragment tasks = (TaskRewardCoinFragment) f;
        // Section views carry id listId + 1000, so 1001 is the first mission section; waiting for
        // it means the task list has been loaded and inflated.
        idleUntil(() -> tasks.missionLayout.findViewById(1001) != null, 5000);
        return tasks;
      }
    }
    // Reached only if Host hosts no TaskRewardCoinFragment.
    throw new AssertionError("no tasks fragment");
  }

  private void call(String method, Map<String, Object> p) {
    boolean[] done = new boolean[1];
    // Any method name other than "checkIn" goes to the bubble reward call, so "bubble" is a
    // convention only.
    if (method.equals("checkIn")) {
      ApiClient.getApi().checkInReward(p).onSuccess(b -> done[0] = true).execute();
    } else {
      ApiClient.getInstance().fetchBubbleReward(p).onSuccess(b -> done[0] = true).execute();
    }
    // done is set only in onSuccess, so a server error leaves it false until the 5000 ms limit
    // passes.
    idleUntil(() -> done[0], 5000);
  }

  private static Map<String, Object> param(String key, Object value) {
    // A mutable HashMap, so callers can add keys afterwards, as the double-reward test does with
    // game_type and day.
    Map<String, Object> p = new HashMap<>();
    p.put(key, value);
    return p;
  }

  /** The mission row showing the title, laid out in its section. */
  private static View row(TaskRewardCoinFragment tasks, int listId, String title) {
    // listId 1 resolves to view 1001, matching the id showTasks waits for.
    RecyclerView list = tasks.missionLayout.findViewById(listId + 1000).findViewById(R.id.mission_type_recycler_view);
    // A RecyclerView creates child views only after measure and layout; 480 wide and at most 2000
    // high means rows beyond that height are not searched.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
    list.layout(0, 0, 480, list.getMeasuredHeight());
    for (int i = 0; i < list.getChildCount(); i++) {
      if (texts(list.getChildAt(i)).contains(title)) {
        return list.getChildAt(i);
      }
    }
    throw new AssertionError("no row " + title + " in " + texts(list));
  }

  private static <T extends View> List<T> cards(TaskRewardCoinFragment tasks, Class<T> type) {
    List<T> out = new ArrayList<>();
    // Only direct children of missionLayout are checked, so cards nested deeper are not returned.
    for (int i = 0; i < tasks.missionLayout.getChildCount(); i++) {
      if (type.isInstance(tasks.missionLayout.getChildAt(i))) {
        out.add(type.cast(tasks.missionLayout.getChildAt(i)));
      }
    }
    return out;
  }

  private static View videoCard(TaskRewardCoinFragment tasks) {
    for (TaskSmallCardView card : cards(tasks, TaskSmallCardView.class)) {
      // The video card is told apart from other small cards by its "+5000" label, the same amount
      // the video test expects to be paid.
      if (texts(card).contains("+5000")) {
        return card;
      }
    }
    throw new AssertionError("no video card");
  }

  private static BubbleView bubble(TaskRewardCoinFragment tasks, int id) {
    // Bubble ids 1 to 4 index this array at id - 1, so id 4 is the right-bottom bubble the
    // daily-limit test reads directly.
    return tasks.checkInHeaderView.findViewById(new int[] {R.id.leftTopBubble, R.id.leftBottomBubble,
        R.id.rightTopBubble, R.id.rightBottomBubble}[id - 1]);
  }

  private static Intent nextStarted(Activity activity) {
    // peek leaves the intent queued; the get call below removes it, so successive calls return
    // successive launches.
    idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
    return shadowOf(activity).getNextStartedActivity();
  }

  // ---- jobs ----

  @Test
  public void listsServerMissionsAndClaimsFinishedOne() throws Exception {
    TaskRewardCoinFragment tasks = openTasks(0);
    call("checkIn", param("day", 1));
    tasks.requestTaskList(false);
    // the reloaded list shows the check-in mission done
    idleUntil(() -> {
      try {
        // row throws AssertionError until the reloaded list contains the title, and the catch
        // below turns that into false.
        return texts(row(tasks, 1, "Check in today")).toString().contains("1 / 1");
      } catch (AssertionError notYetListed) {
        return false;
      }
    }, 5000);
    int cash = server.getCash(token);
    row(tasks, 1, "Check in today").findViewById(R.id.get_view).performClick();
    // Claiming the finished check-in mission pays 10,000 in cash, not coins.
    idleUntil(() -> server.getCash(token) == cash + 10_000, 5000);
    screenshot(main, "tasks_mission_claimed");
  }

  @Test
  public void followTaskClaimedOnReturn() {
    TaskRewardCoinFragment tasks = openTasks(0);
    // The click starts the follow flow; the reward is paid only once the fragment gets the
    // activity result.
    row(tasks, 2, "Follow us on Facebook").findViewById(R.id.reward_text_view).performClick();
    idleFor(100);
    long coin = server.getCoin(token);
    // Request code 1202 with RESULT_OK mimics coming back from the follow page, which is what
    // triggers the 500-coin claim.
    tasks.onActivityResult(1202, Activity.RESULT_OK, null);
    idleUntil(() -> server.getCoin(token) == coin + 500, 5000);
    // the reward dialog shows once with the reward
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LuckyBaseDialog, 5000);
    Dialog reward = ShadowDialog.getLatestDialog();
    assertTrue(reward.isShowing());
    assertTrue(text(reward, R.id.message).contains("500"));
    // Counts how many shown dialogs are this instance, so showing the same reward dialog twice
    // would make this 2.
    assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d == reward).count());
  }

  @Test
  public void checkInTakenThenDoubledAfterAds() {
    TaskRewardCoinFragment tasks = openTasks(0);
    View button = tasks.checkInHeaderView.findViewById(R.id.checkInButton);
    // Each click adds to the balance: 0 to 100, then 100 to 200, then 200 to 400, so the third
    // payment is double the first two.
    button.performClick();
    idleUntil(() -> server.getCoin(token) == 100, 5000);
    idleFor(300);
    button.performClick();
    // Later clicks wait up to 10,000 ms, longer than the first, since they pass through an ad
    // before paying.
    idleUntil(() -> server.getCoin(token) == 200, 10_000);
    idleFor(300);
    button.performClick();
    idleUntil(() -> server.getCoin(token) == 400, 10_000);
    // After the last payment the button is hidden.
    idleUntil(() -> button.getVisibility() == View.GONE, 5000);
  }

  @Test
  public void bubblePaysAfterAdAndCountsDown() {
    TaskRewardCoinFragment tasks = openTasks(0);
    // Status 1 marks a bubble ready to claim; status 0 after payment means it is cooling down.
    idleUntil(() -> bubble(tasks, 1).getBubble().getStatus() == 1, 5000);
    bubble(tasks, 1).performClick();
    idleUntil(() -> server.getCoin(token) == 50, 10_000);
    idleUntil(() -> bubble(tasks, 1).getBubble().getStatus() == 0, 5000);
    assertTrue(bubble(tasks, 1).getBubble().getCount_down() > 0);
    assertFalse(bubble(tasks, 1).isEnabled());
  }

  /** What a view drew: arc sweeps, round-rect right edges and bitmap places, in order. */
  static class DrawRecorder extends Canvas {
    /**
     * Each list holds one entry per call, in draw order, so tests pick a shape by its index.
     */
    final List<Float> sweeps = new ArrayList<>();
    final List<Float> roundRectRights = new ArrayList<>();
    final List<RectF> bitmaps = new ArrayList<>();

    DrawRecorder() {
      // The backing bitmap is 480 by 480, the same size draw() measures the view to.
      super(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
    }

    @Override
    public void drawArc(float l, float t, float r, float b, float start, float sweep, boolean center, Paint paint) {
      sweeps.add(sweep);
    }

    @Override
    public void drawRoundRect(float l, float t, float r, float b, float rx, float ry, Paint paint) {
      roundRectRights.add(r);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
      // Copied, because the view may reuse its RectF for the next bitmap.
      bitmaps.add(new RectF(dst));
    }
  }

  private static DrawRecorder draw(View view) {
    // EXACTLY in both directions forces a 480 by 480 view whatever its own size rules, so
    // positions depend only on the data.
    view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 480, 480);
    DrawRecorder canvas = new DrawRecorder();
    view.draw(canvas);
    return canvas;
  }

  /** count days, the first checked ones checked in (status 2). */
  private static List<CheckInBean.CheckInData> days(int count, int checked) {
    List<CheckInBean.CheckInData> days = new ArrayList<>();
    for (int i = 0; i < count; i++) {
      CheckInBean.CheckInData day = new CheckInBean.CheckInData();
      day.setDay(i + 1);
      // Days are numbered from 1; status 2 is checked in and 0 is not yet open.
      day.setStatus(i < checked ? 2 : 0);
      days.add(day);
    }
    return days;
  }

  @Test
  public void checkInProgressEndsAtTheLastCheckedDay() {
    TaskRewardCoinFragment tasks = openTasks(0);
    // two of seven days on the 270° ring: the arc ends at the second point, 45° along
    CheckInCircleProgressView ring = tasks.checkInHeaderView.findViewById(R.id.checkInCPV);
    ring.setCheckList(days(7, 2));
    // Seven points on 270° leave six gaps, 270 / 6 = 45, so the second point sits at 45°; index 1
    // is the second arc drawn.
    assertEquals(45f, draw(ring).sweeps.get(1), 0.01f);
    // two of three bonus boxes: the bar ends at the second box's centre (each box draws its
    // picture, then its coin label)
    CheckInHorizontalProgressView bar = tasks.checkInHeaderView.findViewById(R.id.checkInHPV);
    bar.setExtraDataList(days(3, 2));
    DrawRecorder drawn = draw(bar);
    // Picture then label per box puts box one at bitmap indices 0 and 1 and box two's picture at
    // 2; round-rect index 1 is the second bar drawn.
    assertEquals(drawn.bitmaps.get(2).centerX(), drawn.roundRectRights.get(1), 0.5f);
  }

  @Test
  public void videoCardPays5000ThenCoolsDown() {
    TaskRewardCoinFragment tasks = openTasks(0);
    View card = videoCard(tasks);
    card.performClick();
    idleUntil(() -> server.getCoin(token) == 5000, 10_000);
    // A positive remaining time shows the cool-down began with the payment.
    assertTrue(WatchAdCountDownManager.getInstance().getRemainMills() > 0);
    card.performClick();
    // A second tap during the cool-down only shows the try-later toast, and the balance stays at
    // 5000.
    idleUntil(() -> main.getString(R.string.gift_show_try_later).equals(ShadowToast.getTextOfLatestToast()), 5000);
    assertEquals(5000, server.getCoin(token));
    // the cool-down ends after mission_reward_ad.request_interval seconds
    long interval = ConfigManager.getInstance().getConfig().mission_reward_ad.request_interval;
    // Two seconds beyond the interval leave margin so the countdown has surely reached 0.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(interval + 2));
    assertEquals(0, WatchAdCountDownManager.getInstance().getRemainMills());
  }

  @Test
  public void inviteCardsOpenShareSheetAndInvitePage() {
    TaskRewardCoinFragment tasks = openTasks(0);
    cards(tasks, TaskBigCardView.class).get(0).performClick();
    idleFor(200);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof InviteFriendDialog);
    // The share option launches a chooser intent rather than a specific app.
    dialog.findViewById(R.id.More_share).performClick();
    Intent share = nextStarted(main);
    assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    // Dismissed so the later small-card click is not behind an open dialog.
    dialog.dismiss();
    for (TaskSmallCardView card : cards(tasks, TaskSmallCardView.class)) {
      if (texts(card).contains(main.getString(R.string.task_invite_friends_name))) {
        card.performClick();
      }
    }
    assertEquals(BrowserActivity.class.getName(), nextStarted(main).getComponent().getClassName());
  }

  @Test
  public void firstInviteClaimedOnceInvitedFriendJoined() {
    // The first token() is the inviter; the second creates the invited friend and replaces the
    // stored token.
    token = token();
    TokenBean inviter = PrefsStore.getInstance().getToken();
    // a friend installs from the invite link (its "u=<user id>") on another device: a new user whose
    // store hands the app that referrer, which the app reports with its events
    token();
    app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app().getPackageName())
        .putExtra("referrer", "u=" + inviter.getUser_id()));
    idleUntil(() -> {
      // The event is logged on every check, so a report carrying the referrer appears once the
      // broadcast has been handled.
      Analytics.logEvent("ga_invite_joined");
      return server.getReports().stream().anyMatch(r -> r.contains("u=" + inviter.getUser_id()));
    }, 15_000);
    // Puts the inviter back as the app's user, so the Tasks tab opens as the one who invited.
    PrefsStore.getInstance().setToken(new Gson().toJson(inviter));
    TaskRewardCoinFragment tasks = showTasks();
    cards(tasks, TaskBigCardView.class).get(0).performClick();
    // The first-invite card pays 1,000,000 in cash once the friend's join has been reported.
    idleUntil(() -> server.getCash(token) == 1_000_000, 5000);
  }

  @Test
  public void offerWallsOpenThroughStandIns() {
    TaskRewardCoinFragment tasks = openTasks(300_000);
    List<TaskBigCardView> big = cards(tasks, TaskBigCardView.class);
    // Fyber's SDK wall through its stand-in
    big.get(1).performClick();
    assertTrue(nextStarted(main).getComponent().getClassName().startsWith("com.fyber"));
    // the second card opens the offer list screen
    big.get(2).performClick();
    // startNext expects the offer list screen to be the next launch.
    startNext(main, FyberOfferWallActivity.class);
    // Tapjoy and ironSource walls, chosen by config, through their stand-ins
    for (String source : new String[] {"tapjoy", "ironsource"}) {
      // The config object is shared, so changing the source here changes which provider the
      // factory creates.
      ConfigManager.getInstance().getConfig().lottery.offerwall_source = source;
      OfferwallProvider provider = OfferwallLoaderFactory.getInstance().createLoader(main);
      boolean[] shown = new boolean[1];
      // shown is set only by the report listener, so the wait proves show() reached the provider's
      // report.
      provider.setReportListener(() -> shown[0] = true);
      provider.load();
      provider.show();
      idleUntil(() -> shown[0], 5000);
    }
    // Sets the shared source back so later tests start with this value.
    ConfigManager.getInstance().getConfig().lottery.offerwall_source = "fyber";
  }

  @Test
  public void customOfferListPagesAndOpensOfferDetail() {
    TaskRewardCoinFragment tasks = openTasks(300_000);
    cards(tasks, TaskBigCardView.class).get(2).performClick();
    FyberOfferWallActivity wall = startNext(main, FyberOfferWallActivity.class);
    RecyclerView list = wall.recycleview;
    // the first page after the fixed web card, a quarter second after the screen opens
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    // One fixed web card plus a first page of 8 offers gives 9 items.
    idleUntil(() -> list.getAdapter().getItemCount() == 1 + 8, 5000);
    // scrolled to the end, the next page is appended
    list.smoothScrollToPosition(8);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    // Scrolling to item 8, the last offer, loads a second page of 8, for 17 items.
    idleUntil(() -> list.getAdapter().getItemCount() == 1 + 16, 5000);
    list.scrollToPosition(0);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    // Adapter position 1 is the first offer, since position 0 is the web card.
    View first = list.findViewHolderForAdapterPosition(1).itemView;
    assertTrue(texts(first).contains("Offer 101"));
    first.performClick();
    Activity detail = startNext(wall, com.zentafen.winner.adlibrary.internal.activity.FyberOfferActivity.class);
    List<String> shown = texts(detail.getWindow().getDecorView());
    assertTrue(shown.toString(), shown.contains("Offer 101") && shown.contains("Get 1,000 coins"));
  }

  @Test
  public void exitAdShownOnReturnFromOfferWall() {
    ConfigBean.AppConfig config = ConfigManager.getInstance().getAppConfig();
    ConfigBean.AppConfig.ExitFyber before = config.exit_fyber;
    // showtime 0 and interval 0 let the exit ad show on the first return with no waiting period.
    config.exit_fyber = new Gson().fromJson("{\"enable\":true,\"showtime\":0,\"interval\":0}",
        ConfigBean.AppConfig.ExitFyber.class);
    try {
      TaskRewardCoinFragment tasks = openTasks(300_000);
      cards(tasks, TaskBigCardView.class).get(1).performClick();
      assertTrue(nextStarted(main).getComponent().getClassName().startsWith("com.fyber"));
      idleUntil(() -> AdManager.getInstance().isPlacementReady("exitfyber_int"), 5000);
      // Pausing and resuming Host mimics returning from the offer wall, the moment the exit ad is
      // checked.
      host.pause().resume();
      // exitFyberLastShow is written when the ad is shown, so a value above 0 proves it appeared.
      idleUntil(() -> PrefsStore.getInstance().getLong("exitFyberLastShow", 0) > 0, 5000);
    } finally {
      // Restored in finally so the shared config is set back even when an assertion fails.
      config.exit_fyber = before;
    }
  }

  @Test
  public void timedPromoPopupOpensOfferWall() {
    long now = System.currentTimeMillis();
    java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    ConfigBean.AppConfig config = ConfigManager.getInstance().getConfig();
    ConfigBean.AppConfig.OfferWallPop before = config.offer_wall_pop;
    // The window runs from 3,600,000 ms (one hour) before now to one hour after, in the same
    // yyyy-MM-dd HH:mm:ss format, so the popup is active when the tab opens.
    config.offer_wall_pop = new Gson().fromJson("{\"enable\":true,\"start_time\":\""
        + format.format(now - 3_600_000) + "\",\"end_time\":\"" + format.format(now + 3_600_000) + "\"}",
        ConfigBean.AppConfig.OfferWallPop.class);
    try {
      openTasks(300_000);
      idleUntil(() -> ShadowDialog.getLatestDialog() instanceof OfferWallEntryDialog, 5000);
      ShadowDialog.getLatestDialog().findViewById(R.id.get_button).performClick();
      assertTrue(nextStarted(main).getComponent().getClassName().startsWith("com.fyber"));
    } finally {
      config.offer_wall_pop = before;
    }
  }

  // ---- rules and error paths ----

  @Test
  public void checkInDayStatesMoveFromOpenToCheckedToDoubled() {
    openTasks(0);
    CheckInManager manager = new CheckInManager();
    // -1 is a value no status takes, and it is reset before each reload so a wait cannot pass on
    // the previous load's status.
    int[] status = {-1};
    manager.loadCheckInList(() -> status[0] = manager.getTodayData().getStatus(), e -> { });
    // Status 1 marks today as open to check in.
    idleUntil(() -> status[0] == 1, 5000);
    CheckInBean.CheckInData today = manager.getTodayData();
    call("checkIn", param("day", today.getDay()));
    status[0] = -1;
    manager.loadCheckInList(() -> status[0] = manager.getAllDays().get(0).getStatus(), e -> { });
    idleUntil(() -> status[0] == 2, 5000);
    // Day two stays 0 after day one is checked.
    assertEquals(0, manager.getAllDays().get(1).getStatus());
    // a second check-in the same day is refused
    int[] code = new int[1];
    ApiClient.getApi().checkInReward(param("day", 2)).onError(e -> code[0] = e.getCode()).execute();
    // The server refuses with code 9014.
    idleUntil(() -> code[0] == 9014, 5000);
    Map<String, Object> x2 = param("reward_double", 2);
    x2.put("day", 1);
    x2.put("game_type", "sign_reward");
    boolean[] doubled = new boolean[1];
    // A factor of 2 on day one's reward of 100 should report a double reward of 100.
    ApiClient.getInstance().checkInDoubleReward(x2).onSuccess(b -> doubled[0] = b.getDouble_reward() == 100).execute();
    idleUntil(() -> doubled[0], 5000);
    status[0] = -1;
    manager.loadCheckInList(() -> status[0] = manager.getAllDays().get(0).getStatus(), e -> { });
    // Status 3 marks the day as doubled; a second double request below gets the same 9014 refusal.
    idleUntil(() -> status[0] == 3, 5000);
    code[0] = 0;
    ApiClient.getInstance().checkInDoubleReward(x2).onError(e -> code[0] = e.getCode()).execute();
    idleUntil(() -> code[0] == 9014, 5000);
  }

  @Test
  public void bubblesStopAtDailyLimit() {
    openTasks(0);
    // Three bubbles claimed directly through the API reach the daily limit.
    for (int id = 1; id <= 3; id++) {
      call("bubble", param("bubble_id", id));
    }
    // a header built now loads the list: the fourth bubble is at the day's limit
    TaskCheckInHeaderView header = new TaskCheckInHeaderView(main);
    BubbleView fourth = header.findViewById(R.id.rightBottomBubble);
    // Status -1 marks a bubble at the day's limit.
    idleUntil(() -> fourth.getBubble().getStatus() == -1, 5000);
    long coin = server.getCoin(token);
    fourth.performClick();
    idleUntil(() -> main.getString(R.string.bubble_reach_limit).equals(ShadowToast.getTextOfLatestToast()), 5000);
    int[] code = new int[1];
    ApiClient.getInstance().fetchBubbleReward(param("bubble_id", 4)).onError(e -> code[0] = e.getCode()).execute();
    // The server itself refuses the fourth bubble with code 9097, and the coin balance is
    // unchanged.
    idleUntil(() -> code[0] == 9097, 5000);
    assertEquals(coin, server.getCoin(token));
  }
}
