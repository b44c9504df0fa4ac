/*
 * Offer entry with no extra data that reports the type "FB_web_Offer".
 */
package com.ads.adapter;

public class WebOffer extends OfferBase {


    @Override
    public String getType() {
        return "FB_web_Offer";
    }
}
