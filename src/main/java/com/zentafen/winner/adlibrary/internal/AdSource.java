/*
 * Pairs an ad source name with an integer priority, both public and mutable.
 */
package com.zentafen.winner.adlibrary.internal;

public class AdSource {
    public AdSource(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    public String name;
    public int priority;
}
