/*
 * Text view that counts down in whole seconds. init builds a timer of totalTime seconds that ticks
 * every second, and start runs it. Each tick shows mSeconds and then decrements it; once it
 * reaches zero the text is blank. When the timer finishes, the view becomes clickable and the
 * OnFinishListener is notified.
 */
package com.zentafen.winner.adlibrary.internal.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AdCountDownTextView extends AppCompatTextView {
    long mSeconds = 0;
    String mStrFormat;
    CountDownTimerImpl mCountDownTimer;
    private OnFinishListener mListener;
    
    public interface OnFinishListener {
        void onFinish();
    }
    
    public AdCountDownTextView(Context context) {
        super(context);
    }
    
    public AdCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public AdCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * Cancels any earlier timer so that calling init again never leaves two running. totalTime is
     * in seconds, e.g. 5 gives a 5000 ms timer; start needs init to have run first.
     */
    public void init(long totalTime) {
        mStrFormat = "%s";
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        mCountDownTimer = new CountDownTimerImpl(totalTime * 1000, 1000L);
        mSeconds = totalTime;
    }
    
    public void start() {
        mCountDownTimer.start();
    }
    
    public long getRemainingSeconds() {
        return mSeconds;
    }
    
    
    /**
     * Zeroes the count and stops the timer; CountDownTimer.cancel does not call onFinish, so the
     * listener is not told.
     */
    public void cancel() {
        mSeconds = 0;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
    
    private class CountDownTimerImpl extends CountDownTimer {
        
        public CountDownTimerImpl(long totalTime, long countDownInterval) {
            super(totalTime, countDownInterval);
        }
        
        @Override
        public void onTick(long millisUntilFinished) {
            if (mSeconds <= 0) {
                setText("");
            } else {
                String value = String.valueOf(mSeconds);
                setText(value);
                mSeconds--;
            }
        }
        
        @Override
        public void onFinish() {
            mSeconds = 0;
            setText("");
            setClickable(true);
            if (mListener != null) {
                mListener.onFinish();
            }
        }
    }
    
    public void setOnFinishListener(OnFinishListener listener) {
        mListener = listener;
    }
}
