/*
 * Fetches and opens a Fyber offerwall for the current activity. load registers a callback whose
 * success branch caches the delivered intent in pendingIntent and whose failure branch clears it.
 * show starts a cached intent immediately. If nothing is cached, show displays progress, flags a
 * waiting show and calls load, so the success callback opens the wall when it arrives. A task
 * posted with a delay hides the progress and clears the flag, and showRequestId keeps an older
 * timeout from acting on a newer wait.
 */
package com.ads.adapter;

import android.content.Intent;
import android.text.TextUtils;

import com.fyber.Fyber;
import com.fyber.requesters.RequestError;
import com.zentafen.winner.R;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.ui.base.BaseActivity;

class FyberOfferwallLoader extends OfferwallProvider {
    /**
     * Intent from the latest successful callback; it is null before any success and after a
     * failure.
     */
    private Intent pendingIntent = null;
    /**
     * True while a show call is waiting for load; the success callback or the timeout clears it.
     */
    private boolean showRequested = false;
    /**
     * Each waiting show increments this and captures the new value, so only the most recent wait's
     * timeout matches.
     */
    private int showRequestId = 0;

    FyberOfferwallLoader(BaseActivity activity) {
        setActivity(activity);
        // The SDK calls run only when a saved token holds a non-empty user id; otherwise the
        // constructor just records the activity.
        if (PrefsStore.getInstance().getToken() != null) {
            String user_id = PrefsStore.getInstance().getToken().getUser_id();
            if (!TextUtils.isEmpty(user_id)) {
                Fyber.a("YOUR_FYBER_APP_ID", activity).a(user_id).a();
            }
        }
    }

    /**
     * Does the same setup as the one-argument constructor.
     */
    FyberOfferwallLoader(BaseActivity activity, String source) {
        setActivity(activity);
        if (PrefsStore.getInstance().getToken() != null) {
            String user_id = PrefsStore.getInstance().getToken().getUser_id();
            if (!TextUtils.isEmpty(user_id)) {
                Fyber.a("YOUR_FYBER_APP_ID", activity).a(user_id).a();
            }
        }
    }

    @Override
    public void load() {
        Logger.debug("load fyber offerwall");
        // Returns early when the activity is gone or finishing, so nothing is requested for it.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        com.fyber.requesters.b.a(new com.fyber.requesters.c() {
            @Override
            public void a(final Intent offerWallIntent) {
                // The activity is checked again because it may have finished since load was
                // called.
                if(activityRef.get() == null || activityRef.get().isFinishing()) {
                    return;
                }
                pendingIntent = offerWallIntent;
                // A waiting show is completed here: progress is hidden, the report fires and the
                // wall opens. The flag is then cleared so a later success callback does not open
                // it a second time.
                if (showRequested == true) {
                    activityRef.get().dismissProgress();
                    if (reportListener != null) {
                        reportListener.onShowReport();
                    }
                    activityRef.get().startActivity(offerWallIntent);
                    showRequested = false;
                }
                Logger.debug("Offers are available");
            }

            @Override
            public void a(final RequestError requestError) {
                // Dropping the cached intent on failure sends the next show back through the
                // progress-and-load path.
                pendingIntent = null;
                Logger.debug("Offers:Something went wrong with the request: " + requestError.getDescription());
            }
        }).a(activityRef.get());
    }

    @Override
    public void show() {
        Logger.debug("show fyber offerwall");
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        // With an intent already cached, the wall opens at once and the analytics event is logged.
        if (pendingIntent != null) {
            if (reportListener != null) {
                reportListener.onShowReport();
            }
            activityRef.get().startActivity(pendingIntent);
            Analytics.logEvent("ga_bu_task_fyber_site_web_show");
        } else {
            activityRef.get().showProgress(R.string.loading_offerwall);
            showRequested = true;
            // Example: two waiting shows set the id to 1 and then 2. When the first timeout runs,
            // it compares 1 with 2 and returns, leaving the second request's progress in place.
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
        }
    }
}
