/*
 * Draws a prize wheel of equal wedges and spins it to a chosen wedge index. setWheelDatas fixes
 * the wedge count and the starting angles. onMeasure sizes the square bounds and rebuilds the
 * gradient shaders. onDraw then paints each wedge, with its text and icon, starting from
 * currentAngle. startSpin builds a ValueAnimator whose updates rewrite currentAngle and
 * invalidate, and whose end reports stopPosition to the RotationListener. setWheelDatas has to run
 * before the first draw, because onDraw reads wheelDatas, and setStopPosition should run before
 * startSpin.
 */
package com.zentafen.winner.ui.luckpan;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zentafen.winner.R;
import com.zentafen.winner.common.bean.LuckWheelConfigBean;
import com.ads.adapter.AppUtil;
import com.ads.adapter.CurrencyFormatter;
import com.ads.adapter.FontManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 转盘
 */
public class TurntableView extends View {

    private Paint wedgePaint;
    /**
     * Read in pairs by initGradients: entries 2k and 2k+1 become the two ends of gradient k, so
     * these eight colors give four shaders that the wedges take in turn.
     */
    private int[] wheelColors = {
            0xFF209700, 0xFF99D42C, 0xFFFA9338, 0xFFFED146,
            0xFFD40A38, 0xFFFD4B67, 0xFF923EB1, 0xFFCD6EE9
    };
    private List<LuckWheelConfigBean.WheelData> wheelDatas;
    private List<LinearGradient> gradients = new ArrayList<>();
    private int centerX, centerY;
    private int viewSize;
    private int viewWidth;
    private RectF wheelBounds = new RectF();
    private Rect dirtyRect = new Rect();
    /**
     * arcBaseAngle, textRadiusBase and textRadiusOffset only enter the vertical text offset in
     * drawWheelText, as (268 - 115) / 2 / 300 = 0.255 times a quarter of viewSize.
     */
    private float arcBaseAngle = 268;
    private float textRadiusBase = 300f;
    private float textRadiusOffset = 115f;
    /**
     * Android degrees, clockwise from 3 o'clock, at which wedge 0 starts; onDraw lays the other
     * wedges after it, and the spin animator rewrites it on each frame.
     */
    private float currentAngle = 0;
    private Paint textPaint;
    /**
     * Wedge index the next spin lands on, and the value passed to onRotationStop; a negative value
     * makes the spin land at a random angle.
     */
    private int stopPosition = 0;
    private Paint strokePaint;
    /**
     * Equals 270 minus half a wedge, so rotating by a wedge's start minus this value carries a
     * point at the top (270) to that wedge's middle.
     */
    private int startAngle;
    private long spinDuration = 5000L;
    private ValueAnimator rotateAnimator;
    private RotationListener rotationListener;
    private float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
            16, getResources().getDisplayMetrics());
    private int wheelCount = 8;

    public TurntableView(Context context) {
        this(context, null);
    }


    public TurntableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewSize();
        initPaints();
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Requires a non-empty list, since the size divides 360 in integer arithmetic. With 8 items
     * the half wedge is 360 / 8 / 2 = 22, so startAngle = 360 - 112 = 248, and currentAngle = 360
     * - (45 + 90) = 225, placing wedge 0 across 225..270.
     */
    public void setWheelDatas(List<LuckWheelConfigBean.WheelData> wheelDatas) {
        this.wheelDatas = wheelDatas;
        this.wheelCount = wheelDatas.size();
        startAngle = (360 - (360 / wheelCount / 2 + 90));
        currentAngle = (360 - (360 / wheelCount + 90));
        // Only the area of the last measured bounds is invalidated.
        dirtyRect.set((int) wheelBounds.left, (int) wheelBounds.top, (int) wheelBounds.right, (int) wheelBounds.bottom);
        invalidate(dirtyRect);
    }

    /**
     * Ignores the parent's measure specs: the side is viewWidth minus 35dp. Gradients are rebuilt
     * here because their end points are the corners of the bounds.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
//        1.调整整体大小
        viewSize = viewWidth - AppUtil.dpToPx(getContext(), 35);
        setMeasuredDimension(viewSize, viewSize);
        // 2. 精准计算中心点
        centerX = getPaddingLeft() + viewSize / 2;
        centerY = getPaddingTop() + viewSize / 2;
        // 3. 更新绘制边界
        wheelBounds.set(
                centerX - viewSize / 2,
                centerY - viewSize / 2,
                centerX + viewSize / 2,
                centerY + viewSize / 2
        );
        // 4. 更新渐变色缓存
        initGradients();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float starAngle = currentAngle;
        // Integer division, so 7 wedges get 51 degrees each and together cover 357.
        float sweepAngle = wheelCount == 0 ? 360 : 360 / wheelCount;
        for (int i = 0; i < wheelCount; i++) {
            // Only four shaders exist whatever the count, so wedge i shares its colors with wedge
            // i + 4.
            wedgePaint.setShader(gradients.get(i % 4));
            canvas.drawArc(wheelBounds, starAngle, sweepAngle, true, wedgePaint);
            drawWheelText(canvas, starAngle, sweepAngle, i);
            drawWheelIcon(canvas, starAngle, i);
            starAngle += sweepAngle;
        }
    }

    private void initPaints() {
        wedgePaint = new Paint();
        wedgePaint.setAntiAlias(true);
        wedgePaint.setDither(true);
        wedgePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Typeface typeface = FontManager.getInstance().getTypefaceByFileName("impact.ttf");
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
        textPaint.setTextSize(AppUtil.spToPx(getContext(), 16));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setLetterSpacing(0.2f);


        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.TRANSPARENT);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    private void initGradients() {
        gradients.clear();
        // 每两个颜色创建一个渐变
        for (int i = 0; i < wheelColors.length / 2; i++) {
            LinearGradient gradient = new LinearGradient(
                    wheelBounds.left, wheelBounds.top,
                    wheelBounds.right, wheelBounds.bottom,
                    wheelColors[i * 2], wheelColors[i * 2 + 1],
                    Shader.TileMode.REPEAT
            );
            gradients.add(gradient);
        }
    }


    private void initViewSize() {
        // 85% of the screen width minus 20dp, computed once in the constructor; onMeasure takes
        // another 35dp off it.
        viewWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.85 - AppUtil.dpToPx(getContext(), 20));
    }

    /**
     * Writes along the wedge's arc on the wheel edge. The positive vertical offset pushes the text
     * inward toward the center, for viewSize 800 by 200 * 76.5 / 300 = 51px plus 20dp.
     */
    private void drawWheelText(Canvas canvas, float startAngle, float angleSweep, int index) {
        Path textPath = new Path();
        textPath.addArc(wheelBounds, startAngle, angleSweep);
        LuckWheelConfigBean.WheelData wheelData = wheelDatas.get(index);
        // Reset to 19sp on every call, because types 3 to 6 shrink the shared paint to 16sp.
        textPaint.setTextSize(AppUtil.spToPx(getContext(), 19));
        String text = "";
        // Types 3 to 6 leave the text empty, so only their icon shows; any type outside 1 to 6
        // also draws empty text.
        switch (wheelData.getReward_type()) {
            case 1:
                text = String.valueOf(wheelData.getAmount());
                break;
            case 2:
                text = CurrencyFormatter.formatCurrencyWithDigits(wheelData.getAmount(), 0);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                textPaint.setTextSize(AppUtil.spToPx(getContext(), 16));
                break;
        }
        canvas.drawTextOnPath(
                text,
                textPath,
                0,
                (viewSize / 4) *
                        ((arcBaseAngle - textRadiusOffset) / 2) / textRadiusBase +
                        TurntableView.dpToPx(getContext(), 20),
                textPaint
        );
    }

    /**
     * Decodes the icon on every draw, including each animation frame. Reward types outside 1 to 6
     * draw no icon.
     */
    private void drawWheelIcon(Canvas canvas, float startAngle, int i) {
        Bitmap iconBitmap = null;
        int centerX = this.centerX;
        LuckWheelConfigBean.WheelData wheelData = wheelDatas.get(i);
        switch (wheelData.getReward_type()) {
            case 1:
                iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_coin_normal);
                break;
            case 2:
                iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_cash_normal);
                break;
            case 3:
                iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.iphone_11);
                break;
            case 4:
                iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.galaxy_10);
                break;
            case 5:
                iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.iphone_pro);
                break;
            case 6:
                iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.iphone_max);
                break;
        }
        if (iconBitmap == null) {
            return;
        }
        int centerY = this.centerY;
        // Before rotation the icon center sits straight above the view center, a quarter of
        // viewSize up, halfway to the top edge.
        centerY = centerY - viewSize / 4 + dpToPx(getContext(), 0);
        Rect iconRect = null;
        // The rect's half-size is the bitmap size divided by s, so s = 2 draws the bitmap at its
        // own pixel size and 2.2 at about 91%. Types 3 to 6 are also lifted 12dp further out.
        float s = 2.0f;
        if (wheelData.getReward_type() == 3 ||
                wheelData.getReward_type() == 4 ||
                wheelData.getReward_type() == 5 ||
                wheelData.getReward_type() == 6) {
            s = 2.2f;
            centerY = this.centerY - viewSize / 4 - dpToPx(getContext(), 12);
        }
        iconRect = new Rect(
                centerX - (int) (iconBitmap.getWidth() / s), (int) (centerY - iconBitmap.getHeight() / s),
                (int) (centerX + iconBitmap.getWidth() / s), (int) (centerY + iconBitmap.getHeight() / s)
        );
        canvas.save();
        // With 8 wedges, wedge 0 starts at 225 and startAngle is 248, so the canvas turns by -23
        // and the icon moves from 270 to 247, next to the wedge middle of 247.5.
        canvas.rotate(startAngle - this.startAngle, this.centerX, this.centerY);
        canvas.drawBitmap(iconBitmap, null, iconRect, null);
        canvas.restore();
    }

    public static int dpToPx(Context context, float inPix) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, so positive values round to the nearest pixel.
        return (int) (inPix * scale + 0.5f);
    }

    /**
     * 开始旋转
     */
    public void startSpin() {
        // Listeners are removed before cancel because cancelling also ends the animator, which
        // would otherwise fire onRotationStop for the abandoned spin.
        redraw();
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
        }
        //1. 开始旋转动画
        startRotateAnimation();
        // Requires wheelCount > 0; startRotateAnimation has just replaced rotateAnimator with a
        // new one.
        rotateAnimator.start();
    }

    private void redraw() {
        invalidate();
    }

    /**
     * 获取转盘当前索引位置
     */
    private int getCurrentIndex() {
        //每一个区域占的角度
        final int pitch = 360 / wheelCount;
        // Reduces the stored angle in place to [0, 360), so the animator then starts from the
        // reduced value.
        currentAngle = (currentAngle % 360 + 360) % 360;
        // Slot counted from 0 degrees: 225 with 45-degree wedges gives slot 5.
        final int currentIndexAngle = (int) currentAngle / pitch;
        return calcStopIndex(currentIndexAngle);
    }

    /**
     * 计算停止的位置
     */
    private int calcStopIndex(int currentIndexAngle) {
        // With 8 wedges, slot 5 gives (8 - 5) + 4 + 1 = 8, wrapped to 0, so the initial angle 225
        // reads as wedge 0; slot 3 gives 4 - 3 + 1 = 2.
        int stopIndex;
        if (currentIndexAngle >= 0 && currentIndexAngle <= wheelCount / 2) {
            stopIndex = wheelCount / 2 - currentIndexAngle;
        } else {
            stopIndex = (wheelCount - currentIndexAngle) + wheelCount / 2;
        }
        stopIndex = stopIndex + 1;
        if (stopIndex == wheelCount) {
            stopIndex = 0;
        }
        return stopIndex;
    }

    private void startRotateAnimation() {

        //根据中奖扇形计算实际要转动的角度

        final int pitch = 360 / wheelCount;
        // 随机转动 6-9 整圈
        int round = 6 + (int) (Math.random() * 4D);
        int angle;
        if (stopPosition < 0) {
            // Random landing when stopPosition is negative; the snap to a wedge middle still
            // applies.
            angle = (int) (360.0 * (Math.random()));
        } else {
            int currentIndex;
            currentIndex = getCurrentIndex();
            // A higher target drops one full round. For example, with 8 wedges, current 0, target
            // 2 and round 7: round becomes 6 and angle is 360 - 90 = 270. The total is then 2160 +
            // 270 + 225 = 2655, and 2655 % 360 = 135, 135 % 45 = 0, so adding 22 gives 2677. That
            // reduces to 157, slot 3, wedge 2.
            if (stopPosition > currentIndex) {
                round = round - 1;
                angle = 360 - (stopPosition - currentIndex) * pitch;
            } else if (stopPosition < currentIndex) {
                // Lower target: the gap times the wedge angle, e.g. from current 5 to target 2 is
                // 135.
                angle = (currentIndex - stopPosition) * pitch;
            } else {
                angle = 0;
            }
        }
        // 转动角度 = 整圈角度 + 额外角度
        int totalAngle = (round * 360 + angle) + (int) currentAngle;
        // 计算最终角度（取模后补偿半个扇区）
        totalAngle = totalAngle - (totalAngle % 360) % pitch + (pitch / 2);

        // 3. 创建动画（使用柔和缓动曲线）
        rotateAnimator = ValueAnimator.ofFloat(currentAngle, totalAngle);
        rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimator.setDuration(getDelayMillis());
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reports the requested stopPosition rather than reading it from the final angle,
                // so after a random landing the listener receives the negative value.
                if (rotationListener != null) {
                    rotationListener.onRotationStop(stopPosition);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 更新当前角度
                float newAngle = (float) animation.getAnimatedValue();
                // Reduced modulo 360 on each frame, so the next spin starts below 360 even though
                // this animator ran several thousand degrees.
                currentAngle = (newAngle + 360) % 360;
                // 标记转盘区域重绘
                invalidate(new Rect((int) wheelBounds.left,(int) wheelBounds.top,(int) wheelBounds.right,(int) wheelBounds.bottom));
            }
        });
    }


    /**
     * Detaches both listener kinds without cancelling, so a running spin stops redrawing and never
     * calls onRotationStop.
     */
    public void releaseAnimator() {
        if (rotateAnimator != null) {
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator.removeAllListeners();
        }
    }

    public void setOnRotationListener(RotationListener listener) {
        this.rotationListener = listener;
    }

    public RotationListener getRotationListener() {
        return rotationListener;
    }

    public void setTextSize(int size) {
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                size, getResources().getDisplayMetrics());
    }

    public void setStopPosition(int stopPosition) {
        // Checked against the current wheelCount, which is 8 until setWheelDatas runs; negative
        // values pass and select a random landing.
        if (stopPosition >= wheelCount)
            throw new IllegalArgumentException("stopPosition不能大于盘块item个数");
        this.stopPosition = stopPosition;
    }

    private Long getDelayMillis() {
        return spinDuration;
    }

    /**
     * Called when a spin's animator ends, with the requested stopPosition.
     */
    public interface RotationListener {
        void onRotationStop(int position);
    }
}
