/*
 * Overlay showing an animated GIF promotion with a close button. Taps on either view are passed to
 * one callback as the string close or open.
 */
package com.zentafen.winner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zentafen.winner.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class RecommendLayout extends FrameLayout implements View.OnClickListener {

    private GifImageView recommendView;
    private ImageView closeView;
    private OnResultCallback resultCallback;

    public RecommendLayout(Context context) {
        this(context, null);
    }

    public RecommendLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_recommend, this);
        recommendView = findViewById(R.id.recommend_view);
        closeView = findViewById(R.id.close_recommend);
        closeView.setOnClickListener(this);
        recommendView.setOnClickListener(this);
    }

    /**
     * Decodes the GIF from the given file path; on an IOException the stack trace is printed and
     * the view keeps its previous image.
     */
    public void setRecommendGif(String uri) {
        try {
            GifDrawable drawable = new GifDrawable(uri);
            recommendView.setImageDrawable(drawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setOnResultCallback(OnResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onClick(View v) {
        // Taps before a callback is set are ignored.
        if (resultCallback == null) {
            return;
        }
        // The tapped view's id picks the result string; any other id reports nothing.
        switch (v.getId()) {
            case R.id.close_recommend:
                resultCallback.onResult("close");
                break;
            case R.id.recommend_view:
                resultCallback.onResult("open");
                break;
        }
    }

    /**
     * Receives close for the close button and open for the GIF itself.
     */
    public interface OnResultCallback {
        void onResult(String v);
    }
}
