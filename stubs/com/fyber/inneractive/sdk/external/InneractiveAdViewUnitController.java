// Stand-in for the Fyber Marketplace (Inneractive) SDK (banner controller): bindView() puts an empty
// view in the given container and reports the impression, posted to the main looper.
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class InneractiveAdViewUnitController extends InneractiveUnitController {
    private InneractiveAdViewEventsListener eventsListener;

    public void setEventsListener(InneractiveAdViewEventsListener listener) {
        this.eventsListener = listener;
    }

    public void bindView(ViewGroup container) {
        container.removeAllViews();
        container.addView(new View(container.getContext()));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (eventsListener != null) eventsListener.onAdImpression(spot);
        });
    }
}
