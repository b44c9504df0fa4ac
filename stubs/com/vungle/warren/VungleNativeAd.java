// Stand-in for the Vungle SDK (an in-feed/MREC ad): its view is an empty frame;
// attaching it to a window reports the start, posted to the main looper. No real ad is shown.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class VungleNativeAd {
    private final View view;

    VungleNativeAd(Context context, String placementId, PlayAdCallback callback) {
        view = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                new Handler(Looper.getMainLooper()).post(() -> callback.onAdStart(placementId));
            }
        };
    }

    public View renderNativeView() {
        return view;
    }
}
