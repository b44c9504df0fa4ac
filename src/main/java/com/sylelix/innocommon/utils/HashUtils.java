/*
 * Reduces text to a fixed 32-character MD5 hex string.
 */
package com.sylelix.innocommon.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * MD5 of the UTF-8 text as 32 upper-case hex characters.
     */
    public static String hash(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null text throws NullPointerException here.
            byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps a negative byte to 0..255 and %02X pads it, so -1 becomes "FF" and
                // 10 becomes "0A".
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
