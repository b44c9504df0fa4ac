/*
 * Process-wide mutable settings held in static fields; ReportEvent.toJson reads pageName, prePage
 * and debugEnabled, and ReportSdk's fragment events look up display names in pageAliases.
 */
package com.ads.adapter;

import java.util.HashMap;
import java.util.Map;

public class Config {
	public static String sdkVersion = "2.0.6";

	public static String prePage;

	public static String pageName;

	public static String appId;

	public static int pageSeq;

	public static boolean debugEnabled;

	public static long startTime;

	public static long endTime;

	public static Map<String, String> extraParams;

	public static HashMap<String, String> pageNameMap = new HashMap<>();

	public static HashMap<String, String> pageAliases = new HashMap<>();

	public static HashMap<String, Long> pageStartTimes = new HashMap<>();
}
