/*
 * Static entry points through which the host app reports events to ReportSdk. init restores the
 * saved sequence number from preferences, sets up ReportSdk and a random 32-character session id,
 * and sends an app_start event. The other methods record page names, timings and custom events and
 * pass them on to ReportSdk. Timing state lives in Config.pageStartTimes, keyed by tag, and in
 * ReportSdk.fragmentStartTimes, keyed by object hash code, so each start call must come before its
 * matching end call.
 */
package com.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sylelix.innocommon.utils.ActivityFinder;
import com.sylelix.innocommon.utils.AppUtils;
import com.sylelix.innocommon.utils.DeviceUtils;

import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

public class EventTracker {

    public static void init(Context context, String channel, String token, TrackerConfig config) {
        ReportSdk.setContext(context);
        try {
            // ProductTask saves the sequence on every tenth event, so numbering continues across
            // launches; a value that is not a number is caught here, and the counter keeps its
            // current value.
            String str = AppUtils.getPreference(context, "@_seq");
            if (!TextUtils.isEmpty(str)) {
                Config.startTime = Long.parseLong(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ReportSdk.init(context, channel, config, token);
        // A new id is made on each init, and ProductTask stamps it as the session id of every
        // event.
        Config.appId = AppUtils.randomString(32);
        Config.endTime = SystemClock.elapsedRealtime();
        ReportSdk.init(context, channel, config, token);
        ReportSdk.onEvent("app_start", null);
        // With a null config, Config.debugEnabled keeps whatever value it already had.
        if (config != null) {
            Config.debugEnabled = config.isEnabled();
        }
    }

    public static void setPageName(Activity activity, String pageName) {
        String activityName = activity.getClass().getSimpleName();
        // Keyed by simple class name, so activity classes with the same simple name in different
        // packages share one entry.
        Config.pageNameMap.put(activityName, pageName);
    }

    public static void trackPage(String fragmentName) {
        ReportSdk.setCategory(fragmentName);
    }

    public static void trackDuration(String action, String label) {
        WeakHashMap<String, String> map = new WeakHashMap<>();
        map.put("@_event", action);
        map.put("@_duration", label);
        ReportSdk.onEvent("duration", map);
    }

    public static void setCommonParams(Map<String, String> commonParams) {
        Config.extraParams = commonParams;
    }

    public static void startTiming(String tag) {
        // Wall-clock milliseconds; endTiming subtracts this from currentTimeMillis, so a start at
        // 1000 and an end at 3500 report "2500".
        Config.pageStartTimes.put(tag, new Date().getTime());
    }

    public static void endTiming(String tag, Map<String, String> params) {
        try {
            // For a tag that was never started, get returns null and unboxing throws a
            // NullPointerException, which is caught below, so no event is sent.
            long start = Config.pageStartTimes.get(tag);
            Config.pageStartTimes.remove(tag);
            trackDuration(tag, String.valueOf(System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void signUp(String userId) {
        ReportSdk.setUserId(userId);
        WeakHashMap<String, String> map = new WeakHashMap<>();
        map.put("@_uid", DeviceUtils.Info.userId);
        ReportSdk.onEvent("sign_up", null);
    }

    public static void trackPageEnd(String s) {
        ReportSdk.setUserId(s);
    }

    public static void trackEvent(String s, String s1, Map<String, String> map) {
        ReportSdk.onCustomEvent(s, s1, map);
    }

    public static void onObjectStart(Object object) {
        try {
            // Keyed by hashCode rather than object identity, with elapsedRealtime as a clock that
            // clock changes cannot move.
            ReportSdk.fragmentStartTimes.put(object.hashCode(), SystemClock.elapsedRealtime());
            Activity activity = ActivityFinder.findActivity(object);
            if (activity != null) {
                ReportSdk.onFragmentResume(activity, object.getClass().getSimpleName());
            }
        } catch (Throwable mThrowable) {
            mThrowable.printStackTrace();
        }
    }

    public static void onObjectEnd(Object object) {
        try {
            // An end with no recorded start returns quietly without sending anything.
            if (ReportSdk.fragmentStartTimes.get(object.hashCode()) == null) {
                return;
            }
            long startTime = ReportSdk.fragmentStartTimes.get(object.hashCode());
            long duration = SystemClock.elapsedRealtime() - startTime;
            // Removing the entry makes a second end call for the same object a no-op.
            ReportSdk.fragmentStartTimes.remove(object.hashCode());
            Activity activity = ActivityFinder.findActivity(object);
            if (activity != null) {
                ReportSdk.onFragmentPause(activity, object.getClass().getSimpleName(), duration);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
