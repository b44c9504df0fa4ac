/*
 * Every public method here is a one-line alias that ends in send, in property, or in a direct
 * EventTracker call. The ad and way/value overloads first build a params map with params(), then
 * call send, so each event is written to Logger and then handed to EventTracker.trackEvent. The
 * only state held here is the once-only set; property also reads Config.extraParams.
 */
package com.ads.adapter;

import android.app.Activity;

import com.zentafen.winner.common.utils.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app-wide event facade. The many names below are aliases used by different screens; each one
 * is a single line into the app's own pipeline (EventTracker, then ReportSdk), in these shapes:
 * (event), (event, label) and (event, label, params) become a custom event with that category and
 * action; (event, way, value) carries way and value as params; ad events are (page, event,
 * platform, adId) plus either the ad's cache flag or the error code and message.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    /** Events sent by logOnceEvent in this process. */
    private static final Set<String> onceEvents = new HashSet<>();

    // ---- plain events ----

    public static void logEvent(String event) { send(event, null, null); }

    /**
     * All the no-argument aliases down to logCount send the bare event with a null label and null
     * params; they differ only in name, so removing one affects only its own callers.
     */
    public static void trackEvent(String event) { send(event, null, null); }

    public static void logClick(String event) { send(event, null, null); }

    public static void trackClick(String event) { send(event, null, null); }

    public static void logPageView(String event) { send(event, null, null); }

    public static void trackPageView(String event) { send(event, null, null); }

    public static void trackScreen(String event) { send(event, null, null); }

    public static void logPage(String event) { send(event, null, null); }

    public static void trackView(String event) { send(event, null, null); }

    public static void trackExposure(String event) { send(event, null, null); }

    public static void trackShow(String event) { send(event, null, null); }

    public static void logSimpleEvent(String event) { send(event, null, null); }

    public static void logEventSimple(String event) { send(event, null, null); }

    public static void logClickEvent(String event) { send(event, null, null); }

    public static void logAction(String event) { send(event, null, null); }

    public static void logStart(String event) { send(event, null, null); }

    public static void logStep(String event) { send(event, null, null); }

    public static void logTap(String event) { send(event, null, null); }

    public static void sendEvent(String event) { send(event, null, null); }

    public static void countEvent(String event) { send(event, null, null); }

    public static void logCount(String event) { send(event, null, null); }

    /**
     * The url becomes the label of a fixed "url" event, with no params.
     */
    public static void trackUrl(String url) { send("url", url, null); }

    /**
     * Set.add returns false for a name already in the set, so a second call with the same event
     * sends nothing; the set is static and never cleared, so once means once per process, not once
     * per install.
     */
    public static void logOnceEvent(String event) { if (onceEvents.add(event)) send(event, null, null); }

    // ---- event with a label ----

    public static void logEvent(String event, String label) { send(event, label, null); }

    /**
     * The labelled aliases through logWindowEvent all pass the label as send's second argument,
     * with no params.
     */
    public static void trackEvent(String event, String label) { send(event, label, null); }

    public static void trackClick(String event, String label) { send(event, label, null); }

    public static void logClickWithLabel(String event, String label) { send(event, label, null); }

    public static void trackLabeledEvent(String event, String label) { send(event, label, null); }

    public static void logDetailEvent(String event, String label) { send(event, label, null); }

    public static void logEventValue(String event, String label) { send(event, label, null); }

    public static void logEventWithValue(String event, String label) { send(event, label, null); }

    public static void logValueEvent(String event, String label) { send(event, label, null); }

    public static void logEventWithParam(String event, String label) { send(event, label, null); }

    public static void logAction(String event, String label) { send(event, label, null); }

    public static void logActionEvent(String event, String label) { send(event, label, null); }

    public static void logPageEvent(String event, String label) { send(event, label, null); }

    public static void reportEvent(String event, String label) { send(event, label, null); }

    public static void logWindowAction(String event, String label) { send(event, label, null); }

    public static void logWindowEvent(String event, String label) { send(event, label, null); }

    /**
     * Despite the name this sends an ordinary labelled event and leaves the common params alone;
     * in this class only setUserProperty changes those.
     */
    public static void setProperty(String event, String label) { send(event, label, null); }

    // ---- event with params ----

    public static void logEvent(String event, Map<String, String> params) { send(event, null, params); }

    /**
     * The params aliases down to logAdEvent send the map unchanged, with no label.
     */
    public static void logEventParams(String event, Map<String, String> params) { send(event, null, params); }

    public static void logEventWithParams(String event, Map<String, String> params) { send(event, null, params); }

    public static void logParams(String event, Map<String, String> params) { send(event, null, params); }

    public static void logAdEvent(String event, Map<String, String> params) { send(event, null, params); }

    /**
     * A literal null as the third argument matches both this and the (event, way, value) overload,
     * so it does not compile without a cast.
     */
    public static void logEvent(String event, String label, Map<String, String> params) { send(event, label, params); }

    public static void logEventWithParams(String event, String label, Map<String, String> params) { send(event, label, params); }

    // ---- event with way and value ----

    public static void logEvent(String event, String way, String value) { send(event, null, params("way", way, "value", value)); }

    /**
     * Way and value go into params, not the label: trackEvent("reward", "video", "50") sends event
     * "reward" with params {way=video, value=50}.
     */
    public static void trackEvent(String event, String way, String value) { send(event, null, params("way", way, "value", value)); }

    public static void logRewardAdd(String event, String way, String value) { send(event, null, params("way", way, "value", value)); }

    public static void logValue(String event, String way, String value) { send(event, null, params("way", way, "value", value)); }

    public static void logEventWithValues(String event, String way, String value) { send(event, null, params("way", way, "value", value)); }

    // ---- ad events ----

    public static void logEvent(String page, String event, String platform, String adId) { ad(page, event, platform, adId); }

    /**
     * The ad shape shifts its arguments: page becomes the event name and event becomes the label.
     * For example trackEvent("home", "show", "net", "123") sends event "home", label "show",
     * params {platform=net, ad_id=123}.
     */
    public static void trackEvent(String page, String event, String platform, String adId) { ad(page, event, platform, adId); }

    public static void trackAdEvent(String page, String event, String platform, String adId) { ad(page, event, platform, adId); }

    public static void logAdEvent(String page, String event, String platform, String adId) { ad(page, event, platform, adId); }

    public static void logPageEvent(String page, String event, String platform, String adId) { ad(page, event, platform, adId); }

    public static void sendEvent(String page, String event, String platform, String adId) { ad(page, event, platform, adId); }

    public static void trackGroup(String page, String event, String platform, String adId) { ad(page, event, platform, adId); }

    /**
     * Same as the four-argument form plus a cache param, "1" when cached is true and "0"
     * otherwise.
     */
    public static void logEvent(String page, String event, String platform, String adId, boolean cached) { ad(page, event, platform, adId, cached); }

    public static void trackEvent(String page, String event, String platform, String adId, boolean cached) { ad(page, event, platform, adId, cached); }

    public static void trackAdShow(String page, String event, String platform, String adId, boolean cached) { ad(page, event, platform, adId, cached); }

    public static void logPageEvent(String page, String event, String platform, String adId, boolean cached) { ad(page, event, platform, adId, cached); }

    public static void logAdShown(String page, String event, String platform, String adId, boolean cached) { ad(page, event, platform, adId, cached); }

    public static void logAdShowEvent(String page, String event, String platform, String adId, boolean cached) { ad(page, event, platform, adId, cached); }

    public static void track(String page, String event, String platform, String adId, boolean cached) { ad(page, event, platform, adId, cached); }

    /**
     * The error form adds code and message as error_code and error_msg, so code -3 with message
     * "timeout" gives error_code="-3" and error_msg="timeout" beside platform and ad_id.
     */
    public static void logEvent(String page, String event, String platform, String adId, int code, String message) { ad(page, event, platform, adId, code, message); }

    public static void trackEvent(String page, String event, String platform, String adId, int code, String message) { ad(page, event, platform, adId, code, message); }

    public static void trackAdFail(String page, String event, String platform, String adId, int code, String message) { ad(page, event, platform, adId, code, message); }

    public static void logPageEvent(String page, String event, String platform, String adId, int code, String message) { ad(page, event, platform, adId, code, message); }

    public static void logAdError(String page, String event, String platform, String adId, int code, String message) { ad(page, event, platform, adId, code, message); }

    // ---- pages, screen time and user properties ----

    /** Names the activity's page in the page-show and page-hide events. */
    public static void logEvent(Activity activity, String page) { EventTracker.setPageName(activity, page); }

    /**
     * Unlike logPageView(String), this overload sends no event; it only records the page name for
     * the activity.
     */
    public static void logPageView(Activity activity, String page) { EventTracker.setPageName(activity, page); }

    public static void trackPageView(Activity activity, String page) { EventTracker.setPageName(activity, page); }

    public static void trackScreen(Activity activity, String page) { EventTracker.setPageName(activity, page); }

    /** A fragment becoming visible starts its page time; hiding it reports the time. */
    public static void startTracking(Object fragment) { EventTracker.onObjectStart(fragment); }

    public static void trackVisible(Object fragment) { EventTracker.onObjectStart(fragment); }

    public static void stopTracking(Object fragment) { EventTracker.onObjectEnd(fragment); }

    public static void trackHidden(Object fragment) { EventTracker.onObjectEnd(fragment); }

    /** Seconds the app was in use, sent as a duration event. */
    public static void reportUseTime(long seconds) { EventTracker.trackDuration("use_time", String.valueOf(seconds)); }

    /** Added to the common params of every later event. */
    public static void setUserProperty(String key, String value) { property(key, value); }

    // ---- the shared path ----

    private static void send(String event, String label, Map<String, String> params) {
        // The event is logged before it is tracked, so it still appears in the debug log if the
        // tracker call throws.
        Logger.debug(TAG, event, label, params);
        // label and params may be null here: the plain aliases pass both as null, the labelled
        // ones pass only params as null.
        EventTracker.trackEvent(event, label, params);
    }

    private static void ad(String page, String event, String platform, String adId) {
        // The keys are fixed here; a null platform or adId is stored as a null value, since
        // HashMap accepts nulls.
        send(page, event, params("platform", platform, "ad_id", adId));
    }

    private static void ad(String page, String event, String platform, String adId, boolean cached) {
        send(page, event, params("platform", platform, "ad_id", adId, "cache", cached ? "1" : "0"));
    }

    private static void ad(String page, String event, String platform, String adId, int code, String message) {
        send(page, event, params("platform", platform, "ad_id", adId,
                "error_code", String.valueOf(code), "error_msg", message));
    }

    /**
     * Reads the varargs as key, value pairs. The loop runs only while a full pair remains, so an
     * odd trailing key is dropped: params("a", "1", "b") gives {a=1}. A repeated key keeps its
     * last value.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Config.extraParams is replaced by a copy rather than changed in place, as it may be a map the
     * caller still owns.
     */
    private static void property(String key, String value) {
        // A null Config.extraParams starts an empty map; otherwise the copy keeps every existing
        // entry.
        HashMap<String, String> common = Config.extraParams == null
                ? new HashMap<>() : new HashMap<>(Config.extraParams);
        // put overwrites: with common params {channel=x}, setUserProperty("channel", "y") gives
        // {channel=y}, while a new key is added beside the old ones.
        common.put(key, value);
        // The whole merged map is passed, not only the new pair.
        EventTracker.setCommonParams(common);
    }
}
