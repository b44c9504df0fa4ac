/*
 * Custom scratch-card View in which touches drive a GestureDetector whose inner listener follows
 * the finger, grows a bounding box (minX..maxX, minY..maxY) and draws line segments on
 * scratchCanvas when one exists. On finger up or cancel, checkCompletion turns that box into a
 * percentage of the view area. Once the percentage reaches maxPercent, it runs its completion
 * block at most once: it fires the pending reveal, replaces the mask and notifies the erase
 * listener. onDraw composites the base and mask bitmaps with SRC_OUT inside an offscreen layer.
 * Bitmaps are recycled when they are replaced and when the view is detached.
 */
package com.zentafen.winner.ui.scratch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ScratchAwardView extends View{
	
	/**
	 * Receives targetView, not this view, when the reveal fires.
	 */
	public interface RevealListener {

        /**
         * Called when a scratchCard is considered sufficiently revealed.
         */
        void onReveal(View v);
    }

    /**
     * Receives this view once the completion threshold is first reached.
     */
    public interface EraseStatusListener {

        /**
         * Called when the mask bitmap has been erased to the point where maxPercent is reached.
         */
        void onErased(View v);
    }

    private RevealListener revealListener;
    private EraseStatusListener eraseStatusListener;
    private int maskResId = Color.LTGRAY;
    private Bitmap maskBitmap;
    /**
     * Threshold from 1 to 100, compared with the rounded percent in checkCompletion.
     */
    private int maxPercent = 60;
    private Canvas scratchCanvas;
    /**
     * Once true, checkCompletion never fires the listeners again; nothing in this class sets it
     * back to false.
     */
    private boolean finished = false;
    /**
     * The min fields start at 0, which onScroll treats as "not yet set". The max fields start at 1
     * and only grow.
     */
    private float minX = 0;
    private float maxX = 1;
    private float minY = 0;
    private float maxY = 1;
    private int strokeWidth = 30;
    private boolean touching = false;
	private Rect srcRect;
	private Rect dstRect;
	private Bitmap baseBitmap;
	/**
	 * The view whose on-screen rectangle triggers the reveal when a drag passes over it; no reveal
	 * is armed while it is null.
	 */
	private View targetView;
	
	public void setMaxPercent(int maxPercent) {
		// Values outside 1..100 are ignored. For example, 0 or 150 keep the previous value, 60 by
		// default.
		if (maxPercent <= 100 && maxPercent > 0) {
			this.maxPercent = maxPercent;
		}
	}
	public void setEraseStatusListener(EraseStatusListener eraseStatusListener) {
		this.eraseStatusListener = eraseStatusListener;
	}
	
	/** The gesture listener, used for handling simple gestures such as taps and scrolls. */
	private GestureListener gestureListener;

    /** Used for detecting gestures. */
	private GestureDetector gestureDetector;
	
	private Paint paint;

    private Paint strokePaint;
    private Xfermode xfermode;

	public ScratchAwardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	public ScratchAwardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        
        
        
        // The paint we use for drawing the bitmap to screen
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setFilterBitmap(true);//提高画质
        
        
        
        
        // Used for drawing on the scratchable bitmap
        strokePaint = new Paint();
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // Set from strokeWidth only at construction; setStrokeWidth and resetMask change it later.
        strokePaint.setStrokeWidth(strokeWidth);

        // The transfer mode used for drawing our alpha mask (maskBitmap) to the screen
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
	}

	/**
	 * Worked example: a 400x300 view with strokeWidth 30 (30/2 is 15 in integer division) and a
	 * box x 50..250, y 40..190 gives erased 200*150 = 30000 and total (400-15)*max(150, 285) =
	 * 109725. That rounds to 27 percent, which is below 60, so nothing fires.
	 */
	public synchronized void checkCompletion(){
        int width = getWidth();
        int height = getHeight();

        float erasedArea = (maxX - minX) * (maxY - minY);
        float totalArea = (width - strokeWidth / 2) * Math.max((maxY - minY), (height - strokeWidth / 2));

        // Before layout the width is 0, so totalArea is not positive and the division is skipped.
        if (erasedArea >= 0  && totalArea > 0 ) {
            percent = Math.round((erasedArea * 100) / totalArea);

            if (percent >= maxPercent) {
                if (!finished) {
                    // The reveal fires here only if onScroll has not already fired it during this
                    // gesture.
                    if (gestureListener.pending && revealListener != null) {
                        revealListener.onReveal(targetView);
                        gestureListener.pending = false;
                    }
                    resetMask();
                    

                    if (eraseStatusListener != null) {
                        eraseStatusListener.onErased(this);
                    }
                    // This flag is set only after the callbacks. The synchronized method stops two
                    // callers from both entering the block.
                    finished = true;

                }
            }
        }
	}

    /**
     * Replaces the mask with a new view-sized ARGB_4444 bitmap and draws a zero-size rect on it.
     * It also swaps strokePaint for a new paint with width 0.1, so later strokes ignore
     * strokeWidth until setStrokeWidth is called again.
     */
    public void resetMask() {
    	try {
    		Bitmap oldMask = maskBitmap;
    		// createBitmap throws for a zero width or height. The catch then leaves the old mask
    		// in place and unrecycled.
    		maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
    		Canvas clearCanvas = new Canvas(maskBitmap);
    		Rect rect = new Rect(0, 0, 0, 0);
            strokePaint = new Paint();
            strokePaint.setColor(Color.BLACK);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeWidth(0.1f);
    		clearCanvas.drawRect(rect, strokePaint);
            invalidate();
    		// The old mask is recycled only after the field already points at the new bitmap.
    		if (oldMask != null && !oldMask.isRecycled())
    			oldMask.recycle();
		} catch (Throwable e) {
			Log.e("刮刮卡clear error:", e.getMessage());
		}
    }
    int percent = 0;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The offscreen layer makes SRC_OUT combine only this view's own drawing, not whatever
		// lies behind the view.
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

		try {
			// 基础bitmap不能为空 并且没有回收
			if (baseBitmap == null || baseBitmap.isRecycled()) {
				return;
			}

			// paint maskBitmap not null and not recycled
			if (paint == null || maskBitmap == null || maskBitmap.isRecycled() || xfermode == null) {
				return;
			}

			if (srcRect == null || dstRect == null || paint == null) {
				return;
			}

			// The base bitmap is drawn unscaled at the padding offset, while the mask is scaled
			// from srcRect into dstRect.
			canvas.drawBitmap(baseBitmap, getPaddingLeft(), getPaddingTop(), paint);
			paint.setXfermode(xfermode);
			canvas.drawBitmap(maskBitmap, srcRect, dstRect, paint);
			// The transfer mode is cleared so that later draws with this paint blend normally.
			paint.setXfermode(null);

			if (!isInEditMode()) {
				canvas.restoreToCount(layer);
			}

		} catch (Throwable e) {
			Log.e("刮刮卡onDraw error", e.getMessage());
		}

	
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		
		// Up and cancel are still passed to the detector so it can finish a tap. They always
		// trigger the completion check and are always consumed.
		if (event.getAction() == MotionEvent.ACTION_CANCEL  || event.getAction() == MotionEvent.ACTION_UP) {
            if (isEnabled() && gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }
            checkCompletion();
            this.touching = false;
            return true;
        }

        if (isEnabled()) {
            if (gestureDetector != null) {
                // Other events are consumed only when the detector handles them. onDown returns
                // true, so the rest of the gesture keeps arriving.
                handled = gestureDetector.onTouchEvent(event);
            }
        }
        return handled;
	}
	
	public void setMaskImage(Bitmap maskBitmap) {
		// The previous mask is recycled before the new one is adopted; the view then owns the
		// passed bitmap.
		if (this.maskBitmap != null) {
			if (!this.maskBitmap.isRecycled())
				this.maskBitmap.recycle();
			this.maskBitmap = null;
		}

		this.maskBitmap = maskBitmap;
		requestLayout();
	}
	
	/**
	 * Drops the current mask without supplying a new one, so onDraw draws nothing until a mask
	 * bitmap is set.
	 */
	public void setMaskImage(int maskResId) {
        this.maskResId = maskResId;
        if (this.maskBitmap != null) {
            if (!this.maskBitmap.isRecycled()) {
                this.maskBitmap.recycle();
            }
            this.maskBitmap = null;
        }
        requestLayout();
    }
	
	/**
	 * Holds per-gesture state. pending means a reveal is armed and has not yet fired during the
	 * current gesture.
	 */
	private class GestureListener implements GestureDetector.OnGestureListener {
        private Rect targetRect;
        private float lastX;
        private float lastY;
        private float curX;
        private float curY;
        private boolean pending;

        @Override
        public boolean onDown(MotionEvent e) {
            touching = true;

            // prevent parent interception when this touch starts
            if (getParent() != null) {
                // Stops scrolling parents from taking over the drag once it has started here.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            lastX = e.getX();
            lastY = e.getY();
            pending = (targetView != null && revealListener != null);
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            // intentionally do nothing
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (isEnabled() && isClickable()) {
                performClick();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent event, float distanceX, float disstanceY) {
        	try {
				touching = true;
				curX = event.getX();
				curY = event.getY();
				// Worked example: a first scroll from (120,80) to (130,90) gives minX 120, maxX
				// max(1,130) = 130, minY 80 and maxY 90.
				if (minX == 0) {
				    minX = Math.min(lastX, curX);
				} else {
				    minX = Math.min(minX, Math.min(lastX, curX));
				}
				maxX = Math.max(maxX, Math.max(lastX, curX));
				if (minY == 0) {
				    minY = Math.min(lastY, curY);
				} else {
				    minY = Math.min(minY, Math.min(lastY, curY));
				}
				maxY = Math.max(maxY, Math.max(lastY, curY));
				
				if (scratchCanvas != null) {
					// Each segment starts at the previous point, so successive scroll events join
					// into one continuous stroke.
					scratchCanvas.drawLine(lastX, lastY, curX, curY, strokePaint);
				}

				lastX =curX;
				lastY = curY;
				invalidate();
				if (pending) {
                    // targetRect is computed once for the listener's lifetime in screen
                    // coordinates and compared with raw event coordinates. Later moves of
                    // targetView are therefore not reflected.
                    if (targetRect == null) {
                        targetRect = new Rect();
                        targetView.getGlobalVisibleRect(targetRect);
                    }
                    if (targetRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        revealListener.onReveal(targetView);
                        pending = false;
                    }
                }
			} catch (Throwable e) {
				Log.e("刮刮卡2 onScroll", e.getMessage());
			}
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            touching = true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings are not consumed.
            return false;
        }
    }
	
    /**
     * Updates the current strokePaint, including the one that resetMask creates.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(this.strokeWidth);
    }
	
	@Override
	protected void onDetachedFromWindow() {
		// The fields keep their recycled bitmaps, and onDraw's isRecycled checks then skip
		// drawing.
		if (this.baseBitmap != null && !this.baseBitmap.isRecycled()) {
			this.baseBitmap.recycle();
		}
		if (this.maskBitmap != null && !this.maskBitmap.isRecycled()) {
			this.maskBitmap.recycle();
		}
		super.onDetachedFromWindow();
	}
}
