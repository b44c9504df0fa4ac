// Stand-in for the Facebook Audience Network SDK (the AdChoices icon): an empty FrameLayout.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        super(context);
    }

    public void setSingleIcon(boolean singleIcon) {
    }

    public void setIconSizeDp(int sizeDp) {
    }

    public void setIconColor(int color) {
    }
}
