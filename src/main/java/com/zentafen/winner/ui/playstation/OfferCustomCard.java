/*
 * Home card data whose card type is always the fixed value 10.
 */
package com.zentafen.winner.ui.playstation;

import com.zentafen.winner.common.bean.HomeDataBean;

public class OfferCustomCard extends HomeDataBean.CardDataBean {
	@Override
	public int getCard_type() {
		return 10;
	}
}
