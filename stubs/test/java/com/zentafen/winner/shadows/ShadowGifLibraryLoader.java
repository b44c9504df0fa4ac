// Robolectric shadow standing in for android-gif-drawable's native library loading: its .so is an
// Android binary no JVM here can load, so loadLibrary does nothing.
package com.zentafen.winner.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "pl.droidsonroids.gif.LibraryLoader", isInAndroidSdk = false)
public class ShadowGifLibraryLoader {
    @Implementation
    protected static void loadLibrary() {
    }
}
