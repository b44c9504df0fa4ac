/*
 * View holding two anti-aliased solid fill paints built at construction, one named for a
 * background track and one for progress. There is only the two-argument constructor, so the view
 * is meant to be inflated from XML.
 */
package com.zentafen.winner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CheckInProgressBar extends View {
    private Paint bgPaint;
    private Paint progressPaint;

    public CheckInProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Called once from the constructor; FILL style makes every shape drawn with these paints
     * solid.
     */
    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#E6E6E6"));
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#FE5CA8"));
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }
}
