/*
 * Masks sensitive substrings in text using a list of regex rules, each with character replacements
 * applied to every match. The single instance starts a Timer on creation that fetches rules from
 * ReportConfig.fetchUrl at once and then periodically. A non-empty response replaces the in-memory
 * list and is saved as the FILTER_CONFIG preference. Until a fetch succeeds, getRules loads the
 * saved copy, or else the built-in defaultRulesJson, on first use. maskSensitive returns the
 * masked text together with the types of the rules that changed it.
 */
package com.ads.adapter;

import android.text.TextUtils;
import android.util.Pair;

import com.sylelix.innocommon.http.HttpRequest;
import com.sylelix.innocommon.http.RequestFactory;
import com.sylelix.innocommon.utils.AppUtils;
import com.sylelix.innocommon.utils.ReportConfig;
import com.sylelix.innocommon.utils.captcha.DebugLog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Description : 脱敏管理器<p>
 */
public class FilterManager {

	/**
	 * volatile so the double-checked getInstance never hands another thread a half-built instance.
	 */
	private static volatile FilterManager instance;

	/**
	 * Current rule list; null until getRules loads it or a fetch replaces it, and both writes
	 * happen while holding this object's lock.
	 */
	private ArrayList<FilterRule> rules;

	private Timer timer;

	private HttpRequest configClient;

	/**
	 * Fallback rules used when no FILTER_CONFIG is saved; each entry has a type tag, a filter
	 * regex and replacements that turn matched letters into "*" or digits into "#".
	 */
	private String defaultRulesJson = "[\n" +
			"    {\n" +
			"        \"type\":\"1\",\n" +
			"        \"filter\":\"[1-9]\\\\d{5}(18|19|([23]\\\\d))\\\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\\\d{3}[0-9Xx]\",\n" +
			"        \"replace\":[\n" +
			"            {\n" +
			"                \"from\":\"[A-Za-z]\",\n" +
			"                \"to\":\"*\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"from\":\"\\\\d\",\n" +
			"                \"to\":\"#\"\n" +
			"            }\n" +
			"        ]\n" +
			"    },\n" +
			"    {\n" +
			"        \"type\":\"2\",\n" +
			"        \"filter\":\"((https?|ftp|file)://)[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]\",\n" +
			"        \"replace\":[\n" +
			"            {\n" +
			"                \"from\":\"[A-Za-z]\",\n" +
			"                \"to\":\"*\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"from\":\"[0-9]\",\n" +
			"                \"to\":\"#\"\n" +
			"            }\n" +
			"        ]\n" +
			"    },\n" +
			"    {\n" +
			"        \"type\":\"3\",\n" +
			"        \"filter\":\"\\\\w+([-+.]\\\\w+)*@\\\\w+([-.]\\\\w+)*\\\\.\\\\w+([-.]\\\\w+)*\",\n" +
			"        \"replace\":[\n" +
			"            {\n" +
			"                \"from\":\"[A-Za-z]\",\n" +
			"                \"to\":\"*\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"from\":\"[0-9]\",\n" +
			"                \"to\":\"#\"\n" +
			"            }\n" +
			"        ]\n" +
			"    },\n" +
			"    {\n" +
			"        \"type\":\"4\",\n" +
			"        \"filter\":\"((\\\\d{3,4}-)|(\\\\(\\\\d{3,4}\\\\) *))\\\\d{3,8}\",\n" +
			"        \"replace\":[\n" +
			"            {\n" +
			"                \"from\":\"\\\\d\",\n" +
			"                \"to\":\"#\"\n" +
			"            }\n" +
			"        ]\n" +
			"    },\n" +
			"    {\n" +
			"        \"type\":\"5\",\n" +
			"        \"filter\":\"((.{1,10}?)[省市县区镇乡村弄号楼路道]){2,}\",\n" +
			"        \"replace\":[\n" +
			"            {\n" +
			"                \"from\":\"\\\\d\",\n" +
			"                \"to\":\"#\"\n" +
			"            }\n" +
			"        ]\n" +
			"    },\n" +
			"    {\n" +
			"        \"type\":\"8\",\n" +
			"        \"filter\":\"([0-9a-zA-Z]{0,}\\\\d[a-zA-Z][0-9a-zA-Z]{4,})|([0-9a-zA-Z]{1,}\\\\d[a-zA-Z][0-9a-zA-Z]{3,})|([0-9a-zA-Z]{2,}\\\\d[a-zA-Z][0-9a-zA-Z]{2,})|([0-9a-zA-Z]{3,}\\\\d[a-zA-Z][0-9a-zA-Z]{1,})|([0-9a-zA-Z]{4,}\\\\d[a-zA-Z][0-9a-zA-Z]{0,})|([0-9a-zA-Z]{0,}[a-zA-Z]\\\\d[0-9a-zA-Z]{4,})|([0-9a-zA-Z]{1,}[a-zA-Z]\\\\d[0-9a-zA-Z]{3,})|([0-9a-zA-Z]{2,}[a-zA-Z]\\\\d[0-9a-zA-Z]{2,})|([0-9a-zA-Z]{3,}[a-zA-Z]\\\\d[0-9a-zA-Z]{1,})|([0-9a-zA-Z]{4,}[a-zA-Z]\\\\d[0-9a-zA-Z]{0,})\",\n" +
			"        \"replace\":[\n" +
			"            {\n" +
			"                \"from\":\"[A-Za-z]\",\n" +
			"                \"to\":\"*\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"from\":\"\\\\d\",\n" +
			"                \"to\":\"#\"\n" +
			"            }\n" +
			"        ]\n" +
			"    }\n" +
			"]";

	private FilterManager() {
		scheduleRefresh();
	}

	private void scheduleRefresh() {
		try {
			if (timer == null) {
				timer = new Timer();
			}
			// Runs fetchRules immediately and then every getSessionTimeout() milliseconds; if
			// options are not yet set or the period is not positive, the call throws, the
			// Throwable is caught and no refresh is scheduled.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					fetchRules();
				}
			}, 0, ReportSdk.getOptions()
					.getSessionTimeout());
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void fetchRules() {
		try {
			// The request is built once and reused for every later periodic fetch.
			if (configClient == null) {
				configClient = RequestFactory.getInstance()
						.createRequest(ReportConfig.fetchUrl, "GET", "", null);
			}
			configClient.execute(new Callback2() {
				@Override
				public void onSuccess(Object result) {
					try {
						String rulesStr = (String) result;
						DebugLog.log("FilterManager", rulesStr);
						if (!TextUtils.isEmpty(rulesStr)) {
							// under getRules' lock, so a first load of the cached or built-in
							// rules running at the same time cannot overwrite the fetched ones
							synchronized (FilterManager.this) {
								rules = parseRules(rulesStr);
							}
							// Saved only after parsing, so the next process start picks up this
							// response through loadRules. A response that is not a JSON array
							// parses to an empty list, and maskSensitive then changes nothing.
							AppUtils.putPreference(ReportSdk.getContext(),
									"FILTER_CONFIG", rulesStr);
						}
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}

				@Override
				public void onFailure(Object result) {
				}

				@Override
				public void onComplete(Object result) {
				}
			});
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Builds FilterRule objects from a JSON array and never returns null. An entry missing "type"
	 * or "filter" throws to the outer catch, so the rules parsed before it are returned and the
	 * rest are lost. A bad "replace" list only leaves that rule without replacements set.
	 */
	private ArrayList<FilterRule> parseRules(String rulesStr) {
		ArrayList<FilterRule> result = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(rulesStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				FilterRule rule = new FilterRule();
				JSONObject item = (JSONObject) jsonArray.get(i);
				String type = item.getString("type");
				String filter = item.getString("filter");
				rule.setType(type);
				rule.setFilter(filter);
				try {
					ArrayList<FilterRule.Replacement> replacements = new ArrayList<>();
					JSONArray replace = item.getJSONArray("replace");
					for (int j = 0; j < replace.length(); j++) {
						FilterRule.Replacement replacement = new FilterRule.Replacement();
						JSONObject replaceItem = (JSONObject) replace.get(j);
						String from = replaceItem.getString("from");
						String to = replaceItem.getString("to");
						replacement.setFrom(from);
						replacement.setTo(to);
						replacements.add(replacement);
					}
					rule.setReplacements(replacements);
				} catch (Throwable t) {
					t.printStackTrace();
				}
				result.add(rule);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return result;
	}

	/**
	 * The unsynchronized check skips the lock once an instance exists; the second check inside
	 * stops two racing threads from both building one, which would start two timers.
	 */
	public static FilterManager getInstance() {
		if (instance == null) {
			synchronized (FilterManager.class) {
				if (instance == null) {
					instance = new FilterManager();
				}
			}
		}
		return instance;
	}

	public static FilterManager obtainInstance() {
		return getInstance();
	}

	/**
	 * Prefers the rules saved by the last successful fetch over the built-in defaults. Returns
	 * null only if reading the preference throws, and getRules then tries again on its next call.
	 */
	private ArrayList<FilterRule> loadRules() {
		ArrayList<FilterRule> result = null;
		try {
			String cacheStr = AppUtils.getPreference(ReportSdk.getContext(),
					"FILTER_CONFIG");
			if (!TextUtils.isEmpty(cacheStr)) {
				result = parseRules(cacheStr);
			} else {
				result = parseRules(defaultRulesJson);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return result;
	}

	/**
	 * Loads lazily on the first maskSensitive call, so masking works before the first fetch
	 * answers.
	 */
	private synchronized ArrayList<FilterRule> getRules() {
		if (rules == null) {
			rules = loadRules();
		}

		return rules;
	}

	/**
	 * Returns the masked text paired with the comma-joined types of the rules that changed it,
	 * e.g. "4" or "1,4". Empty text or an empty rule list gives the text unchanged and an empty
	 * type string. If a rule throws, for example on an invalid regex, the text masked so far and
	 * the types collected so far are returned.
	 */
	public Pair<String, String> maskSensitive(String text) {
		StringBuilder rules = null;
		try {
			ArrayList<FilterRule> rulesList = getRules();
			if (rulesList != null && rulesList.size() > 0) {
				if (TextUtils.isEmpty(text)) {
					return new Pair<>(text, "");
				} else {
					for (FilterRule rule : rulesList) {
						boolean needMask = false;
						String filterStr = rule.getFilter();
						if (TextUtils.isEmpty(filterStr)) {
							continue;
						}
						Pattern p = Pattern.compile(filterStr);
						// The matcher is bound to the text as it stood when this rule began, so
						// matches come from that snapshot while replacements go into the updated
						// text.
						Matcher m = p.matcher(text);
						while (m.find()) {
							ArrayList<FilterRule.Replacement> replacements
									= rule.getReplacements();
							String group = m.group();
							String replaceWith = group;
							if (replacements != null && replacements.size() > 0) {
								for (FilterRule.Replacement replacement : replacements) {
									if (!TextUtils.isEmpty(replacement.getFrom())) {
										// A "to" made only of digits is written as "*" instead.
										String to = (TextUtils.isDigitsOnly(replacement
												.getTo()) ? "*" : replacement.getTo());
										replaceWith = replaceWith.replaceAll(replacement
												.getFrom(), to);
									}
								}
							}
							if (!group.equals(replaceWith)) {
								// Replaces every occurrence of the matched literal in the whole
								// text, not only this match. Example: a rule mapping \d to "#"
								// that matches "0571-1234567" turns it into "####-#######".
								text = text.replace(group, replaceWith);
								needMask = true;
							}
						}
						if (needMask) {
							if (rules == null) {
								rules = new StringBuilder();
							} else {
								rules.append(",");
							}
							rules.append(rule.getType());
						}
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return new Pair<>(text, (rules == null ? "" : rules
				.toString()));
	}
}
