/*
 * Holds a list of gift card items, each with an id, amount, end_time and card_code.
 */
package com.zentafen.winner.common.bean;

import java.util.List;

public class GiftCard {
	public List<GiftCardItem> list;

	public static class GiftCardItem {
		public int id;
		public int amount;
		public long end_time;
		public String card_code;
	}
}
