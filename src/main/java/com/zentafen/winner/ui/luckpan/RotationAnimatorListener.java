/*
 * Copies each animated value into the pan's rotation, normalised to 0 to 359 as in
 * RotatePan.setRotate, and schedules a redraw; pan must be set first.
 */
package com.zentafen.winner.ui.luckpan;

import android.animation.ValueAnimator;

import androidx.core.view.ViewCompat;

class RotationAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    RotatePan pan;

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int rotation = (int) valueAnimator.getAnimatedValue();
        rotation %= 360;
        while (rotation < 0) {
            rotation += 360;
        }

        pan.rotation = rotation;
        ViewCompat.postInvalidateOnAnimation(pan);
    }
}
