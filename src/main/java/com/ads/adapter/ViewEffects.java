/*
 * Touch-feedback and pulse-animation helpers. addPressEffect installs a touch listener that
 * shrinks a view to 95% on press. When the finger lifts over the view, it finishes the shrink,
 * scales back to full size, and only then calls performClick. A release outside the view, or a
 * cancel, just scales it back. createPulseAnimation builds an endlessly reversing scale animation.
 */
package com.ads.adapter;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import androidx.core.view.ViewCompat;

public class ViewEffects {



    public static void addPressEffect(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {

            // Time of the last ACTION_DOWN, used to shorten the remaining shrink on release.
            private long downTime = 0;

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // Raw screen coordinates, so they can be compared with getLocationOnScreen in
                // isPointInside.
                float downX = event.getRawX();
                float downY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis(); // 记录按下的时间
                        scaleDown(v,null, 200);
                        break;
                    case MotionEvent.ACTION_UP:
                        // If the release comes 80 ms after the press, the shrink is replayed over
                        // the remaining 120 ms. At 200 ms or more the duration becomes 0.
                        if (isPointInside(v, downX, downY)) {
                            long diff = System.currentTimeMillis() - downTime;
                            if (diff > 200) {
                                diff = 200;
                            }
                            long duration = 200 - diff;
                            scaleDown(v, () -> clickAfterRelease(v), duration);
                            // Consuming ACTION_UP stops the framework's own click, so performClick
                            // in the end action is the only click.
                            return true;
                        }
                    // A release outside the view falls through into the cancel branch, which only
                    // scales back and does not click.
                    case MotionEvent.ACTION_CANCEL:
                        scaleUp(v,null,200);
                        break;
                }
                // Returning false leaves ACTION_DOWN to the view's own onTouchEvent. Only a
                // clickable view then claims the gesture and receives the ACTION_UP this listener
                // needs. Setting an OnClickListener makes a view clickable.
                return false;
            }

            private void clickAfterRelease(final View v) {
                // Scales back over 200 ms and clicks only when that animation ends.
                scaleUp(v, v::performClick, 200);

            }
        });
    }

    /**
     * Checks screen coordinates against the view's on-screen position plus its layout width and
     * height. A view at (100, 300) sized 200×80 contains (150, 350). The right and bottom edges
     * are excluded.
     */
    public static boolean isPointInside(View view, float x, float y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        RectF rect = new RectF(
                location[0],
                location[1],
                location[0] + view.getWidth(),
                location[1] + view.getHeight()
        );
        return rect.contains(x, y);
    }

    /**
     * Each call replaces any scale animation still running on the view, so a release during the
     * shrink continues from the current scale.
     */
    public static void scaleDown(final View v, Runnable endAction, long duration) {
        ViewCompat.animate(v)
                .scaleX(0.95f)
                .scaleY(0.95f)
                .withEndAction(endAction)
                .setDuration(duration)
                .start();
    }

    public static void scaleUp(final View v, Runnable endAction, long duration) {
        ViewCompat.animate(v)
                .scaleX(1f)
                .scaleY(1f)
                .withEndAction(endAction)
                .setDuration(duration)
                .start();
    }

    // 循环缩放的脉冲动画
    public static Animation createPulseAnimation(View view, int duration) {
        // X scales between 0.9 and 1.1, but Y only between 0.9 and 1, both around the view's
        // centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.9f, 1.1f,
                0.9f, 1,
                ScaleAnimation.RELATIVE_TO_SELF, .5f,
                ScaleAnimation.RELATIVE_TO_SELF, .5f
        );
        scaleAnimation.setDuration(duration);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        // Repeats forever and reverses each cycle: one duration runs from small to large, and the
        // next runs back.
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        // Attached with no start time set, the animation begins on the view's next draw. The
        // returned object lets callers cancel it.
        view.setAnimation(scaleAnimation);
        return scaleAnimation;
    }
}
