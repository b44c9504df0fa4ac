/*
 * Lazily loads three bundled font files from the app's assets and caches each Typeface in one
 * shared instance. Each getter creates its Typeface only on first use. getTypefaceByFileName maps
 * an exact, case-sensitive file name to the matching getter, and returns the default normal
 * typeface for empty or unknown names.
 */
package com.ads.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.zentafen.winner.common.AppGlobals;

public class FontManager {

    private Typeface akrobatBoldTypeface;
    private Typeface impactTypeface;
    private Typeface markerFeltTypeface;

    private FontManager() {
    }

    /**
     * The JVM initialises this holder class only when getInstance first touches it, so the
     * instance is created lazily and just once.
     */
    private static class SingletonHolder {
        private static final FontManager INSTANCE = new FontManager();
    }

    public static FontManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Typeface getAkrobatBoldTypeface() {
        if (akrobatBoldTypeface == null) {
            akrobatBoldTypeface = Typeface.createFromAsset(AppGlobals.getApplication().getAssets(), "fonts/Akrobat-Bold.otf");
        }
        return akrobatBoldTypeface;
    }

    public Typeface getImpactTypeface() {
        if (impactTypeface == null) {
            impactTypeface = Typeface.createFromAsset(AppGlobals.getApplication().getAssets(), "fonts/impact.ttf");
        }
        return impactTypeface;
    }

    public Typeface getMarkerFeltTypeface() {
        if (markerFeltTypeface == null) {
            markerFeltTypeface = Typeface.createFromAsset(AppGlobals.getApplication().getAssets(), "fonts/MarkerFelt.ttf");
        }
        return markerFeltTypeface;
    }

    public Typeface getTypefaceByFileName(String fileName) {
        if(TextUtils.isEmpty(fileName)){
            return Typeface.defaultFromStyle(Typeface.NORMAL);
        }
        switch (fileName) {
            case "impact.ttf":
                return getImpactTypeface();
            case "Akrobat-Bold.otf":
                return getAkrobatBoldTypeface();
            case "MarkerFelt.ttf":
                return getMarkerFeltTypeface();
            default:
                return Typeface.defaultFromStyle(Typeface.NORMAL);
        }
    }
}
