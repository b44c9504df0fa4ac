/*
 * Text view that always reports itself focused, so a marquee-ellipsized TextView keeps scrolling
 * without holding real focus.
 */
package com.zentafen.winner.adlibrary.internal.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
    
    public MarqueeTextView(Context context) {
        super(context);
    }
    
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean isFocused() {
        return true;
    }
}
