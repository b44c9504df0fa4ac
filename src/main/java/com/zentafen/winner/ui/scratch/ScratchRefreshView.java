package com.zentafen.winner.ui.scratch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.winner.R;
import com.ads.adapter.ViewEffects;

/**
 * Overlay holding a refresh button. A tap hides the overlay and then notifies the listener.
 */
public class ScratchRefreshView extends LinearLayout {

    /**
     * Listener to handle the refresh overlay. Actual refresh logic is to be handled by the implementing
     * class.
     */
    public interface RefreshListener {

        /**
         * Called when the refresh button is clicked and the refresh overlay is hidden.
         */
        void onRefresh();
    }

    private TextView refreshButton;
    private ImageView maskImageView;
    private RefreshListener refreshListener;

    

    /**
     * Creates a new instance.
     * 
     * @param context
     *      Context to be used.
     */
    public ScratchRefreshView(Context context) {
        this(context, null);
    }

    /**
     * Creates a new instance.
     * 
     * @param context
     *      Context to be used.
     * @param attrs
     *      Attribute set to be used.
     */
    public ScratchRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates a new instance.
     * 
     * @param context
     *      Context to be used.
     * @param attrs
     *      Attribute set to be used.
     * @param defStyle
     *      Style definition to be used.
     */
    public ScratchRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_refresh_view, this, true);

        refreshButton = findViewById(R.id.refresh_button);
        maskImageView = findViewById(R.id.refresh_mask_image_view);

        ViewEffects.addPressEffect(refreshButton);

        refreshButton.setOnClickListener(this::onRefreshClick);

        // Consumes every touch on the mask image so touches do not reach the views underneath
        // while the overlay is shown.
        maskImageView.setOnTouchListener(ScratchRefreshView::onMaskTouch);
    }

    /**
     * The overlay is hidden before the callback runs, so a listener that calls show() leaves it
     * visible.
     */
    private void onRefreshClick(View v) {
        hide();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private static boolean onMaskTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * After detach the button has no click handler and the listener is null. Neither is set again
     * here when the view is reattached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        refreshButton.clearAnimation();
        refreshButton.setOnClickListener(null);
        refreshListener = null;
    }

    /**
     * Sets the refresh listener.
     * 
     * @param listener
     *      Refresh listener to set.
     */
    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Shows the refresh overlay.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Hides the refresh overlay.
     */
    public void hide() {
        setVisibility(GONE);
    }

}
