package com.ads.adapter;

/**
 * A daily mission step was made; the lotto list counts it on its next resume.
 */
public class MissionProgressEvent {
    public final boolean success;

    public MissionProgressEvent(boolean success) {
        this.success = success;
    }
}
