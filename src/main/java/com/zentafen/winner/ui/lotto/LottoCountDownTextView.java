/*
 * Shows a countdown as hours and minutes in a text view, stepping once a minute. init sets the
 * format and remaining seconds and cancels any earlier timer; start only works after init, which
 * creates the timer. Each tick of the inner timer writes the formatted value and subtracts 60 from
 * mSeconds, which getRemainingSeconds reports. When the timer ends the text is cleared, the view
 * becomes clickable and the listener, if set, is told.
 */
package com.zentafen.winner.ui.lotto;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.zentafen.winner.widget.CountDownTextView;

public class LottoCountDownTextView extends AppCompatTextView {
  CountDownTicker mCountDownTimer;

  String mStrFormat;
  long mSeconds = 0;

  private CountDownTextView.OnFinishListener mListener;

  String TAG = "CountDownTextView";

  public LottoCountDownTextView(Context context) {
    super(context);
  }

  public LottoCountDownTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LottoCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void init(long seconds, String str_format) {
    // A null or empty format falls back to "%s", which shows the time alone.
    if (!TextUtils.isEmpty(str_format)) {
      mStrFormat = str_format;
    } else {
      mStrFormat = "%s";
    }
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
    }
    //传进来是秒,博彩的interval 最小单位是分
    mCountDownTimer = new CountDownTicker(seconds * 1000, 60 * 1000);
    mSeconds = seconds;
  }

  /**
   * 开始倒计时
   */
  public void start() {
    mCountDownTimer.start();
  }

  public long getRemainingSeconds() {
    return mSeconds;
  }

  /**
   * 取消倒计时
   */
  public void cancel() {
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
    }
  }

  /**
   * 设置倒计时结束后要自行的事件,要自行倒计时活动的监听
   */
  public void setOnFinishListener(CountDownTextView.OnFinishListener mListener) {
    this.mListener = mListener;
  }

  private class CountDownTicker extends CountDownTimer {

    public CountDownTicker(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long l) {
      if (mSeconds <= 0) {
        LottoCountDownTextView.this.setText("");
      } else {
        Log.e(TAG, "mSeconds=" + mSeconds + "#what_count_down_tick:" + formatHourAndMinute(mSeconds) + "#" + String.format(mStrFormat, formatHourAndMinute(mSeconds)));
        LottoCountDownTextView.this.setText(mStrFormat == null ? formatHourAndMinute(mSeconds) : String.format(mStrFormat, formatHourAndMinute(mSeconds)));

        // The shown value is taken before subtracting, so with 3600 seconds a tick shows "1h 0m"
        // and leaves 3540.
        mSeconds -= 60;
      }
    }

    @Override
    public void onFinish() {
      mSeconds = 0;
      LottoCountDownTextView.this.setText("");
      LottoCountDownTextView.this.setClickable(true);
      if (mListener != null) {
        mListener.onFinish();
      }
    }
  }

  /**
   * Splits seconds into whole hours and leftover minutes, dropping leftover seconds and adding no
   * zero padding: 3725 gives 1 hour, 2 minutes and "1h 2m".
   */
  public String formatHourAndMinute(long second) {
    long hour = second / 3600;
    long minute = second % 3600 / 60;
    String hourStr;
    String minuteStr;
    if (hour > 9) {
      hourStr = hour + "";
    } else {
      hourStr = "" + hour;
    }

    if (minute > 9) {
      minuteStr = minute + "";
    } else {
      minuteStr = "" + minute;
    }

    StringBuilder sb = new StringBuilder();
    sb.append(hourStr).append("h ");
    sb.append(minuteStr).append("m");

    return sb.toString();
  }
}
