/*
 * Custom view that fills a rectangle with one color and closes its bottom with a downward-bulging
 * quadratic curve, giving a banner with a curved lower edge. The curve depth and the color come
 * from the ArcView styleable attributes at construction. onMeasure records width and height only
 * for EXACTLY specs, and onDraw paints with those recorded sizes.
 */
package com.zentafen.winner.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zentafen.winner.R;

public class ArcView extends View {
    /**
     * Depth of the curve in pixels. It is read from styleable index 0 and defaults to 0, which
     * gives a flat bottom.
     */
    private int arcHeight;
    private int arcColor;
    private Paint paint;
    /**
     * Updated only by onMeasure under an EXACTLY spec; otherwise it keeps its earlier value, which
     * starts at 0.
     */
    private int width;
    private int height;
    private Context context;

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ArcView);
        arcHeight = ta.getDimensionPixelSize(0, 0);
        arcColor = ta.getColor(1, Color.parseColor("#303F9F"));
        ta.recycle();
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(arcColor);
        // The rectangle stops arcHeight above the bottom, and the curve fills the strip below it.
        Rect bgRect = new Rect(0, 0, width, height - arcHeight);
        canvas.drawRect(bgRect, paint);
        Path path = new Path();
        path.moveTo(0, height - arcHeight);
        // The control point sits at bottom centre, so the filled curve reaches halfway between
        // baseline and control. For example, with height 200 and arcHeight 40, the ends are at
        // y=160, the control point is at y=200, and the curve's lowest point is y=180.
        path.quadTo(width / 2, height, width, height - arcHeight);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // Under AT_MOST or UNSPECIFIED the stored size is not updated, so a first measure reports
        // 0 in that dimension.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        }
        // Replaces the dimensions that super.onMeasure set with the recorded fields.
        setMeasuredDimension(width, height);
    }
}
