/*
 * Hashes a string's UTF-8 bytes with SHA-1 and returns 40 lowercase hex characters, or an empty
 * string after printing the stack trace if the runtime lacks SHA-1.
 */
package com.ads.adapter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {

    public static String sha1(String text) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-1");

            byte[] textBytes = text.getBytes(StandardCharsets.UTF_8);
            md.update(textBytes, 0, textBytes.length);
            byte[] sha1hash = md.digest();
            return toHex(sha1hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String toHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte aByte : data) {
            // two lowercase hex digits per byte, high nibble first
            int halfbyte = (aByte >>> 4) & 0x0F;
            int two_halfs = 0;
            // Runs exactly twice, emitting 'a' then 'b' for 0xAB.
            do {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = aByte & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }
}
