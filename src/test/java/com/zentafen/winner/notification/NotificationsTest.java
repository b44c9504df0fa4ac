/*
 * Robolectric tests for the app's notification paths: the ongoing foreground-service notification,
 * local pushes fired through AlarmManager or WorkManager, the daily-cap and quiet-hours gates, a
 * connectivity receiver's EventBus posts, and FCM messages and token refresh reported to the test
 * server. The notification config is a shared live object that several tests write to. The @Before
 * step saves its quiet-hours and daily-cap arrays, turns quiet hours off, zeroes the shown
 * counters and clears all notifications, and the @After step puts the saved arrays back. Server
 * reports are checked by polling the recorded push calls with await.
 */
package com.zentafen.winner.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brinotia.itfcmlib.receiver.MyFirebaseMessagingService;
import com.brinotia.itfcmlib.receiver.NotificationClickReceiver;
import com.google.gson.Gson;
import com.zentafen.winner.AppTestBase;
import com.zentafen.winner.common.bean.NotificationConfig;
import com.zentafen.winner.common.bean.TokenBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.utils.Foreground;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.config.ConfigManager;
import com.zentafen.winner.ui.SplashActivity;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.zentafen.winner.receiver.NetWorkChangReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

public class NotificationsTest extends AppTestBase {

  /**
   * The config manager's own object, not a copy made here, so field writes in these tests change
   * what the app under test reads.
   */
  private final NotificationConfig config = ConfigManager.getInstance().getNotificationConfig();
  private int[][] restTime;
  private int[] dayMax;

  @Before
  public void quietHoursOffAndNoCount() {
    // The original array references are kept because tests assign new arrays to these fields, and
    // restoreConfig writes these back after each test.
    restTime = config.push_rest_time;
    dayMax = config.day_max;
    // Zero-length ranges, so no hour counts as quiet; quietHoursStopLocalPush sets {0, 24} instead
    // to cover the whole day.
    config.push_rest_time = new int[][]{{0, 0}, {0, 0}};
    // Resets the shown count and each push type's last-shown time, so pushes from earlier tests
    // cannot trip the daily cap or a once-a-day check.
    PrefsStore.getInstance().setInt("today_show_notifi_times", 0);
    for (String a : new String[]{"scratchpush", "lottopush"}) {
      PrefsStore.getInstance().setLong("notificationShowTime_" + a, 0);
    }
    nm().cancelAll();
    // activities of earlier tests may have left the app in the foreground: pushes show only in the background
    Foreground.getInstance().onActivityPaused(null);
    // Runs main-looper tasks queued within 600 ms, including any posted by the pause above, before
    // the test body starts.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
  }

  @After
  public void restoreConfig() {
    config.push_rest_time = restTime;
    config.day_max = dayMax;
  }

  private static NotificationManager nm() {
    return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
  }

  /**
   * Builds the intent MyFirebaseMessagingService reads as an incoming message with title, body,
   * msg_id and a JSON extra. Adding pass_through="1" marks a message that should be reported but
   * not displayed.
   */
  private static void deliver(String msgId, boolean passThrough) {
    Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
        .putExtra("title", "Hello").putExtra("body", "Come back for coins").putExtra("msg_id", msgId)
        .putExtra("extra", "{\"tab\":1}");
    if (passThrough) {
      intent.putExtra("pass_through", "1");
    }
    Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
  }

  /**
   * True when any recorded push call starts with path and contains text anywhere, such as a
   * message id or user id. Reports arrive asynchronously, so callers poll this through await.
   */
  private static boolean gatewayGot(String path, String text) {
    for (String call : server.getPushCalls()) {
      if (call.startsWith(path) && call.contains(text)) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void ongoingNotificationIsPosted() {
    Robolectric.buildService(ForegroundService.class).create();
    // The foreground service's notification is looked up by the fixed id 257. It must be ongoing
    // and carry a big content view.
    Notification n = shadowOf(nm()).getNotification(257);
    assertNotNull(n);
    assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    assertNotNull(n.bigContentView);
  }

  @Test
  public void ongoingSwitchOffCancelsIt() {
    org.robolectric.android.controller.ServiceController<ForegroundService> service = Robolectric.buildService(
        ForegroundService.class, new Intent("updateNotificationStatus")).create();
    assertNotNull(shadowOf(nm()).getNotification(257));
    PrefsStore.getInstance().setBoolean("notificationOpen", false);
    try {
      service.startCommand(0, 1);
      assertNull(shadowOf(nm()).getNotification(257));
    } finally {
      // Restored in finally, so a failed assertion cannot leave notifications switched off for
      // later tests.
      PrefsStore.getInstance().setBoolean("notificationOpen", true);
    }
  }

  @Test
  public void scheduledPushFiresOnceADayAndRoutesToSplash() {
    // An hour-old no_scratch_time is the state under which scheduleScratchPush is expected to set
    // an alarm.
    PrefsStore.getInstance().setLong("no_scratch_time", System.currentTimeMillis() - 3600_000L);
    LocalPushManager.INSTANCE.scheduleScratchPush();
    AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
    // Takes the intent saved in the next alarm's PendingIntent and hands it to the receiver
    // directly, as AlarmManager would when the alarm goes off.
    Intent fired = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
    new LocalPushReceiver().onReceive(app(), fired);
    // Local pushes are posted under their NotificationType ordinal as the notification id.
    Notification n = shadowOf(nm()).getNotification(NotificationTrigger.NotificationType.SCRATCH.ordinal());
    assertNotNull(n);
    Intent click = shadowOf(n.contentIntent).getSavedIntent();
    assertEquals(SplashActivity.class.getName(), click.getComponent().getClassName());
    assertEquals("ga_push_scratchpush_open", click.getStringExtra("clickAction"));
    nm().cancelAll();
    // After clearing, a second same-day delivery must post nothing: this is the once-a-day rule.
    new LocalPushReceiver().onReceive(app(), new Intent("scratchpush"));
    assertNull(shadowOf(nm()).getNotification(NotificationTrigger.NotificationType.SCRATCH.ordinal()));
  }

  @Test
  public void treePushOnlyOnceTheTreeWasPlayedAndRoutesToIt() {
    AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
    int before = shadowOf(am).getScheduledAlarms().size();
    LocalPushManager.INSTANCE.scheduleTreePush();
    // Before luckytree_played is set, scheduleTreePush adds no alarm, so the alarm count is
    // unchanged.
    assertEquals(before, shadowOf(am).getScheduledAlarms().size());
    // GameManager sets this when the tree game opens
    PrefsStore.getInstance().setBoolean("luckytree_played", true);
    LocalPushManager.INSTANCE.scheduleTreePush();
    // The tree alarm is found by its "treepush" action rather than taken as the next alarm,
    // because other alarms may also be scheduled.
    Intent fired = shadowOf(am).getScheduledAlarms().stream().map(a -> shadowOf(a.operation).getSavedIntent())
        .filter(i -> "treepush".equals(i.getAction())).findFirst().get();
    new LocalPushReceiver().onReceive(app(), fired);
    int tree = NotificationTrigger.NotificationType.Tree.ordinal();
    Intent click = shadowOf(shadowOf(nm()).getNotification(tree).contentIntent).getSavedIntent();
    // MainTabActivity opens luckytree for this type (MainShellTest's cold-start routes)
    assertEquals(tree, click.getIntExtra("FromNotification", -1));
  }

  @Test
  public void workerScheduledThenFiresLottoPush() throws Exception {
    // Android creates the manifest's providers (WorkManager's initializer) before the app starts;
    // Robolectric creates one when it is first asked for
    app().getContentResolver().acquireContentProviderClient("com.zentafen.winner.workmanager-init").close();
    PrefsStore.getInstance().setBoolean("lotto_play_one_time", true);
    LocalPushManager.INSTANCE.scheduleLottoPush();
    // The work is enqueued as unique work named "lottopush", and exactly one entry is expected.
    List<WorkInfo> work = WorkManager.getInstance(app()).getWorkInfosForUniqueWork("lottopush").get();
    assertEquals(1, work.size());
    // its delay over, WorkManager's scheduler starts it
    WorkManagerImpl.getInstance(app()).startWork(work.get(0).getId().toString());
    // Polls for up to 10000 ms because the worker posts the notification off the test thread.
    idleUntil(() -> shadowOf(nm()).getNotification(NotificationTrigger.NotificationType.LottoList.ordinal()) != null, 10000);
  }

  /** The scratch push's WorkManager job, once due, shows the scratch notification, not the lotto one. */
  @Test
  public void scratchWorkerFiresScratchPush() throws Exception {
    app().getContentResolver().acquireContentProviderClient("com.zentafen.winner.workmanager-init").close();
    PrefsStore.getInstance().setLong("no_scratch_time", System.currentTimeMillis() - 3600_000L);
    LocalPushManager.INSTANCE.scheduleScratchPush();
    List<WorkInfo> work = WorkManager.getInstance(app()).getWorkInfosForUniqueWork("scratchpush").get();
    assertEquals(1, work.size());
    WorkManagerImpl.getInstance(app()).startWork(work.get(0).getId().toString());
    // Waits for any notification at all, then checks that it sits under the scratch id and that
    // none exists under the lotto id.
    await(() -> !shadowOf(nm()).getAllNotifications().isEmpty());
    assertNotNull(shadowOf(nm()).getNotification(NotificationTrigger.NotificationType.SCRATCH.ordinal()));
    assertNull(shadowOf(nm()).getNotification(NotificationTrigger.NotificationType.LottoList.ordinal()));
  }

  /**
   * Records every String posted on the default EventBus, in arrival order.
   */
  public static class NetEvents {
    final java.util.List<String> got = new java.util.ArrayList<>();

    @Subscribe
    public void on(String event) {
      got.add(event);
    }
  }

  @Test
  public void networkReceiverPostsReconnectOnlyAfterADrop() {
    NetEvents events = new NetEvents();
    EventBus.getDefault().register(events);
    try {
      NetWorkChangReceiver receiver = new NetWorkChangReceiver();
      // Sequence CONNECTED, DISCONNECTED, CONNECTED. The first connect must post nothing; the drop
      // posts net_disconnected and the reconnect posts net_connected.
      for (NetworkInfo.State state : new NetworkInfo.State[]{NetworkInfo.State.CONNECTED,
          NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED}) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
            ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
        receiver.onReceive(app(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
            .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
      }
      assertEquals(java.util.Arrays.asList("net_disconnected", "net_connected"), events.got);
    } finally {
      // Unregistered in finally so the subscriber does not keep receiving events in later tests.
      EventBus.getDefault().unregister(events);
    }
  }

  @Test
  public void dailyCapStopsLocalPush() {
    // A cap of 1 in every slot. Together with a stored count of 1 and a last-shown time of now,
    // lottopush must be refused.
    config.day_max = new int[]{1, 1, 1, 1};
    PrefsStore.getInstance().setLong("last_show_notifi_time", System.currentTimeMillis());
    PrefsStore.getInstance().setInt("today_show_notifi_times", 1);
    new LocalPushReceiver().onReceive(app(), new Intent("lottopush"));
    assertTrue(shadowOf(nm()).getAllNotifications().isEmpty());
  }

  @Test
  public void quietHoursStopLocalPush() {
    config.push_rest_time = new int[][]{{0, 24}, {0, 0}};
    new LocalPushReceiver().onReceive(app(), new Intent("lottopush"));
    assertTrue(shadowOf(nm()).getAllNotifications().isEmpty());
  }

  @Test
  public void pushMessageIsShownReportedAndClickRouted() {
    // The nanoTime suffix makes each id unique, so gatewayGot cannot match a report left by an
    // earlier test on the same server.
    String id = "m" + System.nanoTime();
    deliver(id, false);
    // Waits for the receipt report carrying this id before checking the posted notification.
    await(() -> gatewayGot("/v1/pushaksk/clientmsgnotify", id));
    assertEquals(1, shadowOf(nm()).getAllNotifications().size());
    Notification n = shadowOf(nm()).getAllNotifications().get(0);
    assertEquals("Hello", n.extras.getString(Notification.EXTRA_TITLE));
    Intent click = shadowOf(n.contentIntent).getSavedIntent();
    new NotificationClickReceiver().onReceive(app(), click);
    // The click triggers a further clientmsgnotify call, which is matched by the text "2003".
    await(() -> gatewayGot("/v1/pushaksk/clientmsgnotify", "2003"));
    Intent splash = shadowOf(app()).getNextStartedActivity();
    assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
    // The message's JSON extra must reach SplashActivity unchanged.
    assertEquals("{\"tab\":1}", splash.getStringExtra("extra"));
  }

  @Test
  public void passThroughMessageIsNotShown() {
    String id = "p" + System.nanoTime();
    deliver(id, true);
    await(() -> gatewayGot("/v1/pushaksk/clientmsgnotify", id));
    // A pass-through message is still reported with its id, but nothing is posted.
    assertTrue(shadowOf(nm()).getAllNotifications().isEmpty());
  }

  @Test
  public void newTokenIsRegisteredAndAliasBound() {
    // Logs in first, so a stored token with a user id exists to be bound as the alias.
    token();
    String userId = PrefsStore.getInstance().getToken().getUser_id();
    String pushToken = "tok" + System.nanoTime();
    Robolectric.buildService(MyFirebaseMessagingService.class,
        new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", pushToken)).create().startCommand(0, 1);
    // The new push token must be sent to updateuserinfo, and the user id to userbindalias.
    await(() -> gatewayGot("/v1/pushaksk/updateuserinfo", pushToken));
    await(() -> gatewayGot("/v1/pushaksk/userbindalias", userId));
  }
}
