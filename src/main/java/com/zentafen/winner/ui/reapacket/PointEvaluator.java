/*
 * Linear interpolation between two PointF values for a ValueAnimator. evaluate casts the
 * animator's start and end values and passes them to interpolate, which returns the point that
 * lies the given fraction of the way between them.
 */
package com.zentafen.winner.ui.reapacket;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class PointEvaluator implements TypeEvaluator {
    private PointF startPoint;
    private PointF endPoint;

    @Override
    public Object evaluate(float percent, Object startValue, Object endValue) {
        return this.interpolate(percent, (PointF) startValue, (PointF) endValue);
    }

    public PointEvaluator(PointF controlPoint1, PointF controlPoint2) {
        super();
        this.startPoint = controlPoint1;
        this.endPoint = controlPoint2;
    }

    /**
     * Each call allocates a new PointF, so the caller can keep it. With percent 0.5, start (0,-10)
     * and end (100,90), the result is (50,40).
     */
    public PointF interpolate(float percent, PointF startValue, PointF endValue) {
        PointF start = startValue;
        PointF end = endValue;

        PointF point = new PointF();
        point.x = start.x + (end.x - start.x) * percent;
        point.y = start.y + (end.y - start.y) * percent;

        return point;
    }

}
