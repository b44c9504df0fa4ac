package com.ads.adapter;

/**
 * Closes the five-number pick screen when shouldFinish is set.
 */
public class FinishLottoEvent {
    public final boolean shouldFinish;

    public FinishLottoEvent(boolean shouldFinish) {
        this.shouldFinish = shouldFinish;
    }
}
