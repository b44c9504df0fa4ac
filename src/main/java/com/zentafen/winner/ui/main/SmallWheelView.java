/*
 * Animated wheel: while attached to a window, the inner image spins continuously and the outer
 * ring swaps between two images. onAttachedToWindow starts both effects. onDetachedFromWindow
 * cancels the rotation and removes the pending flip callback, so each attach begins one fresh flip
 * cycle instead of stacking runnables. flipped is the state shared across runs that picks the next
 * ring image.
 */
package com.zentafen.winner.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zentafen.winner.R;

public class SmallWheelView extends RelativeLayout {

    /**
     * Held so detach can cancel it; null after detach until the next attach.
     */
    private RotateAnimation rotateAnimation;
    private boolean flipped = false;
    private ImageView outerImageView;
    private ImageView innerImageView;

    public SmallWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_small_wheel_view, this, true);
        outerImageView = findViewById(R.id.outter_image_view);
        innerImageView = findViewById(R.id.inner_image_view);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRotation();
        startFlipping();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }

        // Without this, the self-reposting runnable would keep swapping images after detach and
        // keep a reference to this view.
        removeCallbacks(flipRunnable);
        clearAnimation();
    }

    private void startRotation() {
        // Pivots at half the view's own width and height, so the inner image turns about its
        // centre, one full turn per 3000 ms at constant speed, repeating without end.
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        innerImageView.setAnimation(rotateAnimation);
    }

    private void startFlipping() {
        // The first swap happens 300 ms after attach, and the runnable then reposts itself with
        // the same delay.
        postDelayed(flipRunnable, 300);
    }

    // Alternates the outer ring image every 300 ms.
    private Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            // false shows image 2 and true shows image 1, then the flag toggles. flipped is not
            // reset on detach, so a re-attached wheel carries on from its last state.
            if (flipped) {
                outerImageView.setImageResource(R.mipmap.ic_wheel_outter_1);
            } else {
                outerImageView.setImageResource(R.mipmap.ic_wheel_outter_2);
            }
            flipped = !flipped;
            postDelayed(this, 300);
        }
    };
}
