/*
 * Loads and opens the Tapjoy offerwall placement for the current activity. load creates a
 * placement whose listener opens the content when a show is waiting, and it requests content only
 * while Tapjoy is connected. show opens content that is already ready; otherwise it shows
 * progress, flags the wait and reloads. A delayed task hides the progress and clears the flag, and
 * showRequestId ensures only the latest wait's task acts. The analytics event is logged only when
 * source is "tapjoy".
 */
package com.ads.adapter;

import android.text.TextUtils;

import com.zentafen.winner.R;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.ui.base.BaseActivity;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

public class TapjoyOfferwallLoader extends OfferwallProvider {

    /**
     * Placement from the most recent load; it is null until the first load, and each load replaces
     * it.
     */
    private TJPlacement placement;
    /**
     * True while a show waits for content; onContentReady or the timeout clears it.
     */
    private boolean showRequested = false;
    private int showRequestId = 0;
    /**
     * Set only by the two-argument constructor; with the one-argument form it stays null, so the
     * show event is never logged.
     */
    private String source;

    public TapjoyOfferwallLoader(BaseActivity activity) {
        setActivity(activity);
        if (PrefsStore.getInstance().getToken() != null) {
            String user_id = PrefsStore.getInstance().getToken().getUser_id();
            // The user id goes to Tapjoy only when a saved token carries a non-empty one.
            if (!TextUtils.isEmpty(user_id)) {
                Tapjoy.setUserID(user_id);
            }
        }
    }

    public TapjoyOfferwallLoader(BaseActivity activity,String source) {
        this.source = source;
        setActivity(activity);
        if (PrefsStore.getInstance().getToken() != null) {
            String user_id = PrefsStore.getInstance().getToken().getUser_id();
            if (!TextUtils.isEmpty(user_id)) {
                Tapjoy.setUserID(user_id);
            }
        }
    }

    @Override
    public void load() {
        Logger.debug("load tapjoy offerwall");
        // Nothing is loaded for a missing or finishing activity.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        // Every load builds a new placement and listener, replacing the previous ones, so
        // readiness is checked on the newest placement.
        placement = Tapjoy.getPlacement("offerwall", new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement placement) {

            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError tjError) {

            }

            @Override
            public void onContentReady(TJPlacement placement) {
                // The activity is rechecked because it may have finished while content was
                // loading.
                if (activityRef.get() == null || activityRef.get().isFinishing()) {
                    return;
                }
                if (showRequested == true) {
                    // The dismissal is posted to the activity rather than done directly in this
                    // callback.
                    activityRef.get().post(()->dismissProgress());
                    if (reportListener != null) {
                        reportListener.onShowReport();
                    }
                    // Here placement is the callback parameter, which shadows the field.
                    placement.showContent();
                    if ("tapjoy".equals(source)) {
                        Analytics.logEvent("ga_bu_task_tapjoy_site_show");
                    }
                    // Clearing the flag keeps a later content-ready callback from opening the wall
                    // again.
                    showRequested = false;
                }
                Logger.debug("tapjoy Offerwall are ready");
            }

            @Override
            public void onContentShow(TJPlacement placement) {

            }

            @Override
            public void onContentDismiss(TJPlacement placement) {

            }

            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest tjActionRequest, String s) {

            }

            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest tjActionRequest, String s, int i) {

            }

            @Override
            public void onClick(TJPlacement placement) {

            }

            private void dismissProgress() {
                activityRef.get().dismissProgress();
            }
        });
        // When Tapjoy is not connected, the placement is created but no content is requested; a
        // waiting show is then cleared only by its timeout.
        if (Tapjoy.isConnected()) {
            placement.requestContent();
        }
    }

    @Override
    public void show() {
        Logger.debug("show tapjoy offerwall");
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }

        // A null placement means load has never run, so the show waits for a first load.
        if (placement == null) {
            activityRef.get().showProgress(R.string.loading_offerwall);
            showRequested = true;
            // Example: a first wait sets the id to 1 and a second sets it to 2. The first timeout
            // then sees 1 != 2 and returns without touching the newer wait.
            final int requestId = ++showRequestId;
            load();
            // stop waiting for the offerwall after ten seconds
            activityRef.get().post(new Runnable() {
                @Override
                public void run() {
                    if (requestId != showRequestId) {
                        return;
                    }
                    activityRef.get().dismissProgress();
                    showRequested = false;
                }
            }, 10000);
        } else {
            // Ready content opens at once. Otherwise a fresh load replaces the placement and the
            // show waits exactly as in the branch above.
            if (placement.isContentReady()) {
                if (reportListener != null) {
                    reportListener.onShowReport();
                }
                placement.showContent();
                if ("tapjoy".equals(source)) {
                    Analytics.logEvent("ga_bu_task_tapjoy_site_show");
                }
            } else {
                activityRef.get().showProgress(R.string.loading_offerwall);
                showRequested = true;
                // Uses the same shared counter as the first branch, so waits started from either
                // branch supersede each other.
                final int requestId = ++showRequestId;
                load();
                activityRef.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (requestId != showRequestId) {
                            return;
                        }
                        activityRef.get().dismissProgress();
                        showRequested = false;
                    }
                }, 10000);
            }
        }
    }
}
