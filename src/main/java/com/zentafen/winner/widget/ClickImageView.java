/*
 * Image view that draws a translucent circle over itself while a finger is down, and fires a click
 * only when the finger lifts inside the view. onTouchEvent updates the touching flag and requests
 * a redraw after every event. onDraw reads that flag to decide whether to add the overlay.
 */
package com.zentafen.winner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.ads.adapter.ViewEffects;

public class ClickImageView extends AppCompatImageView {

    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touching;

    public ClickImageView(Context context) {
        this(context, null);
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(0x4C000000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are relative to the screen, not to this view.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                // A release outside the view skips performClick, so dragging off cancels the
                // click.
                if (ViewEffects.isPointInside(this, x, y)) {
                    performClick();
                }
                break;
        }
        postInvalidate();
        // Consuming every event, DOWN included, keeps the following MOVE and UP events coming to
        // this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            // The radius is half the width. A square view gets a circle touching all four edges;
            // for a 100x60 view the 50 px circle runs past the top and bottom and is clipped.
            canvas.drawCircle(getMeasuredWidth() >> 1, getMeasuredHeight() >> 1,
                    getMeasuredWidth() >> 1, circlePaint);
        }
    }
}
