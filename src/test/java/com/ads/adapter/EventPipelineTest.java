package com.ads.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zentafen.winner.AppTestBase;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.ui.SplashActivity;
import com.zentafen.winner.ui.main.MainTabActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The app's own event pipeline as BMSApplication starts it (EventTracker.init, then ReportSdk): events
 * from Analytics and page shows go through EventManager to the report stand-in; a failed upload is kept
 * in EventDatabase and sent again later; FilterManager masks by the rules the report server sends.
 */
public class EventPipelineTest extends AppTestBase {

  @Before
  public void storeOfThisApp() throws Exception {
    // EventDatabase is a process singleton: bind it to this test's application (its files dir)
    Field instance = EventDatabase.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
  }

  @Test
  public void analyticsEventAndPageShowReachReportServer() throws Exception {
    assertTrue(ReportSdk.initialized);
    String event = "ga_pv_test_" + System.nanoTime();
    Analytics.logEvent(event, "click");

    // a fragment page shown and hidden, as the app's tab fragments report themselves
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    Fragment page = new PrizeListFragment();
    activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
    Analytics.startTracking(page);
    Analytics.stopTracking(page);

    flushUntil(() -> find(event, false) != null && pageEvents().contains("page_show")
        && pageEvents().contains("page_hide"));
    JSONObject custom = find(event, false);
    assertEquals("custom", custom.getString("@_type"));
    assertEquals("click", custom.getString("@_page_action"));
  }

  @Test
  public void failedUploadIsStoredKeptOnFailedRetryThenSentAndDeleted() throws Exception {
    ConnectivityManager cm = (ConnectivityManager) ReportSdk.getContext()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = cm.getActiveNetworkInfo();
    String event = "ga_fail_" + System.nanoTime();
    // without a network nothing stored is retried; the failed batch goes into EventDatabase
    shadowOf(cm).setActiveNetworkInfo(null);
    server.failReportsContaining(event, true);
    try {
      Analytics.logEvent(event);
      flushUntil(() -> rows(event).size() == 1);
      assertEquals(Integer.valueOf(1), rows(event).get(0));

      // a stored batch whose upload fails again is set back to pending (restoreEventState)
      HandlerThread thread = new HandlerThread("retry");
      thread.start();
      UploadHandler retry = new UploadHandler(thread.getLooper());
      retry.sendEmptyMessage(1);
      CountDownLatch done = new CountDownLatch(1);
      retry.post(done::countDown);
      assertTrue(done.await(10, TimeUnit.SECONDS));
      thread.quit();
      assertEquals(Arrays.asList(1), rows(event));
    } finally {
      server.failReportsContaining(event, false);
      shadowOf(cm).setActiveNetworkInfo(network);
    }
    assertEquals(null, find(event, false));

    // with the network back, the next event sends the stored batch (marked delayed) and deletes it
    flushUntil(() -> find(event, true) != null && rows(event).isEmpty());
    assertEquals(null, find(event, false));
  }

  @Test
  public void filterMasksWhatTheServersRulesName() {
    FilterManager filter = FilterManager.getInstance();
    String text = "card 1234-5678-9012-3456 for bob@example.com";
    idleUntil(() -> filter.maskSensitive(text).first.contains("####-####-####-####"), 10000);
    Pair<String, String> masked = filter.maskSensitive(text);
    assertEquals("card ####-####-####-#### for bob@example.com", masked.first);
    assertEquals("9", masked.second);
    assertEquals(new Pair<>("no numbers here", ""), filter.maskSensitive("no numbers here"));
  }

  @Test
  public void firstStartHandsTheNewUserIdToReportsAdsAndPush() {
    SplashActivity splash = start(new Intent(app(), SplashActivity.class), SplashActivity.class);
    next(splash, MainTabActivity.class);
    String userId = PrefsStore.getInstance().getToken().getUser_id();
    assertEquals(userId, AdManager.getInstance().getUserId());
    flushUntil(() -> signUpCommon(userId) != null);
    assertEquals("google_play", signUpCommon(userId).optString("@_channel"));
    idleUntil(() -> server.getPushCalls().toString().contains("\"alias\":\"" + userId + "\""), 10000);
  }

  @Test
  public void batteryBroadcastIsCounted() {
    app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra("level", 45).putExtra("scale", 50).putExtra("voltage", 3700).putExtra("temperature", 315));
    idleUntil(() -> CounterStore.getBatteryInfo().startsWith("{90,"), 5000);
    assertTrue(CounterStore.getBatteryInfo().contains(",3.700,31.5,"));
  }

  public static class PrizeListFragment extends Fragment {
  }

  /** The common part of the report that carries the user's sign_up event; null if none yet. */
  private static JSONObject signUpCommon(String userId) {
    try {
      for (String body : server.getReports()) {
        JSONObject report = new JSONObject(body);
        if (body.contains("sign_up") && userId.equals(report.getJSONObject("common").optString("@_user_id"))) {
          return report.getJSONObject("common");
        }
      }
      return null;
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /** Logs an event now and then, as the app does, so events still queued are sent. */
  private static void flushUntil(BooleanSupplier condition) {
    long[] next = {0};
    idleUntil(() -> {
      if (condition.getAsBoolean()) {
        return true;
      }
      if (System.currentTimeMillis() > next[0]) {
        Analytics.logEvent("ga_flush");
        next[0] = System.currentTimeMillis() + 200;
      }
      return false;
    }, 15000);
  }

  /**
   * The event received by the report stand-in whose name contains the text, from a direct
   * upload or (delayed) a resend from the store; null if none.
   */
  private static JSONObject find(String text, boolean delayed) {
    try {
      for (String body : server.getReports()) {
        JSONObject report = new JSONObject(body);
        if (report.getJSONObject("common").has("@_delayed") != delayed) {
          continue;
        }
        JSONArray events = report.getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
          JSONObject e = events.getJSONObject(i);
          if (e.optString("@_category").contains(text)) {
            return e;
          }
        }
      }
      return null;
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /** Types of the events the report stand-in received for the PrizeList fragment page. */
  private static List<String> pageEvents() {
    List<String> types = new ArrayList<>();
    try {
      for (String body : server.getReports()) {
        JSONArray events = new JSONObject(body).getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
          if ("PrizeList".equals(events.getJSONObject(i).optString("@_fragment_page"))) {
            types.add(events.getJSONObject(i).getString("@_type"));
          }
        }
      }
    } catch (Exception e) {
      throw new AssertionError(e);
    }
    return types;
  }

  /** States of the stored batches that contain the text. */
  private static List<Integer> rows(String text) {
    List<Integer> states = new ArrayList<>();
    SQLiteDatabase db = new EventDbHelper(ReportSdk.getContext()).getReadableDatabase();
    try (Cursor c = db.query("event_table", new String[] {"event_text", "state"}, null, null, null, null, "id")) {
      while (c.moveToNext()) {
        if (c.getString(0).contains(text)) {
          states.add(c.getInt(1));
        }
      }
    } finally {
      db.close();
    }
    return states;
  }
}
