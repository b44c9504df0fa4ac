package com.ads.adapter;

import android.os.Bundle;

/**
 * EventBus event with a type code and its extras, e.g. 1003 with the used card under "card", so
 * the home list drops that card.
 */
public class NotifyEvent {
    private final int type;
    private final Bundle bundle;

    public NotifyEvent(int type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }

    public int getType() {
        return type;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
