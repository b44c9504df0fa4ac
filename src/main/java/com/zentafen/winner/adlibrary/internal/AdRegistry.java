/*
 * Provides a process-wide, string-keyed map for handing objects between components; for example,
 * FyberOfferActivity looks up an offer by its "adid" extra. It is a plain HashMap with no
 * synchronization, and get returns null for an absent key.
 */
package com.zentafen.winner.adlibrary.internal;

import java.util.HashMap;

public class AdRegistry {
    public static AdRegistry getInstance() {
        return RegistryHolder.INSTANCE;
    }

    public void put(String key, Object value) {
        objects.put(key, value);
    }

    public Object get(String key) {
        return objects.get(key);
    }

    public void remove(String key) {
        objects.remove(key);
    }

    private static class RegistryHolder {
        private static AdRegistry INSTANCE = new AdRegistry();
    }

    private AdRegistry() {

    }

    private HashMap<String, Object> objects = new HashMap<>();
}
