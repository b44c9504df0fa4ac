package com.ads.adapter;

/**
 * Test that decides whether an item is kept.
 */
public interface CardFilter<T> {
    boolean test(T t) throws Exception;
}
