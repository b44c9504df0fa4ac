package com.zentafen.winner.adlibrary;

import android.view.ViewGroup;

public class AdSize2 {
    public final int width;
    public final int height;

    public AdSize2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize2 LARGE_BANNER = new AdSize2(320, 90);
    public static AdSize2 BANNER = new AdSize2(320, 50);

    public static AdSize2 SMART_BANNER = new AdSize2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    public static AdSize2 FLUID_BANNER = new AdSize2(ViewGroup.LayoutParams.MATCH_PARENT, 50);

    public static AdSize2 MEDIUM_RECTANGLE = new AdSize2(320, 250);
    public static AdSize2 FULL_WIDTH_RECTANGLE = new AdSize2(Integer.MAX_VALUE, 250);

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof AdSize2))
            return false;

        AdSize2 that = (AdSize2) o;
        if (width != that.width || height != that.height)
            return false;

        return true;
    }
}
