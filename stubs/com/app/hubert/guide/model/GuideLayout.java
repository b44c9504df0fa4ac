// Stand-in for NewbieGuide (not served by any registry here): the layer of one guide page, a dimmed
// full-screen view with a clear hole over each highlighted view and the page's layout on top.
package com.app.hubert.guide.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

@SuppressLint("ViewConstructor")
final class GuideLayout extends FrameLayout {
    private static final int BACKGROUND = 0xB2000000;

    private final a page;
    private final Runnable onDismiss;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GuideLayout(Context context, a page, com.app.hubert.guide.core.b controller, Runnable onDismiss) {
        super(context);
        this.page = page;
        this.onDismiss = onDismiss;
        setWillNotDraw(false);
        setClickable(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (page.layoutResId != 0) {
            View view = LayoutInflater.from(context).inflate(page.layoutResId, this, false);
            addView(view);
            for (int id : page.dismissIds) {
                View dismissView = view.findViewById(id);
                if (dismissView != null) {
                    dismissView.setOnClickListener(v -> onDismiss.run());
                }
            }
            if (page.onLayoutInflatedListener != null) {
                page.onLayoutInflatedListener.onLayoutInflated(view, controller);
            }
        }
    }

    private RectF rectOf(a.HighLight highLight) {
        int[] own = new int[2];
        int[] target = new int[2];
        getLocationInWindow(own);
        highLight.view.getLocationInWindow(target);
        float left = target[0] - own[0];
        float top = target[1] - own[1];
        return new RectF(left, top, left + highLight.view.getWidth(), top + highLight.view.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // The dim colour is fixed in this stub, while NewbieGuide lets a page set its own
        // background colour.
        canvas.drawColor(BACKGROUND);
        for (a.HighLight highLight : page.highLights) {
            // Every highlight is cut as a rounded rectangle here; NewbieGuide also offers circle,
            // oval and plain rectangle shapes and padding around the view.
            canvas.drawRoundRect(rectOf(highLight), highLight.round, highLight.round, clearPaint);
        }
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            for (a.HighLight highLight : page.highLights) {
                if (highLight.options != null && highLight.options.onClickListener != null
                        && rectOf(highLight).contains(event.getX(), event.getY())) {
                    highLight.options.onClickListener.onClick(this);
                    return true;
                }
            }
            if (page.everywhereCancelable) {
                onDismiss.run();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
