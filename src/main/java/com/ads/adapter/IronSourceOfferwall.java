/*
 * Wraps the IronSource offerwall behind OfferwallProvider. Either constructor sets the user id
 * from the stored token, installs the listener and initializes the SDK for the offerwall unit, but
 * only when that user id is non-empty. show() opens the wall at once if the SDK reports it
 * available. Otherwise it shows a progress dialog, sets offerwallShowing and schedules a 10-second
 * timeout. The availability callback and the timeout share offerwallShowing and showRequestId, and
 * whichever runs first clears the flag, so the wall opens late only if availability arrives while
 * a show is still waiting.
 */
package com.ads.adapter;

import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.zentafen.winner.R;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.ui.base.BaseActivity;

class IronSourceOfferwall extends OfferwallProvider {
    /**
     * True while a show waits for availability; cleared by the availability callback or by the
     * matching timeout.
     */
    private boolean offerwallShowing = false;
    /**
     * Raised by each waiting show; only the timeout holding the current value acts, so an older
     * timeout cannot dismiss the progress of a newer request.
     */
    private int showRequestId = 0;
    private String tag;
    IronSourceOfferwall(BaseActivity activity) {
        setActivity(activity);
        // With no token or an empty user id, no listener is registered and init is not called
        // here.
        if(PrefsStore.getInstance().getToken() != null) {
            String userId = PrefsStore.getInstance().getToken().getUser_id();
            if(!TextUtils.isEmpty(userId)) {
                IronSource.setUserId(userId);
                IronSource.setOfferwallListener(new IronSourceOfferwallListener());
                IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.OFFERWALL);
            }
        }
    }

    /**
     * Same setup as the one-argument constructor, also storing the tag.
     */
    IronSourceOfferwall(BaseActivity activity,String tag) {
        this.tag = tag;
        setActivity(activity);
        if(PrefsStore.getInstance().getToken() != null) {
            String userId = PrefsStore.getInstance().getToken().getUser_id();
            if(!TextUtils.isEmpty(userId)) {
                IronSource.setUserId(userId);
                IronSource.setOfferwallListener(new IronSourceOfferwallListener());
                IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.OFFERWALL);
            }
        }
    }

    @Override
    public void load() {
        // Only logs and requests nothing, so the waiting path in show() depends on
        // onOfferwallAvailable being called.
        Logger.debug("load ironsource offerwall");
    }

    @Override
    public void show() {
        Logger.debug("show ironsource offerwall");
        // The activity is held weakly; if it was collected or is finishing, nothing is shown or
        // reported.
        if(activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        if(IronSource.isOfferwallAvailable()) {
            // The show is reported just before the SDK call, the same as on the delayed path in
            // the listener.
            if(reportListener != null) {
                reportListener.onShowReport();
            }
            Logger.debug("show ironsource offerwall immediately");
            IronSource.showOfferwall();
        } else {
            Logger.debug("load ironsource offerwall and wait to show");
            activityRef.get().showProgress(R.string.loading_offerwall);
            offerwallShowing = true;
            load();
            // Example: two waiting shows get ids 1 and 2; when the first timeout runs
            // showRequestId is 2, so it returns and only the second timeout dismisses the
            // progress.
            final int requestId = ++showRequestId;
            activityRef.get().post(() -> onOfferwallTimeout(requestId), 10000);
        }
    }

    private void onOfferwallTimeout(int requestId) {
        // A newer show() superseded this request.
        if (requestId != showRequestId) {
            return;
        }
        activityRef.get().dismissProgress();
        // After this, a late availability callback no longer opens the wall for this request.
        offerwallShowing = false;
    }

    private class IronSourceOfferwallListener implements OfferwallListener {
        @Override
        public void onOfferwallAvailable(boolean available) {
            Logger.debug("Iron Offerwall available:" + available);
            if(activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            // Opens only if the wall became available while a show is still waiting; otherwise the
            // callback does nothing.
            if(available && offerwallShowing) {
                // Cleared before showing, so a repeated availability callback cannot open the wall
                // twice.
                offerwallShowing = false;
                activityRef.get().dismissProgress();
                if(reportListener != null) {
                    reportListener.onShowReport();
                }
                IronSource.showOfferwall();
            }
        }

        @Override
        public void onOfferwallOpened() {

        }

        @Override
        public void onOfferwallShowFailed(IronSourceError ironSourceError) {
            // Only logged; the progress was already dismissed before showOfferwall was called.
            Logger.error("Iron Offerwall:" + ironSourceError.getErrorMessage());

        }

        @Override
        public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
            // Returns false without handling the credits.
            return false;
        }

        @Override
        public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {

        }

        @Override
        public void onOfferwallClosed() {

        }
    }
}
