/*
 * Robolectric tests for the Me tab and the screens it opens: row navigation, the sound and
 * notification switches, a language change that restarts the shell in German, the leaderboard
 * rank, recent winners, the message box, gift cards, feedback, sharing and update prompts.
 * Fragments are shown inside Host, a BaseFragmentActivity whose setFragment returns the static
 * next field. host() therefore sets that field before building the activity. Tests log in through
 * token() and compare the screens with the test server's data, polling with await for asynchronous
 * results.
 */
package com.zentafen.winner.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.LocaleList;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.adapter.CurrencyFormatter;
import com.ads.adapter.UpdateManager;
import com.google.gson.Gson;
import com.zentafen.winner.AppTestBase;
import com.zentafen.winner.R;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.TokenBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.notification.ForegroundService;
import com.zentafen.winner.ui.base.BaseFragmentActivity;
import com.zentafen.winner.ui.leaderboard.LeaderBoardFragment;
import com.zentafen.winner.ui.main.MainTabActivity;
import com.zentafen.winner.ui.share.SharePopup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

public class MeTabTest extends AppTestBase {

  /** The app's fragment host, as MainTabActivity hosts its tabs (GiftBox wants a BaseActivity). */
  public static class Host extends BaseFragmentActivity {
    /**
     * Static because Robolectric creates the activity itself. host() assigns it just before each
     * build, and the last value stays until the next call.
     */
    static Fragment next;

    @Override
    protected Fragment setFragment() {
      return next;
    }
  }

  private static FragmentActivity host(Fragment fragment) {
    Host.next = fragment;
    FragmentActivity activity = Robolectric.buildActivity(Host.class).setup().get();
    // Flushes pending work and then runs 200 ms of main-looper tasks, so the fragment's first
    // loads settle before assertions.
    await(() -> true);
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    return activity;
  }

  private static void click(FragmentActivity a, int id) {
    a.findViewById(id).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
  }

  private static String started(FragmentActivity a) {
    Intent next = shadowOf(a).getNextStartedActivity();
    // Returns the started component's class name, or the action for an implicit intent
    // (ACTION_VIEW for privacy, ACTION_CHOOSER for sharing), or null when nothing was started.
    return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
  }

  @Test
  public void meTabShowsCoinsAndOpensItsRows() {
    String t = token();
    FragmentActivity a = host(new MeFragment());
    // The expected text is the server's balance for this token, passed through the same
    // CurrencyFormatter, so the check does not depend on the number format.
    String coins = CurrencyFormatter.formatNumber(server.getCoin(t));
    await(() -> coins.equals(((TextView) a.findViewById(R.id.tv_coin)).getText().toString()));
    click(a, R.id.message_box_view);
    assertEquals(MessageBoxActivity.class.getName(), started(a));
    click(a, R.id.ll_recent_winner);
    assertEquals(RecentWinnerActivity.class.getName(), started(a));
    click(a, R.id.ll_gift_card);
    assertEquals(GiftCardActivity.class.getName(), started(a));
    click(a, R.id.ll_privacy);
    assertEquals(Intent.ACTION_VIEW, started(a));
  }

  @Test
  public void soundAndNotificationSwitchesTake() {
    token();
    FragmentActivity a = host(new MeFragment());
    CheckBox sound = a.findViewById(R.id.Sounds_switch);
    // The preference read with default true must follow the box after each toggle.
    sound.setChecked(!sound.isChecked());
    assertEquals(sound.isChecked(), PrefsStore.getInstance().getBoolean("audio_switch", true));
    CheckBox notification = a.findViewById(R.id.switch_notification);
    notification.setChecked(!notification.isChecked());
    assertEquals(notification.isChecked(), PrefsStore.getInstance().getBoolean("notificationOpen", true));
    // Toggling the notification switch starts ForegroundService with updateNotificationStatus so
    // the ongoing notification follows the preference.
    Intent service = shadowOf(a).getNextStartedService();
    assertEquals(ForegroundService.class.getName(), service.getComponent().getClassName());
    assertEquals("updateNotificationStatus", service.getAction());
    // Puts notifications back on for later tests.
    PrefsStore.getInstance().setBoolean("notificationOpen", true);
  }

  @Test
  public void languageChoiceIsStoredAndTheShellRestartsInGerman() throws Exception {
    token();
    StatusManager.getInstance().saveStatus(call(ApiClient.getApi().getStatus()));
    PrefsStore.getInstance().setInt("language", 0);
    Locale before = Locale.getDefault();
    try {
      FragmentActivity a = host(new MeFragment());
      click(a, R.id.ll_language);
      Dialog dialog = ShadowDialog.getLatestDialog();
      RecyclerView list = dialog.findViewById(R.id.recyclerview);
      // Without a measure and a layout pass the RecyclerView creates no child views, so
      // getChildAt(1) would return null.
      list.measure(0, 0);
      list.layout(0, 0, 480, 800);
      // Row 1 is picked, so the stored language index must become 1 and the restarted screens must
      // show German labels.
      list.getChildAt(1).findViewById(R.id.ll_language_item).performClick();
      shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
      assertEquals(1, PrefsStore.getInstance().getInt("language", 0));
      // The language change must start MainTabActivity again. Its tab labels are then checked in
      // German.
      MainTabActivity main = next(a, MainTabActivity.class);
      assertTrue(texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("Start", "Aufgaben", "Ich")));
      main.findViewById(R.id.me).performClick();
      idleFor(300);
      assertTrue(texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("Sprache", "Regeln")));
      screenshot(main, "language_de");
    } finally {
      PrefsStore.getInstance().setInt("language", 0);
      // The locale change alters the JVM-wide defaults, so both Locale and LocaleList are reset in
      // finally.
      Locale.setDefault(before);
      LocaleList.setDefault(new LocaleList(before));
    }
  }

  @Test
  public void leaderboardRanksTheCallerByCoins() {
    token();
    LeaderBoardFragment board = new LeaderBoardFragment();
    FragmentActivity a = host(board);
    android.view.ViewGroup root = (android.view.ViewGroup) board.requireView();
    TextView rank = null; // the caller's own rank, not the rows' numView
    // Only the root's direct children are scanned, because list rows reuse the numView id.
    for (int i = 0; i < root.getChildCount(); i++) {
      if (root.getChildAt(i).getId() == R.id.numView) {
        rank = (TextView) root.getChildAt(i);
      }
    }
    final TextView own = rank;
    await(() -> own.length() > 0);
    // The caller's rank on the test server's leaderboard is expected to be 11.
    assertEquals("11", own.getText().toString());
    a.findViewById(R.id.shareButton).performClick();
    await(() -> Intent.ACTION_CHOOSER.equals(started(a)));
  }

  @Test
  public void recentWinnersAreListed() {
    token();
    FragmentActivity a = Robolectric.buildActivity(RecentWinnerActivity.class).setup().get();
    await(() -> texts(a.getWindow().getDecorView()).contains("Winner3"));
  }

  @Test
  public void messageBoxShowsEmptyThenMessages() {
    String t = token();
    FragmentActivity a = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
    // The list is loaded when the activity is created. The empty state is checked first, and the
    // added message is looked for in a second, freshly built instance.
    await(() -> a.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);
    server.addMessage(t, "Welcome", "Your first reward is waiting.");
    FragmentActivity b = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
    await(() -> texts(b.getWindow().getDecorView()).contains("Your first reward is waiting."));
  }

  @Test
  public void giftCardCodeIsRevealed() {
    token();
    FragmentActivity a = Robolectric.buildActivity(GiftCardActivity.class).setup().get();
    RecyclerView list = a.findViewById(R.id.recycleview);
    // The server returns two gift cards. Clicking the first one's button must reveal a code
    // containing "GC-".
    await(() -> list.getChildCount() == 2);
    list.getChildAt(0).findViewById(R.id.getButton).performClick();
    await(() -> texts(list).stream().anyMatch(s -> s.contains("GC-")));
  }

  @Test
  public void feedbackIsSentAndEmptyFeedbackRefused() {
    token();
    FragmentActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    ((TextView) a.findViewById(R.id.et_mail)).setText("me@mail.example");
    // Submitting with only an email filled in is refused with the feedback_hint toast, and the
    // activity stays open.
    a.findViewById(R.id.iv_submit).performClick();
    assertEquals(a.getString(R.string.feedback_hint), ShadowToast.getTextOfLatestToast());
    shadowOf(android.os.Looper.getMainLooper()).idle();
    String text = "Great app " + System.nanoTime();
    ((TextView) a.findViewById(R.id.et_feebback)).setText(text);
    a.findViewById(R.id.iv_submit).performClick();
    await(a::isFinishing);
    // The server stores the feedback as "email: text".
    assertTrue(server.getFeedback().contains("me@mail.example: " + text));
  }

  @Test
  public void shareReachesTheSystemSheet() {
    token();
    FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    // One-element array so the lambda can write the callback's result. It stays null until the
    // callback runs, and await polls for that.
    Boolean[] result = new Boolean[1];
    SharePopup.shareContent(a, 5, 1, ok -> result[0] = ok);
    await(() -> result[0] != null);
    assertTrue(result[0]);
    Intent chooser = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("invite"));
  }

  /**
   * Runs one update check and returns the boolean its callback reports, true when an update prompt
   * was shown.
   */
  private static Boolean checkUpdate(FragmentActivity a) {
    Boolean[] result = new Boolean[1];
    UpdateManager.getInstance().checkForUpdate(a, shown -> result[0] = shown);
    await(() -> result[0] != null);
    return result[0];
  }

  @Test
  public void updateTypesOneToThree() {
    token();
    for (String k : new String[]{"version_update_times", "regular_update_times", "major_update_times"}) {
      PrefsStore.getInstance().setInt(k, 0);
    }
    FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    try {
      // With the second value at 26 no prompt appears. At 27 each of types 1 and 2 prompts once
      // and then stays quiet, while type 3 prompts on every check.
      server.setUpdate(1, 26);
      assertFalse(checkUpdate(a));
      server.setUpdate(1, 27);
      assertTrue(checkUpdate(a));
      assertFalse(checkUpdate(a));
      server.setUpdate(2, 27);
      assertTrue(checkUpdate(a));
      assertFalse(checkUpdate(a));
      server.setUpdate(3, 27);
      assertTrue(checkUpdate(a));
      assertTrue(checkUpdate(a));
      // The type 3 dialog must not be both showing and cancelable.
      assertFalse(ShadowDialog.getLatestDialog().isShowing() && shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    } finally {
      // Restores the server's no-prompt setting so later tests see no update dialog.
      server.setUpdate(1, 26);
    }
  }
}
