/*
 * Keeps two small persisted values: a comma-joined log of battery strings in preferences, and a
 * counter in storage that nextCounter hands out and advances by one per call.
 */
package com.ads.adapter;

import android.content.Context;

import com.sylelix.innocommon.utils.AppUtils;
import com.sylelix.innocommon.utils.ExternalFiles;

public class CounterStore {
	private static String cache = "";
	private static final String BATTERY_KEY = "commoninnoBattery";

	public static void saveBatteryInfo(String s) {
		try {
			String battery = getBatteryInfo();
			if (battery != null && !battery.equals("")) {
				// Once the stored text passes 10240 characters, the new entry is dropped silently,
				// so the preference stops growing.
				if (battery.length() > 10240) {
					return;
				}
				battery = battery + "," + s;
			} else {
				battery = s;
			}
			AppUtils.putPreference(
					ReportSdk.getContext(), BATTERY_KEY, battery);
		} catch (Exception e) {
			AppUtils.handleException(e);
		}
	}

	public static String getBatteryInfo() {
		try {
			return AppUtils.getPreference(ReportSdk.getContext(), BATTERY_KEY);
		} catch (Exception e) {
			AppUtils.handleException(e);
		}
		return "";
	}

	public static String nextCounter(Context context) {
		long l = 1;
		try {
			String[] key = {"commonaxacountc","commonaacoutc","commonwcoutc"};
			String stored = ExternalFiles.loadFromStorage
					(context, key);
			if (stored != null && !stored.equals("")) {
				try {
					l = Long.parseLong(stored);
				} catch (Exception e) {
					AppUtils.handleException(e);
					l = 1;
				}
			} else {
				l = 1;
			}

			// Saves the next value and returns the current one: stored "5" returns "5" and saves
			// "6", while missing or unparsable data returns "1" and saves "2". A failed save still
			// returns l.
			ExternalFiles.saveToStorage(context, key, (l + 1) + "");
		} catch (Exception e) {
			AppUtils.handleException(e);
		}

		return (l + "");
	}

}
