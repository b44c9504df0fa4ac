// Stand-in for the native inno secure library (com.sylelix.innosecure; its .so loads on no machine
// here): secureSo leaves the bytes as they are, the UTF-8 bytes of the parameters, unencoded.
package com.sylelix.innosecure;

import android.content.Context;

import java.nio.charset.StandardCharsets;

public class InnoSecureUtils {
    public static byte[] secureSo(Context context, String params, String packageName) {
        return params == null ? new byte[0] : params.getBytes(StandardCharsets.UTF_8);
    }
}
