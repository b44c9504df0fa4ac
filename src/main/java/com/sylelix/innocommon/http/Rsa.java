/*
 * Frames request bodies for the native inno_report library. encrypt pads a string to whole 16-byte
 * blocks before encodeData, and decrypt runs decodeData, then strips the padding using the last
 * byte as its length. Both return null instead of throwing when anything fails.
 */
package com.sylelix.innocommon.http;

import java.util.Arrays;

public class Rsa {

    static {
        System.loadLibrary("inno_report");
    }

    public static byte[] encrypt(String content) {
        byte[] result = null;
        try {
            byte[] bytes = content.getBytes();
            // pad to a whole number of 16-byte blocks, each pad byte holding the pad length
            int padLength = 16 - bytes.length % 16;
            // Example: 5 bytes give padLength 11 and a 16-byte array whose last 11 bytes are 11;
            // exactly 16 bytes add a second block of sixteen 16s.
            byte[] padBytes = new byte[(bytes.length / 16 + 1) * 16];
            Arrays.fill(padBytes, (byte) padLength);
            System.arraycopy(bytes, 0, padBytes, 0, bytes.length);
            result = encodeData(padBytes, padBytes.length);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] decrypt(byte[] content) {
        byte[] result = null;
        try {
            byte[] bytes = decodeData(content, content.length);
            int padIndex = bytes[bytes.length - 1];
            // A last byte of 4 on 32 decoded bytes keeps the first 28.
            result = new byte[bytes.length - padIndex];
            for (int i = 0; i < result.length; i++) {
                result[i] = bytes[i];
                bytes[i] = 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    private static native byte[] encodeData(byte[] input, int length);

    private static native byte[] decodeData(byte[] input, int length);
}
