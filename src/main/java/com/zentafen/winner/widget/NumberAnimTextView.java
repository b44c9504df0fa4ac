package com.zentafen.winner.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ads.adapter.CurrencyFormatter;
import com.zentafen.winner.R;

/**
 * Counts a coin amount from one value to another over the set duration. startCoin shows the
 * number; startEqualCash shows its cash equivalent as "≈ amount".
 */
public class NumberAnimTextView extends AppCompatTextView {

    private long duration = 1000;
    private ValueAnimator animator;

    public NumberAnimTextView(Context context) {
        this(context, null);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void startCoin(long from, long to) {
        start(from, to, false);
    }

    public void startEqualCash(long from, long to) {
        start(from, to, true);
    }

    /**
     * A new start cancels the running one; the last frame always shows the exact target value.
     */
    private void start(long from, long to, boolean cash) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            long value = fraction >= 1f ? to : from + (long) ((to - from) * (double) fraction);
            setText(cash ? getContext().getString(R.string.equal_balance, CurrencyFormatter.formatCompactCurrency(value))
                    : CurrencyFormatter.formatNumber(value));
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }
}
