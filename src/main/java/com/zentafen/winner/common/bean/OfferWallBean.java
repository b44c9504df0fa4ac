package com.zentafen.winner.common.bean;

/**
 * An offer wall reward: platform_id 1 Fyber, 2 ironSource, otherwise Tapjoy; amount in coins.
 */
public class OfferWallBean {
    public int platform_id;
    public String transaction_id;
    public long amount;
}
