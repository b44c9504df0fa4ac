package com.ads.adapter;

/**
 * Turns an object into text for storage and back.
 */
public interface ObjectSerializer {
    String serialize(Object object);

    Object deserialize(String objectStr);
}
