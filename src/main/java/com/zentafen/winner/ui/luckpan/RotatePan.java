/*
 * Draws a prize wheel of alternating-colour sectors, each with an icon and a curved label taken
 * from a list of WheelData, turned by the shared rotation angle in degrees. The angle changes
 * through setRotate, through direct writes to the package-visible field, or through touch. A
 * GestureDetector turns drags into direct angle changes, and turns flings into a ScrollerCompat
 * run that computeScroll reads back. onDraw recomputes the size and every angle on each frame.
 */
package com.zentafen.winner.ui.luckpan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ScrollerCompat;

import com.ads.adapter.AppUtil;
import com.ads.adapter.CurrencyFormatter;
import com.ads.adapter.FontManager;
import com.zentafen.winner.R;
import com.zentafen.winner.common.bean.LuckWheelConfigBean;

import java.util.List;

public class RotatePan extends View {

    private Context context;
    private int screenHeight;
    private int screenWidth;
    /**
     * With 8 sectors, the constructor derives sectorAngle 45, halfSectorAngle 22 (by integer
     * division) and a starting rotation of 360 - 45 * 2 = 270.
     */
    private int sectorCount = 8;
    private int sectorAngle;
    private int halfSectorAngle;
    private int centerX;
    private int centerY;
    private Paint evenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint oddPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Package-visible so that RotationAnimatorListener can set it directly.
     */
    int rotation = 0;
    Typeface typeface;

    private List<LuckWheelConfigBean.WheelData> wheelDatas;

    private int radius = 0;
    // 是否支持滑动交互
    private boolean touchEnabled = false;
    private GestureDetector gestureDetector;
    private ScrollerCompat scroller;
    RectF bounds = new RectF();

    public RotatePan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        gestureDetector = new GestureDetector(context, new GestureListener());
        scroller = ScrollerCompat.create(context);
        rotation = 360 - 360 / sectorCount * 2;
        sectorAngle = 360 / sectorCount;
        halfSectorAngle = sectorAngle / 2;
        evenPaint.setColor(Color.parseColor("#FFE037"));
        oddPaint.setColor(Color.parseColor("#FFEB96"));
        textPaint.setTextSize(AppUtil.spToPx(context, 22));
        textPaint.setColor(Color.parseColor("#940202"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setLetterSpacing(.2f);
        textPaint.setStrokeWidth(AppUtil.dpToPx(getContext(), 4));
        // Being clickable makes View.onTouchEvent accept the down event, so the view keeps
        // receiving the rest of a gesture even though the listener's onDown returns false.
        setClickable(true);
        typeface = FontManager.getInstance().getTypefaceByFileName("impact.ttf");

    }

    public RotatePan(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's specs are ignored and the wheel is the shorter screen side minus 40dp on
        // each side. At 3x density, a 1080 px wide screen gives 1080 - 240 = 840 px square.
        int size = Math.min(screenWidth, screenHeight) - AppUtil.dpToPx(context, 40) * 2;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;
        radius = Math.min(contentWidth, contentHeight) / 2;
        centerX = getPaddingLeft() + radius / 2;
        centerY = getPaddingTop() + radius / 2;
        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        bounds.right = contentWidth;
        bounds.bottom = contentHeight;
        int startAngle;
        if (sectorCount % 4 == 0) {
            startAngle = rotation;
        } else {
            startAngle = rotation - halfSectorAngle;
        }
        for (int i = 0; i < sectorCount; i++) {
            if (i % 2 == 0) {
                // 间隔绘制，奇偶扇区使用不同颜色
                canvas.drawArc(bounds, startAngle, sectorAngle, true, evenPaint);
            } else {
                canvas.drawArc(bounds, startAngle, sectorAngle, true, oddPaint);
            }
            startAngle += sectorAngle;
        }
        // Each loop adds sectorAngle sectorCount times, which is 8 * 45 = 360 degrees. So the
        // label loop starts at an angle equal, modulo 360, to the icon loop's start, and sector
        // i's icon and label fall in the same wedge. The field ends a draw 720 higher than it
        // began.
        for (int i = 0; i < sectorCount; i++) {
            drawIcon(contentWidth / 2, contentHeight / 2, radius, rotation + halfSectorAngle, i, canvas);
            rotation += sectorAngle;
        }
        for (int i = 0; i < sectorCount; i++) {
            drawLabel(rotation, wheelDatas.get(i), radius * 2, canvas, bounds);
            rotation += sectorAngle;
        }
    }

    /**
     * The caller passes the diameter as radius, so the text is offset by diameter / 8 from this
     * sector's arc on the oval edge, e.g. 800 / 8 = 100 px. For this clockwise path, that offset
     * points toward the centre. Centre alignment then centres the label within the sector.
     */
    private void drawLabel(float startAngle, LuckWheelConfigBean.WheelData wheelData, int radius, Canvas canvas, RectF oval) {
        Path path = new Path();
        path.addArc(oval, startAngle, (float) sectorAngle);
        float textWidth = radius / 8;
        String content;
        textPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
        // The shared paint is reset to 22sp on every call because the device-name cases shrink it
        // to 12sp.
        textPaint.setTextSize(AppUtil.spToPx(context, 22));
        switch (wheelData.getReward_type()) {
            case 3:
                textPaint.setTextSize(AppUtil.spToPx(context, 12));
                content = "iPhone 11";
                break;
            case 4:
                textPaint.setTextSize(AppUtil.spToPx(context, 12));
                content = "Galaxy S10+";
                break;
            case 5:
                textPaint.setTextSize(AppUtil.spToPx(context, 12));
                content = "iPhone 11 Pro";
                break;
            case 6:
                textPaint.setTextSize(AppUtil.spToPx(context, 12));
                content = "iPhone 11 Max";
                break;
            case 2:
                content = CurrencyFormatter.formatCurrencyWithDigits(wheelData.getAmount(), 0);
                break;
            case 1:
                content = String.valueOf(wheelData.getAmount());
                break;
            default:
                content = "";
                break;
        }
        canvas.drawTextOnPath(content, path, 0, textWidth, textPaint);
    }

    private void drawIcon(int xRotatePan, int yRotatePan, int radius, float rotateAngle, int index, Canvas canvas) {

        float angle = (float) Math.toRadians(rotateAngle);
        // The icon's centre lies radius / 3 + radius / 8 from the wheel centre, along the sector's
        // middle angle, using integer pixels. A radius of 400 gives 133 + 50 = 183 px.
        float iconHeight = radius / 3;
        float x = (float) (xRotatePan + (iconHeight + (radius / 8)) * Math.cos(angle));
        float y = (float) (yRotatePan + (iconHeight + (radius / 8)) * Math.sin(angle));
        Bitmap bitmap = null;
        // Types 3 to 6 share one image. Any other type leaves the bitmap null, so no icon is
        // drawn. The bitmap is decoded again on every call.
        switch (wheelDatas.get(index).getReward_type()) {
            case 3:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.iphone_pro);
                break;
            case 4:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.iphone_pro);
                break;
            case 5:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.iphone_pro);
                break;
            case 6:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.iphone_pro);
                break;
            case 2:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_cash_normal);
                break;
            case 1:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_coin_normal);
                break;
        }
        if (bitmap == null) {
            return;
        }
        RectF rectF = new RectF(x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2, x + bitmap.getWidth() / 2, y + bitmap.getHeight() / 2);
        canvas.save();
        // rotateAngle was passed as rotation + halfSectorAngle, and rotation still holds that same
        // value here. So this turns the canvas by halfSectorAngle, 22 degrees, around centerX,
        // centerY.
        canvas.rotate(rotateAngle - rotation, centerX, centerY);
        canvas.drawBitmap(bitmap, null, rectF, null);
        canvas.restore();
    }

    /**
     * Must be called before the first draw with at least sectorCount entries, because onDraw reads
     * index i for every sector.
     */
    public void setWheelDatas(List<LuckWheelConfigBean.WheelData> wheelDatas) {
        this.wheelDatas = wheelDatas;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        if (getParent() instanceof LuckPanLayout) {
            ((LuckPanLayout) getParent()).getHandler().removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touchEnabled false, every touch event is refused and the parent gets to handle it.
        if (!touchEnabled) {
            return false;
        } else if (gestureDetector.onTouchEvent(event)) {
            // Once the detector consumes an event, the grandparent is told not to intercept, so a
            // container two levels up can't take over the drag. This call needs two ancestors to
            // exist.
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setRotate(int rotation) {
        // Normalises the angle to the range 0 to 359. For example, -30 stays -30 after % and
        // becomes 330, and 725 becomes 5.
        rotation %= 360;
        while (rotation < 0) {
            rotation += 360;
        }

        this.rotation = rotation;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setRotate(scroller.getCurrY());
        }
        super.computeScroll();
    }

    // 速度大小，符号表示相对中心的旋转方向
    private float computeSignedSpeed(float vX, float vY, float x, float y) {
        // The sign comes from the cross product x * vY - y * vX of the offset from the centre and
        // the velocity. A point right of centre (x 100, y 0) moving down (vY 50) gives 5000, which
        // is positive and clockwise on screen. The magnitude is the length of the velocity.
        return (float) Math.sqrt(vX * vX + vY * vY) * Math.signum(-y * vX + x * vY);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            return super.onDown(event);
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float focusX = getWidth() * 0.5f;
            float focusY = getHeight() * 0.5f;
            float speed = computeSignedSpeed(distanceX, distanceY, e2.getX() - focusX, e2.getY() - focusY);
            // GestureDetector reports distances as previous minus current position, so subtracting
            // makes the wheel follow the finger. The int cast binds before the division: a speed
            // of 39.7 becomes 39, and 39 / 4 = 9 degrees.
            int newRotation = rotation - (int) speed / 4;
            setRotate(newRotation);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float focusX = getWidth() * 0.5f;
            float focusY = getHeight() * 0.5f;
            float speed = computeSignedSpeed(velocityX, velocityY, e2.getX() - focusX, e2.getY() - focusY);
            scroller.abortAnimation();
            // Any running fling is stopped first. The new one runs along Y, starting from the
            // current angle, with a quarter of the signed speed and no bounds. computeScroll then
            // passes each Y value to setRotate.
            scroller.fling(0, rotation, 0, (int) speed / 4, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            return true;
        }
    }
}
