/*
 * A LinearLayout that paints an optional scratch overlay over its own drawing and can later drop
 * it to reveal everything. The overlay is set from outside through setOverlay and painted in each
 * onDraw; finishScratch releases it and makes the layout and each direct child visible.
 */
package com.zentafen.winner.jackpocket.scratchoff.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ads.adapter.ScratchHost;

public class ScratchableLinearLayout extends LinearLayout implements Scratchable {
    private ScratchHost overlay;

    public ScratchableLinearLayout(Context context) {
        super(context);
    }

    public ScratchableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScratchableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOverlay(ScratchHost overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing the parent first puts the overlay above the layout's own content.
        super.onDraw(canvas);
        if (overlay != null) {
            overlay.draw(canvas);
        }
    }

    public void finishScratch() {
        if (overlay != null) {
            overlay.release();
            overlay = null;
            // Redraw so the removed overlay disappears from the screen.
            invalidate();
        }
        setVisibility(VISIBLE);
        showChildren();
    }

    public void showChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
    }
}
