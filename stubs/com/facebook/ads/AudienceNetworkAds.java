// Stand-in for the Facebook Audience Network SDK (initialisation): there is nothing to set up, so it always succeeds.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
