/*
 * WebView subclass whose scrolling the game page can switch off through
 * GameInterface.enableScroll, which calls setScrollEnabled. While the flag is false, scrollTo
 * forces every target to (0, 0), so the content stays at its origin.
 */
package com.zentafen.winner.ui.game;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AppWebView extends WebView {

    /**
     * Starts true, so a page scrolls normally until it calls enableScroll(false).
     */
    private boolean scrollEnabled = true;

    public AppWebView(Context context) {
        super(context);
    }

    public AppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Never calls the superclass and only returns the flag.
        return scrollEnabled;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(scrollEnabled ? x : 0, scrollEnabled ? y : 0);
    }

}
