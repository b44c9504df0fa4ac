// Stand-in for Twitter Kit (twitter-core; not served here): the kit's logger, g() gives it and
// a(tag, message) writes an error line.
package com.twitter.sdk.android.core;

import android.util.Log;

public class l {
    private static final l LOGGER = new l();

    public static l g() {
        return LOGGER;
    }

    public void a(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
