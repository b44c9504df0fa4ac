package com.ads.adapter;

/**
 * Asks the lotto list to reload. With success the ad unlock of the card with cardId is reset
 * first; without it the list only redraws.
 */
public class LottoFreshListEvent {
    public final boolean success;
    public final int cardId;

    public LottoFreshListEvent(boolean success, int cardId) {
        this.success = success;
        this.cardId = cardId;
    }
}
