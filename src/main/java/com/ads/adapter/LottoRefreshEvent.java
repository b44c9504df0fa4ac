package com.ads.adapter;

/**
 * Posted by the lotto countdown: false on each tick (refresh the countdown text), true when the
 * draw time is reached (reload the list and the result). A finished countdown counts as a
 * successful refresh with no particular card, so cardId stays 0.
 */
public class LottoRefreshEvent {
    public final boolean finished;
    public final boolean success;
    public int cardId;

    public LottoRefreshEvent(boolean finished) {
        this.finished = finished;
        this.success = finished;
    }
}
