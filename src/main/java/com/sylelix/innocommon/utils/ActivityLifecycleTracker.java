/*
 * Follows every activity's lifecycle to keep a process-wide count of live activities, write the
 * current and previous page names into Config, and report page create, show and hide events plus
 * app resume, stop and exit events to ReportSdk. A page name is the Config.pageNameMap entry for
 * the activity's simple class name, or else that name without "Activity". The show work and the
 * stop check run on Handler delays of one and two seconds and share the static isBackground flag.
 * Each callback also forwards to listener when one is set.
 */
package com.sylelix.innocommon.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ads.adapter.ActivityLifecycleListener;
import com.ads.adapter.Config;
import com.ads.adapter.EventManager;
import com.ads.adapter.ReportSdk;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so the count and the background flag are shared by all tracker instances, while
     * lastActivityName and listener belong to each instance.
     */
    private static boolean isStarted = false;
    private static boolean isBackground = false;
    private static int activityCount = 0;
    private String lastActivityName;
    private ActivityLifecycleListener listener;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        try {
            activityCount++;
            onActivityAttached(activity);
            if (listener != null) {
                listener.onActivityCreated(activity, savedInstanceState);
            }
            String customName = getCustomName(activity);
            String name = TextUtils.isEmpty(customName) ? getDefaultName(activity) : customName;
            // The count passed is the number of live activities after this creation, e.g. "1" for
            // the first.
            ReportSdk.onPageCreate(name, String.valueOf(activityCount));
        } catch (Exception e) {
            AppUtils.handleException(e);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            activityCount--;
            // Runs after the decrement, so destroying the last live activity reports app_exit.
            reportExit();
            // The network receiver is unregistered on every destroy, not only the last.
            NetworkConnectChangedReceiver.unregister();
        } catch (Exception e) {
            AppUtils.handleException(e);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            String customName = getCustomName(activity);
            Config.prePage = TextUtils.isEmpty(customName) ? getDefaultName(activity) : customName;
            if (listener != null) {
                listener.onActivityPaused(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            String customName = getCustomName(activity);
            Config.pageName = TextUtils.isEmpty(customName) ? getDefaultName(activity) : customName;
            if (listener != null) {
                listener.onActivityResumed(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        try {
            if (listener != null) {
                listener.onActivitySaveInstanceState(activity, outState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        try {
            // Handler() binds to the calling thread's looper, the main thread for lifecycle
            // callbacks. The page-show work runs one second later and clears isBackground, which
            // cancels the app_stop report of an activity that stopped just before.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBackground = false;
                    String customName = getCustomName(activity);
                    String name = TextUtils.isEmpty(customName) ? getDefaultName(activity) : customName;
                    Config.pageSeq += 1;
                    ReportSdk.onPageShow(name, String.valueOf(activityCount));
                    onActivityAttached(activity);
                    reportResume(activity);
                }
            }, 1000);

            if (listener != null) {
                listener.onActivityStarted(activity);
            }
        } catch (Exception e) {
            AppUtils.handleException(e);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Set before the try so reportResume can tell when the same activity class comes back.
        lastActivityName = activity.getClass().getSimpleName();
        isBackground = true;
        try {
            String customName = getCustomName(activity);
            String name = TextUtils.isEmpty(customName) ? getDefaultName(activity) : customName;
            ReportSdk.onPageHide(name, String.valueOf(activityCount));
            Config.prePage = name;
            // Example: B starts and A then stops; B's task clears isBackground at one second, so
            // A's check at two seconds sees false and no app_stop is sent.
            reportAppStop();
            if (listener != null) {
                listener.onActivityStopped(activity);
            }
        } catch (Exception e) {
            AppUtils.handleException(e);
        }
    }

    /**
     * Empty hook called both on creation and from the delayed show task, so an override runs in
     * both places.
     */
    public void onActivityAttached(Activity context) {

    }

    /**
     * Returns null when the map has no entry and an empty string when the lookup throws; callers
     * treat both as absent through TextUtils.isEmpty.
     */
    public String getCustomName(Activity activity) {
        String name = "";
        try {
            String activityName = activity.getClass().getSimpleName();
            name = Config.pageNameMap.get(activityName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Case-sensitive: "MainActivity" becomes "Main", "mainactivity" becomes "main", and a name
     * with neither form, such as "Home", gives an empty string.
     */
    public String getDefaultName(Activity activity) {
        String name = "";
        try {
            String activityName = activity.getClass().getSimpleName();
            if (activityName.contains("Activity")) {
                name = activityName.replace("Activity", "").trim();
            } else if (activityName.contains("activity")) {
                name = activityName.replace("activity", "").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Acts only when the started activity has the same simple name as the last stopped one: it
     * restarts the duration clock, draws a new 32-character Config.appId and emits app_resume.
     */
    public void reportResume(Activity activity) {
        try {
            if (lastActivityName != null && activity.getClass().getSimpleName().equals(lastActivityName)) {
                Config.endTime = SystemClock.elapsedRealtime();
                Config.appId = AppUtils.randomString(32);
                ReportSdk.onEvent("app_resume", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportAppStop() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isBackground) {
                        // Duration since the last resume, 0 when no resume has set endTime; e.g.
                        // endTime 10000 and now 70000 report "60000".
                        long jiange = Config.endTime != 0 ? SystemClock.elapsedRealtime() - Config.endTime : 0;
                        ReportSdk.onEventWithDuration("app_stop", String.valueOf(jiange >= 0 ? jiange : 0), null);
                    }
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportExit() {
        try {
            if (activityCount < 1) {
                ReportSdk.onEvent("app_exit", null);
                ReportSdk.initialized = false;
                EventManager.getInstance().reset();
            }
        } catch (Exception e) {
            AppUtils.handleException(e);
        }
    }

    public int getActivityCount() {
        return activityCount;
    }
}
