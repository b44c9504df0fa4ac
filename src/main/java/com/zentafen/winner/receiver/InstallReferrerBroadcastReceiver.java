/*
 * Chooses how to get the install referrer based on the installed Play Store's version code. Below
 * the threshold, the referrer is read from this broadcast's extras and handed to ReferrerTracker.
 * Otherwise, ReferrerTracker is asked to fetch it itself.
 */
package com.zentafen.winner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

public class InstallReferrerBroadcastReceiver extends BroadcastReceiver {
    private Context context;
    private Intent intent;

    @Override
    public void onReceive(Context context, Intent intent) {
        int versionCode = getPlayStoreVersionCode(context);
        this.context = context;
        // Both fields must be set before handleReferrer runs, because it reads the stored intent.
        this.intent = intent;
        // A missing Play Store yields -1, which also takes the extras path.
        if (versionCode < 80837300) {
            // Older Play Store: read the referrer from the broadcast extras
            handleReferrer();
        } else {
            ReferrerTracker.getInstance().requestReferrer(context);
        }

    }

    private void handleReferrer() {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String referrer = extras.getString("referrer");
            ReferrerTracker.getInstance().setReferrer(referrer);
        }
    }

    public static int getPlayStoreVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.android.vending", 0);
            versionCode = packageInfo.versionCode;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
