/*
 * Holds one analytics event, filled through Builder plus seq and sessionId set afterwards, and
 * turns it into a JSON object with "@_"-prefixed keys. toJson also adds the current and previous
 * page names from Config and merges caller extras. In debug mode it logs the result and shows
 * custom events as a toast.
 */
package com.ads.adapter;

import android.text.TextUtils;
import android.widget.Toast;

import com.sylelix.innocommon.utils.MainThreadExecutor;
import com.sylelix.innocommon.utils.captcha.DebugLog;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ReportEvent {

	private String type;

	private String timestamp;

	private String page;

	private String pageDepth;

	private String pageSeq;

	private String duration;

	private String category;

	private String seq;

	private String sessionId;

	private Map<String, String> extras;

	private String pageAction;

	private String fragmentName;

	private String isFragmentPage;

	private String fragmentPage;

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(type)) {
				jsonObject.put("@_type", type);
			}
			if (!TextUtils.isEmpty(timestamp)) {
				jsonObject.put("@_ts", timestamp);
			}
			if (!TextUtils.isEmpty(page)) {
				jsonObject.put("@_page", page);
			}
			if (!TextUtils.isEmpty(pageDepth)) {
				jsonObject.put("@_page_depth", pageDepth);
			}
			if (!TextUtils.isEmpty(pageSeq)) {
				jsonObject.put("@_page_seq", pageSeq);
			}
			if (!TextUtils.isEmpty(duration)) {
				jsonObject.put("@_duration", duration);
			}
			if (!TextUtils.isEmpty(category)) {
				jsonObject.put("@_category", category);
			}
			if (!TextUtils.isEmpty(pageAction)) {
				jsonObject.put("@_page_action", pageAction);
			}
			if (!TextUtils.isEmpty(isFragmentPage)) {
				jsonObject.put("@_is_fragment_page", isFragmentPage);
			}
			if (!TextUtils.isEmpty(fragmentPage)) {
				jsonObject.put("@_fragment_page", fragmentPage);
			}
			// Show and hide events skip the shared Config.pageName; every other type gets it, as
			// an empty string when unset.
			if (!"page_show".equals(type)
					&& !"page_hide".equals(type)) {
				if (!TextUtils.isEmpty(Config.pageName)) {
					jsonObject.put("@_page_name", Config.pageName);
				} else {
					jsonObject.put("@_page_name", "");
				}
			}
			// Hide events omit the previous page; all other types carry Config.prePage or "".
			if (!"page_hide".equals(type)) {
				if (!TextUtils.isEmpty(Config.prePage)) {
					jsonObject.put("@_pre_page", Config.prePage);
				} else {
					jsonObject.put("@_pre_page", "");
				}
			}
			// With org.json, putting a null value removes the key, so an unset seq or session id
			// is left out.
			jsonObject.put("@_seq", seq);
			jsonObject.put("@_session_id", sessionId);
			if (null != extras && extras.size() > 0) {
				boolean add = true;
				// custom events must not override reserved "@_" keys
				if ("custom".equals(type)) {
					Iterator<String> it = extras.keySet().iterator();
					while (it.hasNext()) {
						String key = it.next();
						if (key.startsWith("@_")) {
							add = false;
							break;
						}
					}
				}
				// For custom events, a single "@_" key discards all extras, not just that key. For
				// other types, extras are added last and can overwrite any key set above.
				if (add) {
					for (String key : extras.keySet()) {
						jsonObject.put(key, extras.get(key));
					}
				}
			}
			String content = jsonObject.toString();
			// get throws when no type was set; that skips the toast and the log but still returns
			// the object built so far.
			if ("custom".equals(jsonObject.get("@_type"))) {
				if (Config.debugEnabled) {
					showToast(content);
				}
			}
			if (Config.debugEnabled) {
				DebugLog.log("inno_report", content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	private void showToast(String content) {
		// Toasts must be shown from the main thread, so the call is posted through
		// MainThreadExecutor.
		MainThreadExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ReportSdk.getContext(), content,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Collects fields for the ReportEvent constructor; each setter returns the same Builder so
	 * calls chain.
	 */
	public static class Builder {

		private String type;

		private String timestamp;

		private String page;

		private String pageDepth;

		private String pageSeq;

		private String duration;

		private String category;

		private Map<String, String> extras;

		private String pageAction;

		private String isFragmentPage;

		private String fragmentName;

		private String fragmentPage;

		public Builder setType(String type) {
			this.type = type;
			return this;
		}

		public Builder setTimestamp(String timestamp) {
			this.timestamp = timestamp;
			return this;
		}

		public Builder setPage(String page) {
			this.page = page;
			return this;
		}

		public Builder setPageDepth(String pageDepth) {
			this.pageDepth = pageDepth;
			return this;
		}

		public Builder setPageSeq(String pageSeq) {
			this.pageSeq = pageSeq;
			return this;
		}

		public Builder setDuration(String duration) {
			this.duration = duration;
			return this;
		}

		public Builder setCategory(String category) {
			this.category = category;
			return this;
		}

		public Builder setExtras(Map<String, String> extras) {
			this.extras = extras;
			return this;
		}

		public Builder setPageAction(String pageAction) {
			this.pageAction = pageAction;
			return this;
		}

		public Builder setIsFragmentPage(String isFragmentPage) {
			this.isFragmentPage = isFragmentPage;
			return this;
		}

		public Builder setFragmentPage(String fragmentPage) {
			this.fragmentPage = fragmentPage;
			return this;
		}

		public ReportEvent build() {
			return new ReportEvent(this);
		}

	}

	public ReportEvent() {

	}

	public ReportEvent(Builder builder) {
		type = builder.type;
		timestamp = builder.timestamp;
		page = builder.page;
		pageDepth = builder.pageDepth;
		pageSeq = builder.pageSeq;
		duration = builder.duration;
		category = builder.category;
		extras = builder.extras;
		pageAction = builder.pageAction;
		fragmentName = builder.fragmentName;
		isFragmentPage = builder.isFragmentPage;
		fragmentPage = builder.fragmentPage;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getFragmentName() {
		return fragmentName;
	}

	public String getType() {
		return type;
	}
}
