/*
 * Static entry point of the reporting SDK. init wires up the context, options, server host,
 * network receiver, activity lifecycle tracking and a shared ReportCore, and may start
 * FilterManager. The page, fragment and event methods each build a ReportEvent and pass it to
 * DeviceInfoCollector.initAnalytics with the stored context, so they rely on init or setContext
 * having run first. Page show and create record a start time that the matching page hide turns
 * into a duration.
 */
package com.ads.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.sylelix.innocommon.utils.ActivityLifecycleTracker;
import com.sylelix.innocommon.utils.AppUtils;
import com.sylelix.innocommon.utils.DeviceInfoCollector;
import com.sylelix.innocommon.utils.DeviceUtils;
import com.sylelix.innocommon.utils.NetworkConnectChangedReceiver;
import com.sylelix.innocommon.utils.ReportConfig;
import com.sylelix.innocommon.http.RequestFactory;

import java.util.HashMap;
import java.util.Map;

public class ReportSdk {

	public static String appId;

	public static boolean initialized;

	private static ReportCore tracker;

	private static Context appContext;

	private static TrackerConfig options;

	private static ActivityLifecycleTracker lifecycleTracker;

	/**
	 * Start times from SystemClock.elapsedRealtime, keyed by page name; created lazily by the page
	 * methods and separate from Config.pageStartTimes.
	 */
	private static Map<String, Long> pageStartTimes;

	public static SparseArray<Long> fragmentStartTimes = new SparseArray<>();

	public static void setContext(Context ctx) {
		appContext = ctx;
	}

	/**
	 * Runs once and requires a non-null context and a non-empty sessionKey. A missing key logs a
	 * warning and returns before initialized is set, so init can be called again.
	 */
	public static void init(final Context context, String sessionKey, TrackerConfig config, String appId) {
		if (context != null && !initialized) {
			if (sessionKey == null || sessionKey.equals("")) {
				AppUtils.logWarning("**********************************");
				AppUtils.logWarning("请填写cid");
				return;
			}
			try {
				// Set before any setup step, so if a later step throws, the catch below leaves the
				// SDK marked initialized and further init calls are ignored.
				initialized = true;

				RequestFactory.signKey = appId;
				ReportSdk.appId = appId;

				// A context passed earlier to setContext is kept in preference to this one.
				if (appContext == null) {
					appContext = context;
				}

				if (config == null) {
					config = new TrackerConfig();
				}
				// Clamps the upload interval to at least 3; for example, 1 becomes 3 and 10 stays
				// 10.
				if (config.getUploadInterval() < 3) {
					config.setUploadInterval(3);
				}
				options = config;

				AppUtils.loggingEnabled = config.isDebug();
				ReportConfig.setHost(config.getSessionKey());
				ReportConfig.selectHost(config.isDebug());

				NetworkConnectChangedReceiver.register(appContext);

				lifecycleTracker = new ActivityLifecycleTracker();
				((Application) appContext.getApplicationContext()).registerActivityLifecycleCallbacks(
						lifecycleTracker);

				// Reuses a ReportCore created earlier, such as by setCategory before init, so its
				// category survives.
				if (DeviceUtils.tracker != null) {
					tracker = DeviceUtils.tracker;
				} else {
					tracker = new ReportCore(appContext);
				}

				if (config != null) {
					// Appending "" turns a null channel name into the text "null".
					tracker.channelName = config.getChannelName() + "";
					// A category already set through setCategory wins over config.getAppId().
					if (TextUtils.isEmpty(tracker.appCategory)) {
						tracker.appCategory = config.getAppId();
					}
				}
				tracker.start(sessionKey);
				DeviceUtils.tracker = tracker;

				// The filter manager is created only when logging is enabled, and creating it
				// starts its periodic rule fetch.
				if (config.isLogEnabled()) {
					FilterManager.getInstance();
				}
			} catch (Throwable e) {
				try {
					AppUtils.handleException(e);
				} catch (Throwable inner) {
					AppUtils.handleException(inner);
				}
			}
		}
	}

	public static Context getContext() {
		return appContext;
	}

	public static TrackerConfig getOptions() {
		return options;
	}

	public static void onPageShow(String page, String pageDepth) {
		try {
			if (pageStartTimes == null) {
				pageStartTimes = new HashMap<>();
			}
			// Overwrites any earlier start for the same page name, so a repeated show or create
			// restarts the timer.
			pageStartTimes.put(page, SystemClock.elapsedRealtime());

			ReportEvent report = new ReportEvent.Builder()
					.setType("page_show")
					.setTimestamp(System.currentTimeMillis() + "")
					.setPage(page)
					.setPageDepth(pageDepth)
					.setIsFragmentPage("0")
					.setPageSeq(Config.pageSeq + "")
					.build();
			DeviceInfoCollector.initAnalytics(appContext, report);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onPageCreate(String page, String pageDepth) {
		try {
			if (pageStartTimes == null) {
				pageStartTimes = new HashMap<>();
			}
			pageStartTimes.put(page, SystemClock.elapsedRealtime());

			ReportEvent report = new ReportEvent.Builder()
					.setType("page_create")
					.setTimestamp(System.currentTimeMillis() + "")
					.setPage(page)
					.setPageDepth(pageDepth)
					.build();
			DeviceInfoCollector.initAnalytics(appContext, report);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Before init there is no shared tracker, so one is created with whatever context is set and
	 * registered in DeviceUtils.tracker for init to reuse.
	 */
	public static void setCategory(String category) {
		try {
			if (DeviceUtils.tracker != null) {
				DeviceUtils.tracker.appCategory = category;
			} else {
				tracker = new ReportCore(appContext);
				tracker.appCategory = category;
				DeviceUtils.tracker = tracker;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onPageHide(String page, String pageDepth) {
		try {
			if (pageStartTimes == null) {
				pageStartTimes = new HashMap<>();
			}
			long start = 0;
			// A hide with no recorded start sends nothing, and removing the entry makes a second
			// hide for the same page a no-op. Example: a show at 10000 ms and a hide at 12500 ms
			// report duration "2500".
			if (pageStartTimes.get(page) == null) {
				return;
			} else {
				start = pageStartTimes.get(page);
				pageStartTimes.remove(page);
			}

			long end = SystemClock.elapsedRealtime();
			long duration = end - start;

			ReportEvent report = new ReportEvent.Builder()
					.setType("page_hide")
					.setTimestamp(System.currentTimeMillis() + "")
					.setPage(page)
					.setPageDepth(pageDepth)
					.setDuration(duration < 0 ? "0" : String.valueOf(duration))
					.build();
			DeviceInfoCollector.initAnalytics(appContext, report);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setUserId(String userId) {
		try {

			// If no tracker exists yet, the NullPointerException is caught and the id is not
			// stored.
			DeviceUtils.tracker.userId = userId;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onEvent(String category, Map<String, String> extras) {
		try {
			// The category argument becomes the event type, unlike onCustomEvent, which uses type
			// "custom" and puts the category in @_category.
			ReportEvent report = new ReportEvent.Builder()
					.setType(category)
					.setTimestamp(System.currentTimeMillis() + "")
					.setExtras(extras)
					.build();
			DeviceInfoCollector.initAnalytics(appContext, report);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onEventWithDuration(String category, String duration,
	                                       Map<String, String> extras) {
		try {
			ReportEvent report = new ReportEvent.Builder()
					.setType(category)
					.setTimestamp(System.currentTimeMillis() + "")
					.setDuration(duration)
					.setExtras(extras)
					.build();
			DeviceInfoCollector.initAnalytics(appContext, report);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onCustomEvent(String category, String action,
	                                 Map<String, String> extras) {
		try {
			ReportEvent report = new ReportEvent.Builder()
					.setType("custom")
					.setTimestamp(System.currentTimeMillis() + "")
					.setCategory(category)
					.setPageAction(action)
					.setExtras(extras)
					.build();
			DeviceInfoCollector.initAnalytics(appContext, report);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onFragmentResume(Activity activity, String className) {
		try {
			// Needs the lifecycle tracker created by init; before that, the call sends nothing.
			if (lifecycleTracker == null) {
				return;
			}
			String customName = lifecycleTracker.getCustomName(activity);
			// A custom activity name, when set, takes precedence over the default one.
			String activityName = (TextUtils.isEmpty(customName)
					? lifecycleTracker.getDefaultName(activity) : customName);

			// The fragment's page name comes from Config.pageAliases keyed by class name, falling
			// back to the class name passed through stripFragmentSuffix.
			String pageName = Config.pageAliases.get(className);
			if (TextUtils.isEmpty(pageName)) {
				pageName = stripFragmentSuffix(className);
			}

			ReportEvent report = new ReportEvent.Builder()
					.setType("page_show")
					.setTimestamp(System.currentTimeMillis() + "")
					.setPage(activityName)
					.setPageDepth(String.valueOf(lifecycleTracker.getActivityCount()))
					.setIsFragmentPage("1")
					.setFragmentPage(pageName)
					.setPageSeq(Config.pageSeq + "")
					.build();

			Log.e("InnoMainImpl", "Fragment resume" + report.toJson());
			DeviceInfoCollector.initAnalytics(appContext, report);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onFragmentPause(Activity activity, String className,
	                                   long duration) {
		try {
			if (lifecycleTracker == null) {
				return;
			}
			String customName = lifecycleTracker.getCustomName(activity);
			String activityName = (TextUtils.isEmpty(customName)
					? lifecycleTracker.getDefaultName(activity) : customName);

			String pageName = Config.pageAliases.get(className);
			if (TextUtils.isEmpty(pageName)) {
				pageName = stripFragmentSuffix(className);
			}

			// Unlike resume, the caller supplies the duration here; a negative value is reported
			// as "0".
			ReportEvent report = new ReportEvent.Builder()
					.setType("page_hide")
					.setTimestamp(System.currentTimeMillis() + "")
					.setPage(activityName)
					.setPageDepth(String.valueOf(lifecycleTracker.getActivityCount()))
					.setIsFragmentPage("1")
					.setFragmentPage(pageName)
					.setDuration(duration < 0 ? "0" : String.valueOf(duration))
					.build();

			Log.e("InnoMainImpl", "Fragment pause" + report.toJson());
			DeviceInfoCollector.initAnalytics(appContext, report);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every occurrence of "Fragment", not only a suffix, and removes "fragment" only when
	 * the capitalised form is absent, then trims; "HomeFragment" becomes "Home". A null name
	 * throws, is caught, and null is returned.
	 */
	private static String stripFragmentSuffix(String className) {
		try {
			if (className.contains("Fragment")) {
				className = className.replace("Fragment", "").trim();
			} else if (className.contains("fragment")) {
				className = className.replace("fragment", "").trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return className;
	}
}
