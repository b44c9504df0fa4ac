/*
 * Holds offer display fields behind read-only getters, with count starting at 0 and enabled at
 * true. Subclasses override getType to report their offer kind.
 */
package com.ads.adapter;

abstract public class OfferBase {

    private String title;
    private String description;
    private int reward;
    private int count = 0;
    private String type;
    private boolean enabled = true;

    public String getType() {
        return this.type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getReward() {
        return reward;
    }
}
