// Stand-in for the Tapjoy SDK (a placement such as the offer wall): a content
// request succeeds at once; showing it reports shown and dismissed. Callbacks are posted to the main
// looper. No real content is shown.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    private final TJPlacementListener listener;
    private boolean contentReady;

    TJPlacement(TJPlacementListener listener) {
        this.listener = listener;
    }

    public void requestContent() {
        post(() -> listener.onRequestSuccess(this));
        post(() -> {
            contentReady = true;
            listener.onContentReady(this);
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        contentReady = false;
        post(() -> listener.onContentShow(this));
        post(() -> listener.onContentDismiss(this));
    }

    private void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) event.run();
        });
    }
}
