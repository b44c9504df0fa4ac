/*
 * Paints an optional scratch overlay over a RelativeLayout's own drawing: whatever setOverlay
 * stores is drawn after the normal content in each onDraw, and nothing extra is drawn while it is
 * null. Unlike the linear variant, it has no method to release the overlay.
 */
package com.zentafen.winner.jackpocket.scratchoff.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ads.adapter.ScratchHost;

public class ScratchableRelativeLayout extends RelativeLayout implements Scratchable {
    private ScratchHost overlay;

    public ScratchableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScratchableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOverlay(ScratchHost overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (overlay != null) {
            overlay.draw(canvas);
        }
    }
}
