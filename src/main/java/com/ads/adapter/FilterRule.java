package com.ads.adapter;

import java.util.ArrayList;

/**
 * One desensitisation rule: text matching filter is rewritten by the replacements in order, and
 * type is reported as the rule that masked it.
 */
public class FilterRule {

	private String type;

	private String filter;

	private ArrayList<Replacement> replacements;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public ArrayList<Replacement> getReplacements() {
		return replacements;
	}

	public void setReplacements(ArrayList<Replacement> replacements) {
		this.replacements = replacements;
	}

	/**
	 * Every match of the regex from, inside the filtered text, becomes to.
	 */
	public static class Replacement {

		private String from;

		private String to;

		public String getFrom() {
			return from;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		public String getTo() {
			return to;
		}

		public void setTo(String to) {
			this.to = to;
		}
	}
}
