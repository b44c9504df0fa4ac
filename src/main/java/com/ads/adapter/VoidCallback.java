/*
 * Callback that takes no arguments and returns no result.
 */
package com.ads.adapter;

public interface VoidCallback {
    void invoke();
}
