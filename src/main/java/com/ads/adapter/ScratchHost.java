package com.ads.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zentafen.winner.jackpocket.scratchoff.views.Scratchable;

import java.util.Collections;

/**
 * Runs the scratch-off of one card. Once bound, the scratch view's background and children are
 * copied into a cover layer that the view paints instead; touches erase the cover along the
 * finger with the brush, and a ScratchProgressTask measures the erased share. Past the threshold
 * the cover is cleared (faded when animated) and the completion listener runs. Java screens name
 * the settings setRatio/setBrush/setCompletionListener/bind, Kotlin ones
 * setThreshold/setBrushSize/setCompletedAction/attachTo: each pair is one setting.
 */
public class ScratchHost implements View.OnTouchListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint erasePaint = new Paint();
    private final Paint coverPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final CoverLayer coverLayer = new CoverLayer();

    private double completeThreshold = 0.65;
    private boolean autoFinish = true;
    private boolean animated;
    private boolean clearOnTouch = true;
    private float brushSize;
    private ScratchProgressTask.ProgressListener progressListener;
    private Runnable completionListener;

    private View scratchView;
    private View behindView;
    private Drawable scratchBackground;
    private ScratchProgressTask progressTask;
    private ValueAnimator fadeAnimator;
    private boolean scratchEnabled;
    private float lastX;
    private float lastY;

    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (v == scratchView && v.getWidth() > 0 && v.getHeight() > 0) {
                v.removeOnLayoutChangeListener(this);
                prepare();
            }
        }
    };

    public ScratchHost(Context context) {
        erasePaint.setAntiAlias(true);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setBrushSize(context, 20);
    }

    /**
     * Share of the cover (0 to 1) that must be erased before the card counts as scratched.
     */
    public ScratchHost setThreshold(double threshold) {
        this.completeThreshold = threshold;
        return this;
    }

    public ScratchHost setRatio(double ratio) {
        return setThreshold(ratio);
    }

    /**
     * Whether the whole cover is cleared once the threshold is passed.
     */
    public ScratchHost setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
        return this;
    }

    /**
     * Whether that clearing fades the cover out instead of removing it at once.
     */
    public ScratchHost setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    /**
     * Whether touches on the scratch view erase the cover.
     */
    public ScratchHost setClearOnTouch(boolean clearOnTouch) {
        this.clearOnTouch = clearOnTouch;
        return this;
    }

    /**
     * The brush radius, in dp.
     */
    public ScratchHost setBrushSize(Context context, int dp) {
        brushSize = dp * context.getResources().getDisplayMetrics().density;
        erasePaint.setStrokeWidth(brushSize * 2);
        return this;
    }

    public ScratchHost setBrush(Context context, int dp) {
        return setBrushSize(context, dp);
    }

    public ScratchHost setProgressListener(ScratchProgressTask.ProgressListener listener) {
        this.progressListener = listener;
        if (progressTask != null) {
            progressTask.setListener(listener);
        }
        return this;
    }

    public ScratchHost setCompletedAction(Runnable action) {
        this.completionListener = action;
        return this;
    }

    public ScratchHost setCompletionListener(Runnable listener) {
        return setCompletedAction(listener);
    }

    /**
     * Takes over scratchView (a Scratchable laid over behindView). A host bound elsewhere lets go
     * of that view first. The cover is made as soon as the view has a size.
     */
    public ScratchHost attachTo(View scratchView, View behindView) {
        release();
        this.scratchView = scratchView;
        this.behindView = behindView;
        this.scratchBackground = scratchView.getBackground();
        if (scratchView.getWidth() > 0 && scratchView.getHeight() > 0) {
            prepare();
        } else {
            behindView.setVisibility(View.INVISIBLE);
            scratchView.addOnLayoutChangeListener(layoutListener);
        }
        return this;
    }

    public ScratchHost bind(View scratchView, View behindView) {
        return attachTo(scratchView, behindView);
    }

    private void prepare() {
        stopProgress();
        coverLayer.create(scratchView, scratchBackground);
        coverPaint.setAlpha(255);
        scratchView.setBackground(null);
        scratchView.setWillNotDraw(false);
        setChildrenVisibility(View.INVISIBLE);
        if (scratchView instanceof Scratchable) {
            ((Scratchable) scratchView).setOverlay(this);
        }
        scratchView.setOnTouchListener(this);
        behindView.setVisibility(View.VISIBLE);
        scratchEnabled = true;
        progressTask = new ScratchProgressTask(this).setListener(progressListener);
        progressTask.reset();
        progressTask.start();
        scratchView.invalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!scratchEnabled || !clearOnTouch || coverLayer.canvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        ViewParent parent = v.getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                scratch(x, y, x + 0.1f, y);
                break;
            case MotionEvent.ACTION_MOVE:
                scratch(lastX, lastY, x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private void scratch(float fromX, float fromY, float toX, float toY) {
        Path path = new Path();
        path.moveTo(fromX, fromY);
        path.lineTo(toX, toY);
        coverLayer.canvas.drawPath(path, erasePaint);
        if (progressTask != null) {
            progressTask.drawPaths(Collections.singletonList(path));
        }
        scratchView.invalidate();
    }

    /**
     * Paints the cover; called by the scratch view's onDraw.
     */
    public void draw(Canvas canvas) {
        Bitmap bitmap = coverLayer.bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, coverPaint);
        }
    }

    public float getBrushSize() {
        return brushSize;
    }

    public double getCompleteThreshold() {
        return completeThreshold;
    }

    public boolean isScratchEnabled() {
        return scratchEnabled;
    }

    public CoverLayer getCoverLayer() {
        return coverLayer;
    }

    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * The threshold was passed: scratching stops, the cover clears when autoFinish is set and the
     * completion listener runs. Later calls do nothing until the next bind or reset.
     */
    public void onScratchComplete() {
        if (!scratchEnabled) {
            return;
        }
        scratchEnabled = false;
        if (autoFinish) {
            clearCover();
        }
        if (completionListener != null) {
            completionListener.run();
        }
    }

    private void clearCover() {
        if (!animated || scratchView == null) {
            coverLayer.clear();
            if (scratchView != null) {
                scratchView.invalidate();
            }
            return;
        }
        final View view = scratchView;
        fadeAnimator = ValueAnimator.ofInt(255, 0).setDuration(400);
        fadeAnimator.addUpdateListener(animation -> {
            coverPaint.setAlpha((Integer) animation.getAnimatedValue());
            view.invalidate();
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                coverLayer.clear();
                view.invalidate();
            }
        });
        fadeAnimator.start();
    }

    /**
     * Back to an unscratched cover on the same views.
     */
    public void reset() {
        if (scratchView != null && coverLayer.bitmap != null) {
            prepare();
        }
    }

    /**
     * Lets go of the bound views: the scratch view gets its background and children back and no
     * longer paints the cover. The host can be bound again.
     */
    public void release() {
        stopProgress();
        scratchEnabled = false;
        coverLayer.clear();
        if (scratchView != null) {
            scratchView.removeOnLayoutChangeListener(layoutListener);
            scratchView.setOnTouchListener(null);
            scratchView.setBackground(scratchBackground);
            setChildrenVisibility(View.VISIBLE);
            if (scratchView instanceof Scratchable) {
                ((Scratchable) scratchView).setOverlay(null);
            }
            scratchView.invalidate();
        }
        if (behindView != null) {
            behindView.setVisibility(View.VISIBLE);
        }
        scratchView = null;
        behindView = null;
        scratchBackground = null;
    }

    private void stopProgress() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        if (progressTask != null) {
            progressTask.release();
            progressTask = null;
        }
    }

    private void setChildrenVisibility(int visibility) {
        if (scratchView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) scratchView;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setVisibility(visibility);
            }
        }
    }

    /**
     * The cover as a bitmap the size of the scratch view: its background with its children drawn
     * on top. Erased parts are transparent.
     */
    public static class CoverLayer {
        private Bitmap bitmap;
        private Canvas canvas;

        void create(View view, Drawable background) {
            clear();
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            if (background != null) {
                background.setBounds(0, 0, view.getWidth(), view.getHeight());
                background.draw(canvas);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    canvas.save();
                    canvas.translate(child.getLeft(), child.getTop());
                    child.draw(canvas);
                    canvas.restore();
                }
            }
        }

        void clear() {
            bitmap = null;
            canvas = null;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
