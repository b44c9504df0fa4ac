package com.zentafen.winner.adlibrary;

import android.view.ViewGroup;

/**
 * AdSize2 under the name placement callers use. Equal sizes compare equal across both names,
 * since AdSize2.equals compares width and height.
 */
public class AdSize extends AdSize2 {
    public AdSize(int width, int height) {
        super(width, height);
    }

    public static AdSize SMART_BANNER = new AdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    public static AdSize FLUID_BANNER = new AdSize(ViewGroup.LayoutParams.MATCH_PARENT, 50);

    /**
     * Default size of a native ad: full width, 250 high like a medium rectangle.
     */
    public static AdSize NATIVE = new AdSize(ViewGroup.LayoutParams.MATCH_PARENT, 250);
}
