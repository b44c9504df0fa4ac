/*
 * Image view that skips drawing when its drawable is a bitmap drawable whose bitmap is null or
 * recycled. Any Throwable raised while drawing is caught and logged instead of thrown. All other
 * drawable types draw normally.
 */
package com.zentafen.winner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if ((getDrawable() instanceof BitmapDrawable)) {
                // Drawing a recycled bitmap throws, so such frames are left blank instead.
                if ((((BitmapDrawable) getDrawable()).getBitmap() != null) && (!((BitmapDrawable) getDrawable()).getBitmap().isRecycled())) {
                    super.onDraw(canvas);
                }
                return;
            }
            super.onDraw(canvas);
            return;
        } catch (Throwable throwable) {
            // Logs a fixed message only; the caught throwable is not passed to Log.
            Log.e("CustomImageView", "error");
        }
    }
}
