/*
 * Image view that can play a one-shot pulse. startAnimation scales X and Y together from 1 to 1.2
 * to 0.8 and back to 1 over 800 ms, and detaching from the window cancels any pulse still running.
 */
package com.zentafen.winner.ui.scratch;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 这个View用于缩放动画展示。
 */
public class ScaleAnimationImageView extends AppCompatImageView {

    private ObjectAnimator scaleXAnimation;
    private ObjectAnimator scaleYAnimation;
    private AnimatorSet animatorSet;

    public ScaleAnimationImageView(Context context) {
        this(context, null);
    }

    public ScaleAnimationImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleAnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation() {
        // 默认数据是放大和缩小的结果各恢复原来大小的20%
        animatorSet = new AnimatorSet();

        scaleXAnimation = ObjectAnimator.ofFloat(this, "scaleX", 1, 1.2f, 0.8f, 1);
        scaleYAnimation = ObjectAnimator.ofFloat(this, "scaleY", 1, 1.2f, 0.8f, 1);

        animatorSet.playTogether(scaleXAnimation, scaleYAnimation);
        animatorSet.setDuration(800);
        animatorSet.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // clearAnimation affects only view Animations, so the property animators are cancelled
        // separately below.
        clearAnimation();

        if (animatorSet != null) {
            animatorSet.cancel();
        }

        if (scaleXAnimation != null) {
            scaleXAnimation.cancel();
        }

        if (scaleYAnimation != null) {
            scaleYAnimation.cancel();
        }
    }
}
