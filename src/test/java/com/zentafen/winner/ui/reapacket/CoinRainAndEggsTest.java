package com.zentafen.winner.ui.reapacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ads.adapter.GameLauncher;
import com.google.gson.Gson;
import com.zentafen.winner.AppTestBase;
import com.zentafen.winner.R;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.config.AdConfigUpdater;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.TokenBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.http.ApiException;
import com.zentafen.winner.common.http.ApiRequest;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.ui.common.HomeFloatView;
import com.zentafen.winner.ui.eggs.EggResultView;
import com.zentafen.winner.ui.eggs.LuckyEggsActivity;
import com.zentafen.winner.widget.LuckyWinDialog;

import org.junit.After;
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
import java.util.function.BooleanSupplier;

/**
 * Coin rain and lucky eggs against the backend stand-in: the lobby from the home float,
 * a free rain whose tapped packets are paid, the eggs screen from a push target; then the window,
 * the start limit and the countdowns.
 */
public class CoinRainAndEggsTest extends AppTestBase {

  private String token;

  @Before
  public void newUser() {
    adConfigLoaded();
    token = token();
  }

  @After
  public void tearDown() {
    server.setCoinRainWindow(0, 0);
  }

  // ---- jobs ----

  /** J1: the coin-rain float opens the lobby: today's window, a free start, the record. */
  @Test
  public void homeFloatOpensLobbyWithWindowFreeStartAndRecord() throws Exception {
    // the home coin-rain float opens the lobby
    Activity home = Robolectric.buildActivity(Activity.class).setup().get();
    new HomeFloatView(home).performClick();
    RedPacketWelcomeActivity lobby = next(home, RedPacketWelcomeActivity.class);
    idleUntil(() -> text(lobby, R.id.startTimeTextView).length() > 0, 10000);
    assertEquals("00:00-23:59", text(lobby, R.id.startTimeTextView));
    assertEquals(lobby.getString(R.string.free_start), text(lobby, R.id.startButton));
    screenshot(lobby, "coin_rain_lobby");

    lobby.findViewById(R.id.img_right).performClick();
    Dialog record = ShadowDialog.getLatestDialog();
    assertTrue(record instanceof AwardRecordAlert && record.isShowing());
    assertEquals(View.VISIBLE, record.findViewById(R.id.emptyRecordView).getVisibility());
  }

  /** J2: a free rain counts down, the tapped packets sum their coins, the claim pays them, the record lists it. */
  @Test
  public void freeRainPaysTappedPacketsAndIsRecorded() {
    RedPacketWelcomeActivity lobby = start(new Intent(app(), RedPacketWelcomeActivity.class), RedPacketWelcomeActivity.class);
    idleUntil(() -> lobby.getConfig() != null, 10000);
    lobby.findViewById(R.id.startButtonLayout).performClick();
    RedPacketActivity rain = next(lobby, RedPacketActivity.class);
    long coins = server.getCoin(token);
    int tapped = tapPackets(rain, 1);
    assertTrue(tapped > 0 && tapped < 100);
    assertEquals(String.valueOf(tapped), text(rain, R.id.addCoinTextView));

    await(() -> ShadowDialog.getLatestDialog() instanceof RainCoinRewardAlert);
    Dialog alert = ShadowDialog.getLatestDialog();
    assertTrue(alert instanceof RainCoinRewardAlert && alert.isShowing());
    assertEquals(String.valueOf(tapped), ((TextView) alert.findViewById(R.id.rewardCoinTextView)).getText().toString());
    alert.findViewById(R.id.startButtonLayout).performClick();
    await(() -> ShadowDialog.getLatestDialog() instanceof LuckyWinDialog);
    assertEquals("+" + tapped, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rewards_coins)).getText().toString());
    assertEquals(coins + tapped, server.getCoin(token));

    shadowOf(lobby).receiveResult(new Intent(app(), RedPacketActivity.class), Activity.RESULT_OK, null);
    idleUntil(() -> lobby.getString(R.string.start_again).equals(text(lobby, R.id.startButton)), 10000);
    idleFor(300);
    lobby.findViewById(R.id.img_right).performClick();
    RecyclerView records = ShadowDialog.getLatestDialog().findViewById(R.id.recordRecyclerView);
    records.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    records.layout(0, 0, 480, 800);
    idleUntil(() -> records.getAdapter().getItemCount() == 1, 5000);
    assertEquals(String.format(lobby.getString(R.string.coin_reward), 1, tapped), texts(records).get(0));
  }

  /** K1: the eggs screen (GameLauncher target "eggs") smashes an egg and pays, doubles after the ad, then cools down. */
  @Test
  public void eggsSmashPayDoubleAndCoolDown() throws Exception {
    // a push, message or mission naming the target "eggs" opens the screen through GameLauncher
    RedPacketWelcomeActivity host = start(new Intent(app(), RedPacketWelcomeActivity.class), RedPacketWelcomeActivity.class);
    GameLauncher.openTarget(host, "eggs", false);
    LuckyEggsActivity eggs = next(host, LuckyEggsActivity.class);
    idleUntil(() -> eggs.getEgg1().id == 1, 10000);
    long coins = server.getCoin(token);

    int first = eggs.getEgg1().reward;
    EggResultView result = smash(eggs, R.id.eggLeft);
    assertEquals("+" + first, ((TextView) result.findViewById(R.id.coinView)).getText().toString());
    result.findViewById(R.id.closeButton).performClick();
    await(() -> result.getParent() == null);
    assertEquals(coins + first, server.getCoin(token));

    int second = eggs.getEgg2().reward;
    smash(eggs, R.id.eggCenter).findViewById(R.id.doubleButton).performClick();
    await(() -> result.getParent() == null);
    assertEquals(coins + first + 2 * second, server.getCoin(token));

    smash(eggs, R.id.eggRight).findViewById(R.id.closeButton).performClick();
    await(() -> eggs.findViewById(R.id.eggsCountDownView).getVisibility() == View.VISIBLE);
    assertEquals(coins + first + 2 * second + eggs.getEgg3().reward, server.getCoin(token));
    screenshot(eggs, "lucky_eggs_cooldown");
  }

  // ---- rules and error paths ----

  /** A second quick tap on the egg being smashed uses no second free open. */
  @Test
  public void quickSecondTapOnEggIsIgnored() {
    RedPacketWelcomeActivity host = start(new Intent(app(), RedPacketWelcomeActivity.class), RedPacketWelcomeActivity.class);
    GameLauncher.openTarget(host, "eggs", false);
    LuckyEggsActivity eggs = next(host, LuckyEggsActivity.class);
    idleUntil(() -> eggs.getEgg1().id == 1, 10000);
    int free = StatusManager.getInstance().getEggsBean().free_times;
    eggs.findViewById(R.id.eggLeft).performClick();
    smash(eggs, R.id.eggLeft);
    assertEquals(free - 1, StatusManager.getInstance().getEggsBean().free_times);
  }

  /** Outside the event window the lobby says it has not started or has ended, and no rain starts. */
  @Test
  public void closedWindowSaysSo() {
    long now = System.currentTimeMillis() / 1000;
    server.setCoinRainWindow(now + 3600, now + 7200);
    RedPacketWelcomeActivity early = start(new Intent(app(), RedPacketWelcomeActivity.class), RedPacketWelcomeActivity.class);
    idleUntil(() -> early.getConfig() != null, 10000);
    early.findViewById(R.id.startButtonLayout).performClick();
    assertEquals(early.getString(R.string.rain_no_start), ShadowToast.getTextOfLatestToast());

    server.setCoinRainWindow(now - 7200, now - 3600);
    RedPacketWelcomeActivity late = start(new Intent(app(), RedPacketWelcomeActivity.class), RedPacketWelcomeActivity.class);
    idleUntil(() -> late.getConfig() != null, 10000);
    late.findViewById(R.id.startButtonLayout).performClick();
    assertEquals(late.getString(R.string.rain_end), ShadowToast.getTextOfLatestToast());
    assertTrue(shadowOf(late).getNextStartedActivity() == null && shadowOf(early).getNextStartedActivity() == null);
    assertEquals(9001, error(ApiClient.service().coinRainNumbers(version())));
  }

  /** One free start, then starts after an ad, then none: the lobby refuses and the server answers 9014. */
  @Test
  public void startsRunOutFreeThenAdThenNone() {
    call(ApiClient.service().coinRainNumbers(version()));
    RedPacketWelcomeActivity lobby = start(new Intent(app(), RedPacketWelcomeActivity.class), RedPacketWelcomeActivity.class);
    idleUntil(() -> lobby.getConfig() != null, 10000);
    assertEquals(lobby.getString(R.string.start_again), text(lobby, R.id.startButton));
    lobby.findViewById(R.id.startButtonLayout).performClick();
    await(() -> shadowOf(lobby).peekNextStartedActivity() != null);

    for (int i = 0; i < 4; i++) {
      call(ApiClient.service().coinRainNumbers(version()));
    }
    assertEquals(9014, error(ApiClient.service().coinRainNumbers(version())));
    RedPacketWelcomeActivity none = start(new Intent(app(), RedPacketWelcomeActivity.class), RedPacketWelcomeActivity.class);
    idleUntil(() -> none.getConfig() != null, 10000);
    none.findViewById(R.id.startButtonLayout).performClick();
    assertEquals(none.getString(R.string.rain_no_chance), ShadowToast.getTextOfLatestToast());
  }

  /** Packets worth the ad amount or more are claimed after the ad only. */
  @Test
  public void bigRainIsClaimedAfterAd() {
    Intent i = new Intent(app(), RedPacketActivity.class).putExtra("ad_coin", 20);
    RedPacketActivity rain = start(i, RedPacketActivity.class);
    long coins = server.getCoin(token);
    int tapped = tapPackets(rain, 2);
    await(() -> ShadowDialog.getLatestDialog() instanceof RainCoinRewardAlert);
    Dialog alert = ShadowDialog.getLatestDialog();
    assertTrue(alert instanceof RainCoinRewardAlert);
    alert.findViewById(R.id.startButtonLayout).performClick();
    await(() -> ShadowDialog.getLatestDialog() instanceof LuckyWinDialog);
    assertEquals(coins + tapped, server.getCoin(token));
  }

  /** The egg cooldown ticks each second and an ad halves what is left. */
  @Test
  public void eggCooldownTicksAndHalvesAfterAd() {
    for (int id = 1; id <= 3; id++) {
      Map<String, Object> p = new HashMap<>();
      p.put("id", id);
      p.put("is_double", 0);
      call(ApiClient.getInstance().eggsReward(p));
    }
    LuckyEggsActivity eggs = start(new Intent(app(), LuckyEggsActivity.class), LuckyEggsActivity.class);
    View countdown = eggs.findViewById(R.id.eggsCountDownView);
    idleUntil(() -> countdown.getVisibility() == View.VISIBLE, 10000);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals("09", text(eggs, R.id.minView));
    int secs = Integer.parseInt(text(eggs, R.id.secView));
    assertTrue(secs >= 56 && secs <= 58);

    countdown.findViewById(R.id.halfButton).performClick();
    await(() -> "04".equals(text(eggs, R.id.minView)));
    assertEquals(View.VISIBLE, countdown.getVisibility());
    Map<String, Object> p = new HashMap<>();
    p.put("id", 1);
    p.put("is_double", 0);
    assertEquals(9014, error(ApiClient.getInstance().eggsReward(p)));
  }

  // ---- helpers ----

  /** Taps falling packets, once the countdown has started the rain, until n are tapped; returns their coins. */
  private static int tapPackets(RedPacketActivity rain, int n) {
    ViewGroup field = rain.findViewById(R.id.redPacketView);
    int[] sum = {0, 0};
    // a packet is tapped as soon as it drops in
    field.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
      @Override
      public void onChildViewAdded(View parent, View child) {
        if (sum[1] < n && child instanceof ImageView && child.getTag() instanceof Integer) {
          sum[0] += (Integer) child.getTag();
          sum[1]++;
          child.post(child::performClick);
        }
      }

      @Override
      public void onChildViewRemoved(View parent, View child) {
      }
    });
    // the countdown and the rain run on the looper's clock, the packets drop in from a thread
    idleUntil(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      return sum[1] >= n;
    }, 20000);
    return sum[0];
  }

  /** Taps an egg and waits for its result view. */
  private static EggResultView smash(LuckyEggsActivity eggs, int egg) {
    eggs.findViewById(egg).performClick();
    EggResultView[] found = new EggResultView[1];
    await(() -> {
      ViewGroup decor = (ViewGroup) eggs.getWindow().getDecorView();
      for (int i = 0; i < decor.getChildCount(); i++) {
        found[0] = decor.getChildAt(i) instanceof EggResultView ? (EggResultView) decor.getChildAt(i) : found[0];
      }
      // popped in and its countdown over: the close button replaces the countdown
      return found[0] != null && found[0].getParent() != null && found[0].getAlpha() == 1f
          && found[0].findViewById(R.id.closeButton).getVisibility() == View.VISIBLE
          && found[0].findViewById(R.id.adCountDownView).getVisibility() != View.VISIBLE;
    });
    return found[0];
  }

  private static Map<String, Object> version() {
    Map<String, Object> p = new HashMap<>();
    p.put("version_code", 26);
    return p;
  }
}
