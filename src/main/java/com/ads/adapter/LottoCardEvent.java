package com.ads.adapter;

/**
 * Posted when a card's result has been seen. It is a LottoFreshListEvent, so the lotto list
 * reloads and locks that card again.
 */
public class LottoCardEvent extends LottoFreshListEvent {

    public LottoCardEvent(boolean success, int cardId) {
        super(success, cardId);
    }
}
