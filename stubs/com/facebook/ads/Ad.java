// Stand-in for the Facebook Audience Network SDK (an ad): no real ad is shown.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();

    boolean isAdInvalidated();

    String getPlacementId();
}
