package com.ads.adapter;

/**
 * Callback with no arguments. The type parameter names what the caller expects back; invoke itself
 * returns nothing.
 */
public interface Callback0<T> {
    void invoke();
}
