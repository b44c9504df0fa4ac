/*
 * Counts each game's active play time from touch input and keeps a per-game daily total in
 * PrefsStore, along with daily reward flags and pass counts. Touches add to a running total in
 * milliseconds. Once that total reaches five seconds, a report is posted to the main thread ten
 * seconds out, and each later touch replaces it, so the report runs ten seconds after touching
 * stops. startPlay must run before touches count, because an empty gameId drops them. The getters
 * clear stored values when the saved timestamp falls on another UTC day.
 */
package com.ads.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.zentafen.winner.common.utils.DateUtils;
import com.zentafen.winner.common.utils.PrefsStore;

import java.util.concurrent.TimeUnit;

public class PlayTimeReporter {
    private long lastEventTime = 0;
    private long accumulatedMillis = 0;
    private static final long MAX_GAP_MILLIS = TimeUnit.MINUTES.toMillis(1);
    private String channel = "";
    private String gameId = "";
    /**
     * Today's reported seconds for the current game. Time not yet reported stays in
     * accumulatedMillis.
     */
    private int savedSeconds;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable reportRunnable;

    private static class InstanceHolder {
        private static final PlayTimeReporter INSTANCE = new PlayTimeReporter();
    }

    private PlayTimeReporter() {
        reloadSavedSeconds();
    }

    public static PlayTimeReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void reloadSavedSeconds() {
        savedSeconds = getPlaySumTime(gameId);
    }

    public synchronized void onTouch(MotionEvent event) {
        int act = event.getAction();
        if ((act == MotionEvent.ACTION_DOWN || act == MotionEvent.ACTION_MOVE)) {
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
        // Gaps of a minute or more count as idle and are not added. After a reset lastEventTime is
        // 0, so the first gap is the whole uptime and is skipped unless the device booted less
        // than a minute ago. Example: touches 800 ms apart add 800 each.
        if (timeGap < MAX_GAP_MILLIS) {
            accumulatedMillis += timeGap;
        }
        lastEventTime = now;
        if (accumulatedMillis < 5 * 1000) {
            return;
        }

        handler.removeCallbacks(reportRunnable);
        // The seconds are a snapshot of everything since the last reset, so replacing an older
        // pending report loses nothing: 7400 ms gives 7.
        final PendingReport report = new PendingReport(channel, gameId, (int) (accumulatedMillis / 1000));
        reportRunnable = new Runnable() {
            @Override
            public void run() {
                // Counters are cleared only if the same game is still playing. The total is saved
                // under the current gameId field.
                if (TextUtils.equals(gameId, report.gameId)) {
                    lastEventTime = 0;
                    accumulatedMillis = 0;
                    reportRunnable = null;
                }
                savedSeconds += report.seconds;
                PrefsStore.getInstance().setLong("BaoquLastReportTime", System.currentTimeMillis());
                savePlaySumTime(gameId, savedSeconds);
                Log.i("gamesdk_playstat", "report sum time : " + savedSeconds);
            }
        };
        handler.postDelayed(reportRunnable, 10 * 1000);
    }

    public synchronized int getPlaySeconds() {
        // Adds the unreported whole seconds: 120 saved plus 7400 ms pending gives 127.
        return (int) (savedSeconds + accumulatedMillis / 1000);
    }

    public synchronized void reportNow() {
        if (reportRunnable != null) {
            Log.i("gamesdk_playstat", "report now");
            handler.removeCallbacks(reportRunnable);
            // Runs the pending report at once on the calling thread instead of waiting for the
            // delay.
            reportRunnable.run();
        }
    }

    /**
     * The counters are reset before the reload, so unreported time is not carried into the new
     * game. A report still pending for the previous game is run first, under that game.
     */
    public synchronized void startPlay(String channel, String gameId) {
        Log.i("gamesdk_playstat", "start play " + gameId);
        reportNow();

        this.channel = channel;
        this.gameId = gameId;
        this.accumulatedMillis = 0;
        this.lastEventTime = 0;
        // Reads the new game's stored total for today, since gameId has already been switched.
        reloadSavedSeconds();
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

    public static int getPlaySumTime(String gameId) {
        // The day check uses one report timestamp shared by all games. A missing timestamp
        // defaults to now, so it counts as today.
        if (!DateUtils.isSameDayUtc(PrefsStore.getInstance().getLong("BaoquLastReportTime", System.currentTimeMillis()),
                System.currentTimeMillis())) {
            PrefsStore.getInstance().setInt("BaoquPlaySumTime" + gameId, 0);
            return 0;
        } else {
            return PrefsStore.getInstance().getInt("BaoquPlaySumTime" + gameId, 0);
        }
    }

    public static void savePlaySumTime(String gameId, int seconds) {
        PrefsStore.getInstance().setInt("BaoquPlaySumTime" + gameId, seconds);
    }

    public static boolean isPlayTimeRewarded(String gameId) {
        // Each game has its own reward timestamp. On a new day the flag is cleared and false is
        // returned.
        if (!DateUtils.isSameDayUtc(PrefsStore.getInstance().getLong("BaoquPlayTimeRewardTime" + gameId,
                System.currentTimeMillis()),
                System.currentTimeMillis())) {
            PrefsStore.getInstance().setBoolean("BaoquPlayTimeRewarded" + gameId, false);
            return false;
        } else {
            return PrefsStore.getInstance().getBoolean("BaoquPlayTimeRewarded" + gameId, false);
        }
    }

    public static void markPlayTimeRewarded(String gameId) {
        PrefsStore.getInstance().setBoolean("BaoquPlayTimeRewarded" + gameId, true);
        PrefsStore.getInstance().setLong("BaoquPlayTimeRewardTime" + gameId, System.currentTimeMillis());
    }

    public static int getPassTimes(String gameId) {
        if (!DateUtils.isSameDayUtc(PrefsStore.getInstance().getLong("BaoquLastReportTime",
                System.currentTimeMillis()),
                System.currentTimeMillis())) {
            PrefsStore.getInstance().setInt("BaoquPassTimes" + gameId, 0);
            return 0;
        } else {
            return PrefsStore.getInstance().getInt("BaoquPassTimes" + gameId, 0);
        }
    }

    public static void addPassTimes(String gameId, int times) {
        // There is no day check here, so a count left from an earlier day is only cleared by
        // getPassTimes.
        int passTimes = PrefsStore.getInstance().getInt("BaoquPassTimes" + gameId, 0);
        PrefsStore.getInstance().setInt("BaoquPassTimes" + gameId, passTimes + times);
    }

    public static boolean isPassTimesRewarded(String gameId, int passTimes) {
        // Keys join gameId and passTimes, so each threshold has its own flag and timestamp.
        if (!DateUtils.isSameDayUtc(PrefsStore.getInstance().getLong("BaoquPassTimesRewardTime" + gameId + passTimes,
                System.currentTimeMillis()), System.currentTimeMillis())) {
            PrefsStore.getInstance().setBoolean("BaoquPassTimesRewarded" + gameId + passTimes, false);
            return false;
        } else {
            return PrefsStore.getInstance().getBoolean("BaoquPassTimesRewarded" + gameId + passTimes, false);
        }
    }

    public static void markPassTimesRewarded(String gameId, int passTimes) {
        PrefsStore.getInstance().setBoolean("BaoquPassTimesRewarded" + gameId + passTimes, true);
        PrefsStore.getInstance().setLong("BaoquPassTimesRewardTime" + gameId + passTimes, System.currentTimeMillis());
    }
}
