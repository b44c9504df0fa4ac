/*
 * Text view that counts down seconds and shows the remaining time through a format string, then
 * clears itself at the end. init builds a CountDownTimer and stores the starting second count, and
 * start must follow init. Each tick prints mSeconds and then decrements it, so the display follows
 * this counter rather than millisUntilFinished. onFinish zeroes the counter, clears the text,
 * makes the view clickable and notifies the listener.
 */
package com.zentafen.winner.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountDownTextView extends AppCompatTextView {

    TickTimer mCountDownTimer;
    /**
     * Counter shown on each tick: set by init, decremented once per tick, and zeroed by cancel and
     * onFinish.
     */
    long mSeconds = 0;
    /**
     * Expected to hold one %s, which receives the formatted time.
     */
    String mStrFormat;

    private CountDownTextView.OnFinishListener mListener;
    String TAG = "CountDownTextView";

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化数据
     *
     * @param mSeconds 总时间  秒
     * @param format   格式化字符串，形如则：%s才剩余
     */
    public void init(long mSeconds, String format) {

        // A null or empty format falls back to "%s", which shows the bare time.
        if (!TextUtils.isEmpty(format)) {
            mStrFormat = format;
        } else {
            mStrFormat = "%s";
        }

        // Cancels any earlier timer, so calling init again does not leave two timers writing text.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new TickTimer(mSeconds * 1000, 1000);
        this.mSeconds = mSeconds;
    }

    /**
     * 初始化数据
     *
     * @param time  总时间(秒)
     * @param times 步长
     */
    public void init(long time, long times) {

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Leaves mStrFormat as an earlier init set it, or null, in which case onTick prints the
        // bare time. mSeconds still drops by one per tick whatever interval is given.
        mCountDownTimer = new TickTimer(time * 1000, times);
        this.mSeconds = time;
    }

    /**
     * 启动
     */
    public void start() {
        // init must come first, because mCountDownTimer is null until then.
        mCountDownTimer.start();
    }

    /**
     * 获取剩余时间
     *
     * @return 剩余时间(秒)
     */
    public long getRemainingSeconds() {
        return mSeconds;
    }

    /**
     * 取消
     */
    public void cancel() {
        // CountDownTimer.cancel does not call onFinish, so the listener is not notified and the
        // text stays as last shown.
        mSeconds = 0;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private class TickTimer extends CountDownTimer {
        public TickTimer(long time, long times) {
            super(time, times); // 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // 计时完毕时触发
            mSeconds = 0;
            setText("");
            CountDownTextView.this.setClickable(true);
            if (null != CountDownTextView.this.mListener) {
                mListener.onFinish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {


            // Once the counter reaches 0 before the timer ends, the remaining ticks only clear the
            // text.
            if (mSeconds <= 0) {
                setText("");
            } else {
                setText(mStrFormat == null ? second2TimeSecond(mSeconds) : String.format(mStrFormat, second2TimeSecond(mSeconds)));
                // The counter is decremented after it is displayed, so init(3, ...) shows 00:03,
                // 00:02, 00:01 on successive ticks.
                mSeconds--;
            }
        }
    }

    public void setOnFinishListener(CountDownTextView.OnFinishListener listener) {
        this.mListener = listener;
    }

    public interface OnFinishListener {
        void onFinish();
    }


    /**
     * Hours appear only when non-zero, padded to two digits below 10; minutes and seconds are
     * always two digits. For example, 3725 s gives hour 1, minute 2, second 5, shown as
     * "01:02:05", while 125 s gives "02:05".
     */
    private String second2TimeSecond(final long seconds) {
        long theTime = seconds;
        long hour = theTime / 3600;
        long minute = (theTime % 3600) / 60;
        long second = theTime % 60;
        StringBuilder sb = new StringBuilder();
        String strHour = hour < 10 ? (hour == 0 ? "" : ("0" + String.valueOf(hour))) : String.valueOf(hour);
        if (!"".equals(strHour)) {
            sb.append(strHour).append(":");
        }

        String strMin = minute < 10 ? (minute == 0 ? "00" : ("0" + String.valueOf(minute))) : String.valueOf(minute);
        sb.append(strMin).append(":");
        String strSec = second < 10 ? (second == 0 ? "00" : ("0" + String.valueOf(second))) : String.valueOf(second);
        sb.append(strSec);
        return sb.toString();
    }

}
