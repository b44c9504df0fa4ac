// Stand-in for the Fyber Marketplace (Inneractive) SDK (an ad spot): a request succeeds at once, its
// callback posted to the main looper; the first unit controller added is the selected one. No real
// ad is shown.
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;

public class InneractiveAdSpot {
    private InneractiveUnitController controller;
    private RequestListener requestListener;
    boolean ready;

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode);
    }

    InneractiveAdSpot() {
    }

    public void addUnitController(InneractiveUnitController unitController) {
        if (controller == null) {
            controller = unitController;
            unitController.spot = this;
        }
    }

    public void setRequestListener(RequestListener listener) {
        this.requestListener = listener;
    }

    public void requestAd(InneractiveAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            if (requestListener != null) requestListener.onInneractiveSuccessfulAdRequest(this);
        });
    }

    public InneractiveUnitController getSelectedUnitController() {
        return controller;
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
        requestListener = null;
    }
}
