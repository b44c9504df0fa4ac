package com.zentafen.winner.adlibrary.internal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * One step of a vertical timeline: a numbered marker in the middle, with the line running up to
 * the previous step and down to the next one. The first step has no line above it, the last none
 * below, and a single step has neither.
 */
public class TimelineView extends View {
    public static final int NORMAL = 0;
    public static final int START = 1;
    public static final int END = 2;
    public static final int ONLY_ONE = 3;

    private int mLineType = NORMAL;
    private Drawable mMarker;
    private int mNumber;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(2 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * density);
    }

    /**
     * The line type of the item at position in a list of total items.
     */
    public static int getTimeLineViewType(int position, int total) {
        if (total == 1) {
            return ONLY_ONE;
        } else if (position == 0) {
            return START;
        } else if (position == total - 1) {
            return END;
        }
        return NORMAL;
    }

    public void setLineType(int lineType) {
        mLineType = lineType;
        invalidate();
    }

    /**
     * The marker drawable is drawn as a circle with the number in textColor on top of it.
     */
    public void setMarker(Drawable marker, int textColor, int number) {
        mMarker = marker;
        mNumber = number;
        mTextPaint.setColor(textColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int size = Math.min(width, height) - getPaddingLeft() - getPaddingRight();
        float cx = width / 2f;
        float cy = height / 2f;
        int half = Math.max(size, 0) / 2;

        if (mLineType == NORMAL || mLineType == END) {
            canvas.drawLine(cx, 0, cx, cy - half, mLinePaint);
        }
        if (mLineType == NORMAL || mLineType == START) {
            canvas.drawLine(cx, cy + half, cx, height, mLinePaint);
        }
        if (mMarker != null) {
            mMarker.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            mMarker.draw(canvas);
        }
        if (mNumber > 0) {
            float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(mNumber), cx, baseline, mTextPaint);
        }
    }
}
