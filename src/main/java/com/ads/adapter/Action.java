package com.ads.adapter;

/**
 * Callback with no arguments, run when a request has finished.
 */
public interface Action {
    void run() throws Exception;
}
