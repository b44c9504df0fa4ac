/*
 * Draws a row of equally wide rounded bars from a list of Segment objects, with optional circular
 * signs at segment ends, a triangular pointer over one chosen segment, and optional description
 * text below. The setters copy their lists or store a flag, then request a redraw. setSegments and
 * setShowDescriptionText also request layout, since onMeasure's height depends on whether
 * descriptions are shown. onDraw places everything from the padding and fixed dp sizes, reusing
 * one RectF and one Path for all segments.
 */
package com.zentafen.winner.segmentedbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal bar cut into equal coloured segments. Above each segment whose sign is shown sits
 * a round sign at its end with the segment's tag (e.g. the extra coins of that day); a small
 * pointer marks the value segment; the description texts can be shown under the bar.
 */
public class SegmentedBarView extends View {
    private final List<Segment> segments = new ArrayList<>();
    /**
     * Matched to segments by index; it may be shorter or longer, and onDraw only reads indexes
     * present in both lists.
     */
    private final List<Boolean> signShowed = new ArrayList<>();
    private boolean showDescriptionText;
    private int valueSegment = -1;

    /**
     * Pixels per dp, read once; every shape size below is a dp count times this.
     */
    private final float density;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path pointer = new Path();

    public SegmentedBarView(Context context) {
        this(context, null);
    }

    public SegmentedBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentedBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        // Text size uses scaledDensity so it follows the user's font size setting, unlike the
        // dp-based shapes.
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#666666"));
        signPaint.setColor(Color.parseColor("#FFB300"));
    }

    public void setSegments(List<Segment> segments) {
        this.segments.clear();
        if (segments != null) {
            this.segments.addAll(segments);
        }
        requestLayout();
        invalidate();
    }

    /**
     * One flag per segment, in the same order; a missing flag counts as not shown.
     */
    public void setSignShowed(List<Boolean> signShowed) {
        this.signShowed.clear();
        if (signShowed != null) {
            this.signShowed.addAll(signShowed);
        }
        invalidate();
    }

    public void setShowDescriptionText(boolean show) {
        this.showDescriptionText = show;
        requestLayout();
        invalidate();
    }

    /**
     * Index of the segment the pointer marks; -1 for none.
     */
    public void setValueSegment(int index) {
        this.valueSegment = index;
        invalidate();
    }

    /**
     * Full text line height from ascent to descent, used for the tag row above the bar and the
     * description row below it.
     */
    private float lineHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float signRadius() {
        return 8 * density;
    }

    private float barHeight() {
        return 8 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height stacks the tag line, the sign's diameter, the bar and 4dp of gaps. Example at
        // density 2 with a 30px line: 30 + 32 + 16 + 8 = 86px, plus 34px more when descriptions
        // are shown.
        float height = lineHeight() + 2 * signRadius() + barHeight() + 4 * density;
        if (showDescriptionText) {
            height += lineHeight() + 2 * density;
        }
        // resolveSize keeps the desired height unless the parent's spec is exact or smaller than
        // it.
        int desired = (int) Math.ceil(height) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = segments.size();
        if (count == 0) {
            return;
        }
        // Insetting by one sign radius on each side keeps a sign centred on the last segment's end
        // inside the view.
        float left = getPaddingLeft() + signRadius();
        float right = getWidth() - getPaddingRight() - signRadius();
        // Example: width 400, no padding, density 2 gives left 16 and right 384, so four segments
        // are 92px each.
        float segmentWidth = (right - left) / count;
        // Baseline placed so the text's ascent touches the top padding, putting tags and value
        // texts on the first row.
        float tagBaseline = getPaddingTop() - textPaint.getFontMetrics().ascent;
        // The bar starts below the tag line plus half the sign height plus 2dp, so a sign centred
        // on the bar's middle stays 6dp below the tag line.
        float barTop = getPaddingTop() + lineHeight() + signRadius() + 2 * density;
        float barBottom = barTop + barHeight();
        float barCenter = (barTop + barBottom) / 2;

        for (int i = 0; i < count; i++) {
            Segment segment = segments.get(i);
            float start = left + i * segmentWidth;
            float end = start + segmentWidth;
            barPaint.setColor(segment.getColor());
            // Each bar is shrunk 1dp per side, leaving a 2dp gap between neighbours; a corner
            // radius of half the height gives round ends.
            rect.set(start + density, barTop, end - density, barBottom);
            canvas.drawRoundRect(rect, barHeight() / 2, barHeight() / 2, barPaint);

            if (!TextUtils.isEmpty(segment.getSectionText())) {
                // Subtracting half of descent plus ascent centres the text vertically on the bar.
                canvas.drawText(segment.getSectionText(), (start + end) / 2,
                        barCenter - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            }
            // Only indexes below signShowed's size are read, so a short or empty flag list means
            // no sign; null entries also count as not shown.
            if (i < signShowed.size() && Boolean.TRUE.equals(signShowed.get(i))) {
                // The sign takes the segment colour, and its tag is drawn at the same x on the top
                // text row.
                signPaint.setColor(segment.getColor());
                canvas.drawCircle(end, barCenter, signRadius(), signPaint);
                if (!TextUtils.isEmpty(segment.getTag())) {
                    canvas.drawText(segment.getTag(), end, tagBaseline, textPaint);
                }
            }
            // A valueSegment of -1 or any index outside the list matches no segment, so no pointer
            // is drawn.
            if (i == valueSegment) {
                float x = (start + end) / 2;
                pointer.reset();
                // A downward triangle 8dp wide, spanning from 5dp to 1dp above the bar, centred on
                // the segment.
                pointer.moveTo(x - 4 * density, barTop - 5 * density);
                pointer.lineTo(x + 4 * density, barTop - 5 * density);
                pointer.lineTo(x, barTop - density);
                pointer.close();
                barPaint.setColor(segment.getColor());
                canvas.drawPath(pointer, barPaint);
                // The value text uses the same top row as the tags, but centred over the segment
                // rather than at its end.
                if (!TextUtils.isEmpty(segment.getValueText())) {
                    canvas.drawText(segment.getValueText(), x, tagBaseline, textPaint);
                }
            }
            // Description text is centred on the segment end, one sign radius below the bar;
            // onMeasure reserves room for it only when showDescriptionText is set.
            if (showDescriptionText && !TextUtils.isEmpty(segment.getDescriptionText())) {
                canvas.drawText(segment.getDescriptionText(), end,
                        barBottom + signRadius() - textPaint.getFontMetrics().ascent, textPaint);
            }
        }
    }
}
