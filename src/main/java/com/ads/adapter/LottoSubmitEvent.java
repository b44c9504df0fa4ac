package com.ads.adapter;

/**
 * Posted after the picked numbers of a ticket were submitted.
 */
public class LottoSubmitEvent {
    public final boolean success;

    public LottoSubmitEvent(boolean success) {
        this.success = success;
    }
}
