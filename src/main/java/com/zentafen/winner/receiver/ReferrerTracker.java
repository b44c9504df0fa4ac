/*
 * Stores the first non-empty install referrer in PrefsStore under install_referrer and sets it as
 * an analytics user property. requestReferrer asks the Install Referrer service over a one-shot
 * connection and passes the answer to setReferrer, which is also the public entry for referrers
 * that arrive by other paths. Both methods return early once a value is stored, so the singleton's
 * only state is that one preference.
 */
package com.zentafen.winner.receiver;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ads.adapter.Analytics;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;

/**
 * Keeps the Play install referrer: from the INSTALL_REFERRER broadcast on old Play Store versions,
 * or asked from the Play Store's referrer service on newer ones. The first referrer is stored and
 * reported once as a user property; later ones are ignored.
 */
public class ReferrerTracker {
    private static final String KEY_REFERRER = "install_referrer";
    private static final ReferrerTracker INSTANCE = new ReferrerTracker();

    private ReferrerTracker() {
    }

    public static ReferrerTracker getInstance() {
        return INSTANCE;
    }

    public void requestReferrer(Context context) {
        // Returning when a referrer is already stored avoids opening a service connection on every
        // call.
        if (!TextUtils.isEmpty(PrefsStore.getInstance().getString(KEY_REFERRER, ""))) {
            return;
        }
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        try {
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        try {
                            setReferrer(client.getInstallReferrer().getInstallReferrer());
                        } catch (RemoteException e) {
                            Logger.error("install referrer: " + e.getMessage());
                        }
                    } else {
                        Logger.error("install referrer unavailable: " + responseCode);
                    }
                    // The connection is ended after any setup result, success or failure, because
                    // the referrer is read only once.
                    client.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            Logger.error("install referrer: " + e.getMessage());
        }
    }

    /**
     * Empty referrers are dropped and a stored one is never replaced, so the user property is set
     * at most once per stored value.
     */
    public void setReferrer(String referrer) {
        if (TextUtils.isEmpty(referrer) || !TextUtils.isEmpty(PrefsStore.getInstance().getString(KEY_REFERRER, ""))) {
            return;
        }
        PrefsStore.getInstance().setString(KEY_REFERRER, referrer);
        Analytics.setUserProperty(KEY_REFERRER, referrer);
    }
}
