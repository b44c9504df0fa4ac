/*
 * Hosts the spinning wheel and its decoration, sizing itself from the screen and keeping them
 * centred. onMeasure fixes the size, and onLayout recentres each TurntableView and WheelCircleView
 * child. onLayout also hooks this layout's rotation listener into the TurntableView, which then
 * forwards the stop index to an AnimationEndListener. startSpin depends on that layout pass having
 * found the wheel, and release detaches the listener and frees the wheel's animator.
 */
package com.zentafen.winner.ui.luckpan;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zentafen.winner.common.utils.Logger;

public class LuckPanLayout extends RelativeLayout {
    private int screenHeight;
    private int screenWidth;
    private int panSize;
    private TurntableView rotatePan;
    private Context context;
    private int delayTime = 300;
    /**
     * The height is panSize times this ratio, so at 1 the layout is square.
     */
    private float aspectRatio = 1;
    private AnimationEndListener animationEndListener;

    public interface AnimationEndListener {
        void endAnimation(int position);
    }

    public LuckPanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public LuckPanLayout(Context context) {
        this(context, null);
    }

    public LuckPanLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are ignored and the size is 85% of the shorter screen side.
        // For example, a 1080 x 2340 screen gives 918 px wide and 918 * aspectRatio px high.
        panSize = (int) (((float) Math.min(screenWidth, screenHeight)) * 0.85);
        setMeasuredDimension(panSize, (int) (panSize * aspectRatio));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout runs first, so each child already has a width and height. Those sizes are
        // then used to move the wheel and the circle so their centres match this layout's centre.
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        int xCenter = width / 2;
        int yCenter = height / 2;
        boolean findRotatePan = false;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof TurntableView) {
                rotatePan = (TurntableView) childView;
                findRotatePan = true;
                int centerWidth = childView.getWidth();
                int centerHeight = childView.getHeight();
                int halfWidth = centerWidth / 2;
                int halfHeight = centerHeight / 2;
                childView.layout(xCenter - halfWidth, yCenter - halfHeight, halfWidth + xCenter, halfHeight + yCenter);
                // The listener is installed only if the wheel has none. A listener set elsewhere
                // is kept, and repeated layout passes don't reinstall it.
                attachRotationListener();
            } else if (childView instanceof WheelCircleView) {
                int circleWidth = childView.getWidth();
                int circleHeight = childView.getHeight();
                int halfWidth = circleWidth / 2;
                childView.layout(xCenter - halfWidth, yCenter - circleHeight / 2, xCenter + halfWidth, yCenter - circleHeight / 2 + circleHeight);
            }
        }
        if (!findRotatePan) {
            Logger.error("Have you add RotatePan in LuckPanLayout element ?");
        }
    }

    private void attachRotationListener() {
        if (rotatePan.getRotationListener() == null) {
            rotatePan.setOnRotationListener(rotationListener);
        }
    }

    private TurntableView.RotationListener rotationListener = new TurntableView.RotationListener() {
        @Override
        public void onRotationStop(int btn) {
            if (animationEndListener != null) {
                animationEndListener.endAnimation(btn);
            }
        }
    };

    /**
     * rotatePan is assigned only in onLayout, so this needs a finished layout pass. The stop
     * position is set before startSpin so the wheel knows where to end.
     */
    public void startSpin(int position, int waitTime) {
        Logger.debug("roratePan pos:" + position);
        rotatePan.setStopPosition(position);
        rotatePan.startSpin();
        setDelayTime(waitTime);
    }

    protected void setDelayTime(int delay) {
        this.delayTime = delay;
    }

    public void setAnimationEndListener(AnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    public AnimationEndListener getAnimationEndListener() {
        return animationEndListener;
    }

    /**
     * Clears the forwarding listener on both sides and frees the wheel's animator. Nothing happens
     * if layout never found a wheel.
     */
    public void release() {
        if (rotatePan != null) {
            this.rotationListener = null;
            rotatePan.setOnRotationListener(null);
            rotatePan.releaseAnimator();
        }
    }
}
