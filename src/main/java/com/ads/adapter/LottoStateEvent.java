package com.ads.adapter;

/**
 * Posted by the mega countdown: false on each tick, true when it ends.
 */
public class LottoStateEvent {
    public final boolean finished;

    public LottoStateEvent(boolean finished) {
        this.finished = finished;
    }
}
