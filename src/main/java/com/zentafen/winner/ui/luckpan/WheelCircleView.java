/*
 * Draws the wheel's background image and a ring of small lights in two alternating colors that
 * swap every 300ms. The constructor starts a self-reposting task that flips blinkOn and
 * invalidates. onDraw centers the canvas, fills the square with the background and passes the same
 * canvas to drawLights through the drawCanvas field, so drawLights only works inside onDraw.
 */
package com.zentafen.winner.ui.luckpan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zentafen.winner.R;
import com.zentafen.winner.common.AppGlobals;
import com.ads.adapter.AppUtil;

public class WheelCircleView extends View {
    /**
     * Set at the start of each onDraw; drawLights draws into it.
     */
    private Canvas drawCanvas;

    public WheelCircleView(Context context) {
        this(context, null);
    }

    public WheelCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The first toggle is posted blinkInterval later, so the bitmaps decoded below exist
        // before it runs; field initializers have already run after super.
        startBlink();
        greenBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_small_green);
        redBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_small_red);
        backgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.lucky_wheel_pan_bg);
        wheelRect = new RectF();
        bitmapPaint = new Paint();
        bitmapPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs: 90% of the smaller screen side minus 20dp, e.g. a 1080px-wide
        // screen at density 3 gives 972 - 60 = 912.
        size = (int) (Math.min(screenWidth, screenHeight) * 0.9f) - AppUtil.dpToPx(AppGlobals.getApplication(), 10) * 2;
        setMeasuredDimension(size, size);
    }

    /**
     * 转盘背景和灯光闪烁
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCanvas = canvas;
        // Origin moved to the center, so the background rect and the light positions are relative
        // to it.
        canvas.translate(size / 2.0f, size / 2.0f);
        // Lights are placed on a circle 26dp inside the edge.
        radius = size / 2 - AppUtil.dpToPx(AppGlobals.getApplication(), 26);
        // 绘制背景图片
        wheelRect.set(-size / 2.0f, -size / 2.0f, size / 2.0f, size / 2.0f);
        canvas.drawBitmap(backgroundBitmap, null, wheelRect, bitmapPaint);
        // 绘制小灯泡
        drawLights(blinkOn);
        // Raises the view above its siblings on every draw.
        bringToFront();
    }

    private void startBlink() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                blinkOn = !blinkOn;
                invalidate();
                // Reposts itself, so blinking continues every blinkInterval.
                postDelayed(this, blinkInterval);
            }
        }, blinkInterval);
    }

    private void drawLights(boolean flag) {
        // 增加灯泡
        final int radius = this.radius;
        // Runs 25 times, from 0 to 360 inclusive. Angles 0 and 360 hit the same spot with the same
        // flag after 24 flips, so that light is drawn twice in one color. x uses sine and y
        // cosine, so angle 0 lies straight below the center.
        for (int i = 0; i <= 360; i += 15) {
            int x = (int) (radius * Math.sin(AppUtil.toRadians(i)));
            int y = (int) (radius * Math.cos(AppUtil.toRadians(i)));
            if (flag) {
                // Half sizes use integer division, so each light is drawn at its bitmap's pixel
                // size, rounded down to an even number.
                dstRect.set(x - greenBitmap.getWidth() / 2, y - greenBitmap.getHeight() / 2, x + greenBitmap.getWidth() / 2, y + greenBitmap.getHeight() / 2);
                drawCanvas.drawBitmap(greenBitmap, null, dstRect, null);
            } else {
                dstRect.set(x - redBitmap.getWidth() / 2, y - redBitmap.getHeight() / 2, x + redBitmap.getWidth() / 2, y + redBitmap.getHeight() / 2);
                drawCanvas.drawBitmap(redBitmap, null, dstRect, null);
            }
            // Neighbouring lights alternate colors; blinkOn only picks the first, so each toggle
            // swaps every light.
            flag = !flag;
        }
    }


    private int size;
    private Bitmap greenBitmap;
    private Bitmap redBitmap;
    private Bitmap backgroundBitmap;
    private boolean blinkOn = false;
    private int blinkInterval = 300; // 闪烁间隔 300ms
    private RectF dstRect = new RectF(); // 绘制区域
    private int radius;
    private Paint bitmapPaint; // 位图绘制画笔

    /**
     * Field initializers run right after super(), so these are set before the constructor body and
     * onMeasure.
     */
    private int screenHeight = getResources().getDisplayMetrics().heightPixels;
    private int screenWidth = getResources().getDisplayMetrics().widthPixels;
    private RectF wheelRect;
}
