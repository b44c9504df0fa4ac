/*
 * Process-wide countdown for an ad wait that ticks once per second and publishes each tick and the
 * finish as sticky EventBus strings. startCountDown creates a timer only when none is held, first
 * clearing a leftover one if the remaining time is zero. getRemainMills and getFormattedTime read
 * the remaining time that the callbacks keep up to date.
 */
package com.ads.adapter;

import android.os.CountDownTimer;

import com.zentafen.winner.common.utils.LogUtils;

public class WatchAdCountDownManager {

    /**
     * 毫秒
     */
    private long remainMills = 0L;
    /**
     * This format is applied around the clock text, and startCountDown sets it back to a bare %s.
     */
    String timeFormat = "%s";
    private WatchAdTimer timer;


    private WatchAdCountDownManager() {
    }

    public static WatchAdCountDownManager getInstance() {
        return InstanceHolder.instance;
    }

    public void startCountDown(long startMills) {
        timeFormat = "%s";
        // onFinish does not clear the timer field, so a remaining time of zero is what lets a
        // finished timer be dropped and a new one created.
        if (remainMills == 0) {
            cancelCountDown();
        }
        // While a timer is running with time left, calls return without restarting it or changing
        // its length.
        if (timer == null) {
            // Set before the first tick so readers see the full duration immediately.
            remainMills = startMills;
            timer = new WatchAdTimer(startMills, 1000L);
            timer.start();
        }
    }

    public long getRemainMills() {
        return remainMills;
    }

    public void cancelCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * 格式化倒计时，将秒转换为时分秒示例"00:19:40"
     */
    public String getFormattedTime() {
        // Only whole seconds are kept, so 19999 ms becomes 19 s.
        return String.format(timeFormat, formatTime(remainMills / 1000));
    }

    /**
     * Hours appear only when nonzero and are padded to two digits below 10, while minutes and
     * seconds always have two digits. For example, 1180 s gives 19:40, 4780 s gives 01:19:40 and
     * 36000 s gives 10:00:00.
     */
    private String formatTime(long secondsTotal) {
        StringBuilder timerBuffer = new StringBuilder();
        long hours = secondsTotal / 3600;
        long minutes = (secondsTotal % 3600) / 60;
        long seconds = secondsTotal % 60;
        String hourStr = "";
        if (hours < 10) {
            if (hours == 0) {
                hourStr = "";
            } else {
                hourStr = "0" + String.valueOf(hours);
            }
        } else {
            hourStr = String.valueOf(hours);
        }

        if (!"".equals(hourStr)) {
            timerBuffer.append(hourStr).append(":");
        }
        String minuteStr;
        if (minutes < 10) {
            if (minutes == 0) {
                minuteStr = "00";
            } else {
                minuteStr = "0" + String.valueOf(minutes);
            }
        } else {
            minuteStr = String.valueOf(minutes);
        }
        timerBuffer.append(minuteStr).append(":");
        String secondsStr;
        if (seconds < 10) {
            if (seconds == 0) {
                secondsStr = "00";
            } else {
                secondsStr = "0" + String.valueOf(seconds);
            }
        } else {
            secondsStr = String.valueOf(seconds);
        }
        timerBuffer.append(secondsStr);

        return timerBuffer.toString();
    }

    private class WatchAdTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call to
         *                          {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public WatchAdTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onTick(long millisUntilFinished) {
            remainMills = millisUntilFinished;
            LogUtils.debug("WatchAdTimeCountDown", "onTick millisUntilFinished : " + millisUntilFinished);
            // Sticky posts keep the latest event for subscribers that register later.
            org.greenrobot.eventbus.EventBus.getDefault().postSticky("watch_ad_onTick");
        }

        @Override
        public void onFinish() {
            remainMills = 0;
            org.greenrobot.eventbus.EventBus.getDefault().postSticky("watch_ad_onFinish");
        }
    }

    private static class InstanceHolder {
        private static WatchAdCountDownManager instance = new WatchAdCountDownManager();
    }
}
