package com.ads.adapter;

/**
 * Callback that receives one value, such as a request result or an error.
 */
public interface Consumer<T> {
    void accept(T t) throws Exception;
}
