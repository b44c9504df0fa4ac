/*
 * Placeholder panel inflated from its own layout, showing an icon and a message, plus an optional
 * network-error block with buttons to open wireless settings or retry. The background color comes
 * from EmptyLayout styleable index 0 and defaults to the white color resource. setShowRetry
 * switches between the network-error and no-message presets, and showImageAndText can then
 * overwrite the icon and text. Clicks on both buttons go through the single onClick.
 */
package com.zentafen.winner.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zentafen.winner.R;
import com.ads.adapter.ViewEffects;

public class EmptyLayout extends FrameLayout implements View.OnClickListener {

    private View backgroundLayout;
    private View networkLayout;
    private ImageView iconView;
    private TextView messageView;
    private TextView openNetworkButton;
    private TextView retryButton;
    private OnRetryListener retryListener;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // inflate attaches the layout under this view, so the findViewById calls below search its
        // children.
        inflate(context, R.layout.layout_empty, this);
        backgroundLayout = findViewById(R.id.bgLayout);
        iconView = findViewById(R.id.iconView);
        messageView = findViewById(R.id.messageView);
        networkLayout = findViewById(R.id.networkLayout);
        retryButton = findViewById(R.id.iv_try);
        openNetworkButton = findViewById(R.id.iv_open_network);
        // Passing defStyleAttr lets a theme default style supply the color.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout, defStyleAttr, 0);
        int color = typedArray.getColor(0,
                ContextCompat.getColor(context, R.color.white));
        typedArray.recycle();
        backgroundLayout.setBackgroundColor(color);
        openNetworkButton.setOnClickListener(this);
        ViewEffects.addPressEffect(retryButton);
        retryButton.setOnClickListener(this);

    }

    /**
     * Expects a color int, which goes straight to setBackgroundColor; a resource id would be read
     * as a color value.
     */
    public void setEmptyColor(int res) {
        backgroundLayout.setBackgroundColor(res);
    }

    /**
     * Also resets the icon and message to the preset for the chosen mode, replacing anything set
     * earlier by showImageAndText.
     */
    public void setShowRetry(boolean display) {
        if (display) {
            networkLayout.setVisibility(VISIBLE);
            iconView.setImageResource(R.mipmap.img_network_error);
            messageView.setText(getContext().getString(R.string.network_error));
        } else {
            networkLayout.setVisibility(GONE);
            iconView.setImageResource(R.mipmap.img_no_message);
            messageView.setText(getContext().getString(R.string.no_message));
        }
    }

    /**
     * Leaves visibility and the network block unchanged; callers such as WinnerFragment make the
     * layout visible themselves.
     */
    public void showImageAndText(int resId, String message) {
        iconView.setImageResource(resId);
        messageView.setText(message);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Both buttons register this object as their listener; clicks from any other id are
        // ignored.
        switch (view.getId()) {
            case R.id.iv_open_network:
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                getContext().startActivity(intent);
                break;
            case R.id.iv_try:
                // A retry click with no listener set does nothing.
                if (retryListener != null) {
                    retryListener.onRetry();
                }
                break;
        }

    }

    public interface OnRetryListener {
        void onRetry();
    }
}
