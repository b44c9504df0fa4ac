// Robolectric shadow standing in for the native inno_report library behind
// com.sylelix.innocommon.http.Rsa (its .so loads on no machine here). Loading it does nothing, and
// encodeData/decodeData leave the bytes as they are: Rsa's own padding is all that changes them.
package com.zentafen.winner.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

@Implements(className = "com.sylelix.innocommon.http.Rsa", isInAndroidSdk = false)
public class ShadowRsa {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static byte[] encodeData(byte[] input, int length) {
        return Arrays.copyOf(input, length);
    }

    @Implementation
    protected static byte[] decodeData(byte[] input, int length) {
        return Arrays.copyOf(input, length);
    }
}
