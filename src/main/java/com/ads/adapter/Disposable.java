package com.ads.adapter;

/**
 * Handle to a scheduled task. dispose cancels it; isDisposed tells whether it is cancelled or, for
 * a one-shot task, already done.
 */
public interface Disposable {
    void dispose();

    boolean isDisposed();
}
