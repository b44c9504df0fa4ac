/*
 * Declares hooks for the stages of an Activity's lifecycle, each given the Activity; the created
 * and save-state hooks also receive its Bundle.
 */
package com.ads.adapter;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityLifecycleListener {

    void onActivityStarted(Activity activity);

    void onActivityCreated(Activity activity, Bundle bundle);

    void onActivityResumed(Activity activity);

    void onActivitySaveInstanceState(
            Activity activity, Bundle bundle);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);
}
