// Stand-in for the Facebook Audience Network SDK (native banner ad): no real ad is shown.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View adView, MediaView iconView, List<View> clickableViews) {
        register(clickableViews);
    }
}
