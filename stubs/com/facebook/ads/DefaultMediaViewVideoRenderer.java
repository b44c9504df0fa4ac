// Stand-in for the Facebook Audience Network SDK (video renderer): no video plays, so position and
// duration are 0.
package com.facebook.ads;

import android.content.Context;

public class DefaultMediaViewVideoRenderer {
    public DefaultMediaViewVideoRenderer(Context context) {
    }

    public int getCurrentTimeMs() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }
}
