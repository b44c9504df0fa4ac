/*
 * Tracks play time the same way as PlayTimeReporter, but keeps one daily total across all games
 * under a single key. It forwards touches, reportNow and startPlay to the reporter so both stay in
 * step. It also keeps a daily earnings counter that resets on a new UTC day.
 */
package com.ads.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.zentafen.winner.common.utils.DateUtils;
import com.zentafen.winner.common.utils.PrefsStore;

import java.util.concurrent.TimeUnit;

public class PlayTimeTracker {
    private long lastEventTime = 0;
    private long accumulatedMillis = 0;
    private static final long MAX_GAP_MILLIS = TimeUnit.MINUTES.toMillis(1);
    private String channel = "";
    private String gameId = "";
    /**
     * Today's reported seconds for all games together, not per game.
     */
    private int savedSeconds;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable reportRunnable;

    private static class InstanceHolder {
        private static final PlayTimeTracker INSTANCE = new PlayTimeTracker();
    }

    private PlayTimeTracker() {
        reloadSavedSeconds();
    }

    public static PlayTimeTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void reloadSavedSeconds() {
        // On a new day savedSeconds starts at 0 without clearing the stored value, and the next
        // report overwrites it. A missing report time defaults to now and counts as today.
        if (!DateUtils.isSameDayUtc(
                PrefsStore.getInstance().getLong("BaoquLastReportTime", System.currentTimeMillis()),
                System.currentTimeMillis())) {
            savedSeconds = 0;
        } else {
            savedSeconds = PrefsStore.getInstance().getInt("BaoquPlaySumTime", 0);
        }
    }

    public synchronized void onTouch(android.view.MotionEvent event) {
        // The reporter sees every event first, so both classes count the same touches.
        PlayTimeReporter.getInstance().onTouch(event);
        int act = event.getAction();
        if ((act == android.view.MotionEvent.ACTION_DOWN || act == android.view.MotionEvent.ACTION_MOVE)) {
            scheduleReport();
        }
    }

    private void scheduleReport() {
        if (TextUtils.isEmpty(gameId)) {
            Log.e("gamesdk_playstat", "missed info " + gameId);
            return;
        }

        long now = SystemClock.uptimeMillis();
        long timeGap = (now - lastEventTime);
        if (timeGap < MAX_GAP_MILLIS) {
            accumulatedMillis += timeGap;
        }
        lastEventTime = now;
        // Same rule as the reporter: at least five seconds must build up before a report is posted
        // ten seconds out, and each further touch reposts it.
        if (accumulatedMillis < 5 * 1000) {
            return;
        }

        handler.removeCallbacks(reportRunnable);
        final PlayTimeTracker.PendingReport report = new PlayTimeTracker.PendingReport(channel, gameId,
                (int) (accumulatedMillis / 1000));
        reportRunnable = new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(gameId, report.gameId)) {
                    lastEventTime = 0;
                    accumulatedMillis = 0;
                    reportRunnable = null;
                }
                savedSeconds += report.seconds;
                // Writes the combined total and the shared report timestamp, which the reporter's
                // day checks also read.
                PrefsStore.getInstance().setInt("BaoquPlaySumTime", savedSeconds);
                PrefsStore.getInstance().setLong("BaoquLastReportTime", System.currentTimeMillis());
                Log.i("gamesdk_playstat", "report sum time : " + savedSeconds);
            }
        };
        handler.postDelayed(reportRunnable, 10 * 1000);
    }

    public synchronized int getPlaySeconds() {
        return (int) (savedSeconds + accumulatedMillis / 1000);
    }

    public synchronized void reportNow() {
        // Flushes the reporter before this tracker's own pending report.
        PlayTimeReporter.getInstance().reportNow();
        if (reportRunnable != null) {
            Log.i("gamesdk_playstat", "report now");
            handler.removeCallbacks(reportRunnable);
            reportRunnable.run();
        }
    }

    public synchronized void startPlay(String channel, String gameId) {
        // A report still pending for the previous game runs first, so a later reportNow can't add it again.
        reportNow();
        PlayTimeReporter.getInstance().startPlay(channel, gameId);
        Log.i("gamesdk_playstat", "start play " + gameId);
        // The total here is global, so reloading before the fields change reads the same value
        // either way.
        reloadSavedSeconds();
        this.channel = channel;
        this.gameId = gameId;
        this.accumulatedMillis = 0;
        this.lastEventTime = 0;
    }

    private static class PendingReport {
        String channel;
        String gameId;
        int seconds;

        PendingReport(String channel, String gameId, int seconds) {
            this.channel = channel;
            this.gameId = gameId;
            this.seconds = seconds;
        }
    }

    public static int getEarningsToday() {
        long lastTime = PrefsStore.getInstance().getLong("baoquEarningsTodayTime", System.currentTimeMillis());
        int value = PrefsStore.getInstance().getInt("baoquEarningsToday", 0);
        // A missing timestamp defaults to now, so the stored value is returned. On a new day both
        // the value and the timestamp are reset.
        if (!DateUtils.isSameDayUtc(lastTime, System.currentTimeMillis())) {
            PrefsStore.getInstance().setInt("baoquEarningsToday", 0);
            PrefsStore.getInstance().setLong("baoquEarningsTodayTime", System.currentTimeMillis());
            return 0;
        } else {
            return value;
        }
    }

    public static void addEarningsToday(int value) {
        // Going through getEarningsToday clears an earlier day's total first: 30 stored yesterday
        // plus 5 today gives 5.
        int total = getEarningsToday() + value;
        PrefsStore.getInstance().setInt("baoquEarningsToday", total);
        PrefsStore.getInstance().setLong("baoquEarningsTodayTime", System.currentTimeMillis());
    }
}
