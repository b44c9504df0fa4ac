/*
 * Draws the text twice on each frame. First the text layout is stroked in white with round joins,
 * shifted to where TextView puts its text. Then super.onDraw paints the normal fill over that
 * outline, through a cached top-to-bottom gradient shader when at least two colours are set. Both
 * passes share one paint, so its style, stroke width and shader are reset between them and after
 * them.
 */
package com.zentafen.winner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text with a white outline drawn behind it. After setGradientColor the fill runs top to bottom
 * through the given colours instead of the text colour.
 */
public class StrokeTextView extends AppCompatTextView {

    /**
     * The outline width in pixels: 3 dp times the screen density, so 9 px at density 3.
     */
    private final float strokeWidth;
    private int[] gradientColors;
    /**
     * A cached shader that spans the view's height; null means it is built again on the next draw.
     */
    private LinearGradient gradient;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = 3 * getResources().getDisplayMetrics().density;
    }

    /**
     * The array is stored as given. With null or a single colour the fill falls back to the text
     * colour, because onDraw needs more than one.
     */
    public void setGradientColor(int[] colors) {
        gradientColors = colors;
        gradient = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        TextPaint paint = getPaint();
        if (layout != null) {
            // The outline is the same layout drawn with a stroke, offset as TextView offsets it.
            int vspace = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom() - layout.getHeight();
            int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            // For example, a height of 100 with top and bottom padding of 10 each and a layout
            // height of 40 gives vspace 40. That yields an offset of 20 for centre gravity, 40 for
            // bottom and 0 for top. Text taller than its room gives 0.
            int voffset = vspace <= 0 ? 0 : gravity == Gravity.BOTTOM ? vspace : gravity == Gravity.CENTER_VERTICAL ? vspace / 2 : 0;
            // A shader left on the paint would override the white colour, so the outline is
            // stroked without one.
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.WHITE);
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + voffset);
            layout.draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
        if (gradientColors != null && gradientColors.length > 1) {
            if (gradient == null) {
                // The colours are spread evenly because no positions are passed, and CLAMP holds
                // the end colours beyond 0 and the view's height.
                gradient = new LinearGradient(0, 0, 0, getHeight(), gradientColors, null, Shader.TileMode.CLAMP);
            }
            paint.setShader(gradient);
        }
        super.onDraw(canvas);
        // Clearing the shader keeps it out of later uses of the shared paint outside this pass.
        paint.setShader(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cached gradient was built for the old height, so it is dropped and rebuilt at the
        // new size.
        gradient = null;
    }
}
