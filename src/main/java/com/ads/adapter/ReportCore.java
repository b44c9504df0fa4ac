package com.ads.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.sylelix.innocommon.utils.AppUtils;
import com.sylelix.innocommon.utils.DeviceUtils;

/**
 * The report session of the app. ReportSdk sets channelName, appCategory and userId; start(cid)
 * publishes this session as DeviceUtils.deviceInfo, whose cid, channel, open id and user id go
 * with every report.
 */
public class ReportCore extends DeviceUtils.Info {

	public String channelName;

	public String appCategory;

	private Context context;

	public ReportCore(Context context) {
		this.context = context != null ? context.getApplicationContext() : null;
	}

	/**
	 * cid identifies the app to the report server (ReportSdk refuses to start without it).
	 */
	public void start(String cid) {
		this.cid = cid;
		this.channel = channelName;
		this.openId = loadOpenId();
		DeviceUtils.deviceInfo = this;
	}

	/**
	 * An anonymous id of this install, made once and kept in the SDK's preferences.
	 */
	private String loadOpenId() {
		String id = AppUtils.getPreference(context, "@_openid");
		if (TextUtils.isEmpty(id)) {
			id = AppUtils.randomString(32);
			AppUtils.putPreference(context, "@_openid", id);
		}
		return id;
	}
}
