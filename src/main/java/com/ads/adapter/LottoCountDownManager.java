/*
 * Keeps one process-wide countdown to the next lotto open time, ticking once a minute and posting
 * on the default EventBus. start saves the target wall-clock time under "LocalOpenTime" and starts
 * a timer only when none is running. Each tick stores the remaining millis and posts
 * LottoRefreshEvent(false), while finish posts LottoRefreshEvent(true), marks StatusManager ready
 * and posts the Integer 1. formatRemaining renders the stored remainder.
 */
package com.ads.adapter;

import android.os.CountDownTimer;

import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;

import org.greenrobot.eventbus.EventBus;

public class LottoCountDownManager {
    /**
     * While true, the next tick also marks ready and posts 1; onFinish sets it back to true for
     * the following run.
     */
    private boolean firstOpenData = true;
    private LottoTimer timer;

    private long mRemainMills = 0;

    private static class InstanceHolder {
        private static LottoCountDownManager instance = new LottoCountDownManager();
    }

    private LottoCountDownManager() {

    }

    public static LottoCountDownManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * When a timer is running and time remains, a new call only updates the saved open time and
     * the old schedule continues. When mRemainMills is 0, as before any run or after a finish, the
     * stale timer is cancelled first so a new one can start.
     */
    public void start(long remainTime, boolean first) {
        PrefsStore.getInstance().setLong("LocalOpenTime", System.currentTimeMillis() + remainTime);

        if (mRemainMills == 0) cancelTimer();
        if (timer == null) {
            this.firstOpenData = first;
            this.mRemainMills = remainTime;
            // Ticks every 60,000 ms.
            timer = new LottoTimer(remainTime, 60 * 1000);
            timer.start();
        }
    }

    public long getRemainMillis() {
        return mRemainMills;
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private class LottoTimer extends CountDownTimer {
        public LottoTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mRemainMills = millisUntilFinished;
            EventBus.getDefault().post(new LottoRefreshEvent(false));
            if (firstOpenData) {
                StatusManager.getInstance().setReady(true);
                EventBus.getDefault().post(1);
                firstOpenData = false;
            }

            Logger.debug(
                    "LottoCountDownManager",
                    "onTick millisUntilFinished : " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            mRemainMills = 0;
            EventBus.getDefault().post(new LottoRefreshEvent(true));
            Logger.debug(
                    "LottoCountDownManager",
                    "onFinish mRemainMills : " + mRemainMills);
            StatusManager.getInstance().setReady(true);
            EventBus.getDefault().post(1);
            firstOpenData = true;
        }
    }

    /**
     * Returns an empty string when nothing remains and drops seconds. For example, 5,430,000 ms is
     * 5430 s, which gives 1 hour and 1830 s, shown as "1h 30m".
     */
    public String formatRemaining() {
        if (mRemainMills <= 0) return "";
        String timeText;
        String hourText = mRemainMills / 1000 / 3600 + "";
        String minText = mRemainMills / 1000 % 3600 / 60 + "";

        timeText = hourText + "h " + minText + "m";
        return timeText;
    }
}
