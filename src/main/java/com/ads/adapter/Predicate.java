package com.ads.adapter;

/**
 * Maps an item to a result, for example to Boolean when used as a match test.
 */
public interface Predicate<T, R> {
    R apply(T t) throws Exception;
}
