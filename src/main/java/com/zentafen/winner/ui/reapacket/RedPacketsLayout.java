/*
 * Shows a timed rain of tappable coins, each carrying one value from coinNumbers. startCoinRain
 * runs a background thread that sends message 1 to the handler every 150 ms. On the handler's
 * thread, addCoinView takes a recycled ImageView or makes one, tags it with the next value and
 * starts a 3200 ms fall. When a fall ends, the view is detached and queued for reuse. Tapping a
 * coin shows a fading "+value" label, passes the value to the listener and removes the coin.
 * setCoinNumbers must be called before startCoinRain, or the thread exits at once.
 */
package com.zentafen.winner.ui.reapacket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.zentafen.winner.R;
import com.zentafen.winner.widget.LuckyTextView;
import com.ads.adapter.AppUtil;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

public class RedPacketsLayout extends RelativeLayout {

    /**
     * Handler() binds to the Looper of the constructing thread, so this layout must be built on a
     * thread that has one, normally the UI thread. Message what == 1 adds one coin.
     */
    private Handler handler;
    private Random random = new Random();
    private Drawable[] coinDrawables;
    private LayoutParams itemLayoutParams;
    private Thread rainThread;
    /**
     * Once true, the rain loop exits at its next check. Nothing sets it back to false, so a later
     * startCoinRain thread returns at once.
     */
    private boolean stopped;
    /**
     * One value per coin, handed out in order. Its length caps how many coins fall in total.
     */
    private int[] coinNumbers;
    private int itemHeight;
    private int itemWidth;
    private int parentWidth;
    private int parentHeight;
    private CoinRainListener coinRainListener;
    /**
     * Index of the next value to hand out. It is incremented on the handler thread and read by the
     * rain thread to decide when to stop.
     */
    private volatile int dispatchedCount = 0;


    /**
     * Coin views whose fall has ended, reused before new ones are created. A reused view keeps the
     * drawable, rotation and click listener it was created with, and only its tag is renewed.
     */
    private LinkedBlockingQueue recycledViews = new LinkedBlockingQueue();

    public RedPacketsLayout(Context context) {
        super(context);
        // All three constructors install the same handler and load the same drawables.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    addCoinView();
                }
            }
        };
        initDrawables();
    }

    public RedPacketsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    addCoinView();
                }
            }
        };
        initDrawables();
    }

    public RedPacketsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    addCoinView();
                }
            }
        };
        initDrawables();
    }

    private void initDrawables() {
        coinDrawables = new Drawable[5];
        coinDrawables[0] = getResources().getDrawable(R.mipmap.b1);
        coinDrawables[1] = getResources().getDrawable(R.mipmap.b2);
        coinDrawables[2] = getResources().getDrawable(R.mipmap.b3);
        coinDrawables[3] = getResources().getDrawable(R.mipmap.b4);
        coinDrawables[4] = getResources().getDrawable(R.mipmap.b5);

        // The box size comes from the second drawable's intrinsic size, so all five images share
        // one size. The shared params pin coins to the top, and the fall then moves them with setX
        // and setY.
        itemHeight = coinDrawables[1].getIntrinsicHeight();
        itemWidth = coinDrawables[1].getIntrinsicWidth();
        itemLayoutParams = new LayoutParams(itemWidth, itemHeight);
        itemLayoutParams.addRule(ALIGN_PARENT_TOP, TRUE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Zero until the first measure pass; createFallAnimator substitutes dp defaults in that
        // case.
        parentWidth = getMeasuredWidth();
        parentHeight = getMeasuredHeight();
    }

    public void setCoinNumbers(int[] numbers) {
        coinNumbers = numbers;
    }

    private void addCoinView() {
        // Late messages from the rain thread arrive here after the last value is gone and add
        // nothing.
        if (coinNumbers == null || dispatchedCount >= coinNumbers.length) {
            return;
        }
        ImageView coinImg;
        if (recycledViews.isEmpty()) { // if there is no recycled view, create one
            coinImg = new ImageView(getContext());
            coinImg.setLayoutParams(itemLayoutParams);
            coinImg.setImageDrawable(coinDrawables[random.nextInt(coinDrawables.length)]);
            coinImg.setRotation(random.nextInt(180));
            // The tag is read at tap time, so a reused view reports the value it was most recently
            // given.
            ImageView finalCoinImg = coinImg;
            coinImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    float xLagThis = view.getX();
                    float yLagThis = view.getY();

                    int gotCoin = (int) finalCoinImg.getTag();
                    LuckyTextView tv = new LuckyTextView(getContext());
                    LayoutParams coinWinLP = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                    tv.setText(String.format("+%d", gotCoin));
                    tv.setTextSize(20.f);
                    tv.setFont("impact.ttf");
                    tv.setTextColor(Color.WHITE);
                    coinWinLP.addRule(ALIGN_PARENT_TOP, TRUE);
                    // The label sits just right of the coin and 10 px above its top.
                    coinWinLP.leftMargin = (int) xLagThis + itemWidth;
                    coinWinLP.topMargin = (int) yLagThis - 10;
                    tv.setLayoutParams(coinWinLP);
                    addView(tv);
                    fadeOutAndRemove(tv);

                    if (coinRainListener != null) {
                        coinRainListener.onCoinTapped(gotCoin);
                    }

                    // Removing the coin does not cancel its fall animator. When that animator
                    // ends, RecycleAnimatorListener still queues the view for reuse.
                    removeView(view);
                }
            });
        } else {
            coinImg = (ImageView) recycledViews.poll();
        }

        // Values go out in dispatch order. dispatchedCount counts coins shown, one per value.
        if (coinNumbers != null && dispatchedCount < coinNumbers.length) {
            coinImg.setTag(coinNumbers[dispatchedCount]);
        }
        // Exactly one value is consumed per coin, whether the view is new or reused. With 3
        // values, the first three ticks add coins and later ticks return at the first check.
        dispatchedCount++;
        addView(coinImg);
        ValueAnimator coinFallingAnim = createFallAnimator(coinImg);
        coinFallingAnim.start();
    }

    /**
     * Each call starts a new thread. At 150 ms per tick, 20 values take about 3 s. The count
     * checked before sending only rises once the handler runs, so a tick or two may be queued
     * beyond the last value; addCoinView ignores those.
     */
    public void startCoinRain() {
        rainThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!stopped) {
                    if (coinNumbers == null) {
                        return;
                    }
                    try {
                        // An interrupt only prints the trace, and the loop goes on.
                        Thread.sleep(150);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (dispatchedCount >= coinNumbers.length) {
                        return;
                    }
                    handler.sendEmptyMessage(1);
                }
            }
        });
        rainThread.start();
    }

    public void stopCoinRain() {
        stopped = true;
    }

    private ValueAnimator createFallAnimator(View coinImg) {
        ValueAnimator coinFallingAnim;

        // Sizes that are still zero fall back to dp defaults of 46 wide and 360 by 480. A height
        // of 100 px or less also falls back, because (parentHeight - 100) / 2 is used below as a
        // Random.nextInt bound, and nextInt rejects bounds that are not positive.
        if(itemWidth<=0){
            itemWidth=AppUtil.dpToPx(getContext(),46);
        }
        if(parentWidth<=0){
            parentWidth=AppUtil.dpToPx(getContext(),360);
        }
        if(parentHeight<=100){
            parentHeight=AppUtil.dpToPx(getContext(),480);
        }

        int diff=parentWidth-itemWidth;
        // If the coin is as wide as the parent, both widths reset so that parentWidth - itemWidth
        // stays a positive bound.
        if(diff<=0){
            itemWidth=AppUtil.dpToPx(getContext(),46);
            parentWidth=AppUtil.dpToPx(getContext(),360);
        }

        PointF start = new PointF(random.nextInt(parentWidth - itemWidth), -itemHeight);
        PointF controlPoint1 = new PointF(start.x - itemWidth + random.nextInt(itemWidth * 2), random.nextInt((parentHeight - 100) / 2));
        PointF controlPoint2 = new PointF(start.x - parentWidth + random.nextInt(parentWidth * 2),
                parentHeight / 2 + random.nextInt(parentHeight / 2));
        PointF end = new PointF(random.nextInt(parentWidth - itemWidth), parentHeight);
        // The animated values run from a new random column just above the top edge (y =
        // -itemHeight) to a random column on the bottom edge (y = parentHeight). Through
        // PointEvaluator.interpolate this is a straight line. For example, with a width of 1080
        // and a coin of 138, the columns range from 0 to 941.
        coinFallingAnim = ValueAnimator.ofObject(new PointEvaluator(controlPoint1, controlPoint2),
                new PointF(random.nextInt(parentWidth - itemWidth), -itemHeight), end);

        // The update listener moves the view on each frame; the end listener detaches it and
        // queues it for reuse.
        coinFallingAnim.addUpdateListener(new PositionUpdateListener(coinImg));
        coinFallingAnim.addListener(new RecycleAnimatorListener(coinImg));
        coinFallingAnim.setTarget(coinImg);
        coinFallingAnim.setDuration(3200);
        coinFallingAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        return coinFallingAnim;
    }

    // fade out and remove the floating coin label
    private void fadeOutAndRemove(View view) {
        // Fades to transparent while rising 40 px over 1 s, then detaches the label from this
        // layout.
        ViewCompat.animate(view).alpha(0.f).translationY(-40.f).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeView(view);
            }
        }).setDuration(1000).start();
    }

    /**
     * Receives the value of each tapped coin; it is called on the handler's thread after the label
     * is added.
     */
    interface CoinRainListener {
        void onCoinTapped(int coinNum);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the rain thread at its next check and drops queued add messages, so no coin is
        // added after detaching. Fall animators that are already running are not cancelled.
        stopped = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setCoinRainAddListener(CoinRainListener coinRainListener) {
        this.coinRainListener = coinRainListener;
    }

    /**
     * Detaches the coin when its fall ends and puts it in the queue that addCoinView polls first.
     */
    private class RecycleAnimatorListener extends AnimatorListenerAdapter {
        private View view;

        public RecycleAnimatorListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            removeView(view);
            recycledViews.add(view);
        }
    }

    /**
     * Copies each evaluated PointF into the view's X and Y, which are applied as translation on
     * top of the top-left layout position.
     */
    private class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private View view;

        public PositionUpdateListener(View v) {
            this.view = v;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF newPosition = (PointF) animation.getAnimatedValue();
            view.setX(newPosition.x);
            view.setY(newPosition.y);
        }
    }
}
