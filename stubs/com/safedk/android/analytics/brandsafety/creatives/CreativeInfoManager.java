// Stand-in for SafeDK's creative tracker (not served by any registry here). SafeDK only records that
// the player finished; the caller handles completion itself, so nothing is done here.
package com.safedk.android.analytics.brandsafety.creatives;

import android.media.MediaPlayer;

public class CreativeInfoManager {
    public static void onVideoCompleted(String sdkPackage, MediaPlayer player) {
    }
}
