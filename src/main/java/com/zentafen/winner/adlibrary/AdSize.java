/*
 * Holds an ad's width and height as a fixed pair and offers preset sizes. Some presets use the
 * ViewGroup.LayoutParams constants MATCH_PARENT (-1) or WRAP_CONTENT (-2) in place of a number, so
 * a dimension can be negative. Two sizes count as equal when both fields match.
 */
package com.zentafen.winner.adlibrary;

import android.view.ViewGroup;

public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize LARGE_BANNER = new AdSize(320, 90);
    public static AdSize BANNER = new AdSize(320, 50);

    /**
     * Neither value is a measured size: MATCH_PARENT fills the parent's width and WRAP_CONTENT
     * lets the height follow the content.
     */
    public static AdSize SMART_BANNER = new AdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    public static AdSize FLUID_BANNER = new AdSize(ViewGroup.LayoutParams.MATCH_PARENT, 50);

    public static AdSize MEDIUM_RECTANGLE = new AdSize(320, 250);
    public static AdSize FULL_WIDTH_RECTANGLE = new AdSize(Integer.MAX_VALUE, 250);

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof AdSize))
            return false;

        AdSize that = (AdSize) o;
        // Only the two fields are compared, so new AdSize(320, 50) equals BANNER even though it is
        // a different object.
        if (width != that.width || height != that.height)
            return false;

        return true;
    }

    /**
     * Default size of a native ad: full width, 250 high like a medium rectangle.
     */
    public static AdSize NATIVE = new AdSize(ViewGroup.LayoutParams.MATCH_PARENT, 250);
}
