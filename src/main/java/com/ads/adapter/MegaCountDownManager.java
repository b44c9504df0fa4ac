/*
 * Process-wide holder of a countdown's remaining time that turns timer callbacks into EventBus
 * posts and a ready flag on StatusManager. Each tick stores the remaining milliseconds and posts a
 * not-finished LottoStateEvent. The first tick after a start or a finish also marks ready and
 * posts the integer 1. Finishing zeroes the time, posts a finished event, marks ready, posts 1 and
 * re-arms that first-tick notice.
 */
package com.ads.adapter;

import android.os.CountDownTimer;

import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.utils.LogUtils;

public class MegaCountDownManager {

    private long remainMills = 0L;

    private MegaCountDownTimer timer;
    private int counter = 0;
    private long lastRemainMills;
    private long resetMills = 0;
    /**
     * True means the next tick sends the one-time ready notice; onFinish sets it back to true.
     */
    private boolean notifyPending = true;

    private MegaCountDownManager() {

    }

    public static MegaCountDownManager getInstance() {
        return InstanceHolder.instance;
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void reset() {
        lastRemainMills = 0;
        resetMills = 0;
        remainMills = 0;
    }

    /**
     * Callbacks update through the manager field rather than the enclosing instance, so that field
     * must be set before the timer runs; the constructor passes zero duration and zero interval.
     */
    private class MegaCountDownTimer extends CountDownTimer {
        MegaCountDownManager manager;

        protected MegaCountDownTimer() {
            super(0, 0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            this.manager.remainMills = millisUntilFinished;
            org.greenrobot.eventbus.EventBus.getDefault().post(new LottoStateEvent(false));
            if (manager.notifyPending) {
                StatusManager.getInstance().setReady(true);
                org.greenrobot.eventbus.EventBus.getDefault().post(1);
                this.manager.notifyPending = false;
            }
            LogUtils.debug("MegaCountDownManager", "onTick millisUntilFinished : " +
                    millisUntilFinished);
        }

        @Override
        public void onFinish() {
            this.manager.remainMills = 0;
            org.greenrobot.eventbus.EventBus.getDefault().post(new LottoStateEvent(true));
            LogUtils.debug("MegaCountDownManager", "onFinish mRemainMills : " + this.manager.remainMills);
            StatusManager.getInstance().setReady(true);
            org.greenrobot.eventbus.EventBus.getDefault().post(1);
            this.manager.notifyPending = true;
        }
    }

    private static class InstanceHolder {
        private static MegaCountDownManager instance = new MegaCountDownManager();
    }
}
