/*
 * Turns a byte array into lowercase hexadecimal text, two characters per byte, and passes null
 * through as null.
 */
package com.ads.adapter;

public class HexUtils {

   public static String bytesToHex(byte[] bytes) {
      if (bytes == null) {
         return null;
      } else {
         char[] alphabet = "0123456789abcdef".toCharArray();
         char[] hexChars = new char[bytes.length * 2];
         int v = 0;

         for (int j = 0; j < bytes.length; j++) {
            // Masking with 255 keeps negative bytes in 0..255, so -1 becomes 255 and is written as
            // ff.
            v = bytes[j] & 255;
            hexChars[j * 2] = alphabet[v >>> 4];
            hexChars[j * 2 + 1] = alphabet[v & 15];
         }

         return new String(hexChars);
      }
   }
}
