/*
 * Holds a database row id together with the event JSON text stored in that row, as read by
 * queryPendingEvents.
 */
package com.ads.adapter;

public class EventRecord {
    private long id;
    private String text;

    public EventRecord(long id, String text) {
        this.id = id;
        this.text = text;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
