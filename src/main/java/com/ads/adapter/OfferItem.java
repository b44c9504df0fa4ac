/*
 * Offer entry that carries a FyberOffer object assigned through its setter and always reports the
 * type string "FB_Offer".
 */
package com.ads.adapter;

import com.zentafen.winner.adlibrary.internal.offerwall.FyberOffer;

public class OfferItem extends OfferBase {

    private FyberOffer offer;

    public FyberOffer getOffer() {
        return offer;
    }

    public void setOffer(FyberOffer offer) {
        this.offer = offer;
    }

    @Override
    public String getType() {
        return "FB_Offer";
    }
}
