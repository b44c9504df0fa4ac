/*
 * Loads a named file from the application's packaged assets and returns its contents as a String.
 * readAsset opens the asset through the global application's asset manager, and readStream drains
 * it into a byte array and closes it. The bytes are then decoded with the platform default
 * charset, or with a named charset when one is given. Failures are printed rather than thrown:
 * they return null when the asset can't be opened or read, and an empty string when the charset
 * name is not supported.
 */
package com.zentafen.winner.common.utils;

import com.zentafen.winner.common.AppGlobals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class AssetReader {

    /**
     * Passes a null encoding, which counts as blank, so the platform default charset is used.
     */
    static public String readAsset(String name)
    {
        return readAsset(name, null);
    }

    /**
     * A blank encoding such as "  " falls back to the default charset rather than failing the
     * lookup.
     */
    static public String readAsset(String name, String encode)
    {
        InputStream asset = null;
        try {
            asset = AppGlobals.getApplication().getAssets().open(name);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        byte[] bytes = readStream(asset);
        if (bytes == null)
            return null;

        if (isBlank(encode)) {
            return new String(bytes);
        }

        try {
            return new String(bytes, encode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only after UnsupportedEncodingException, which lets callers tell a bad charset
        // name ("") from an unreadable asset (null).
        return "";
    }

    /**
     * True for null, empty or all-whitespace input; for example " \t" is blank and " a" is not.
     */
    static private boolean isBlank(String charSequence)
    {
        if (charSequence == null) {
            return true;
        }

        int len = charSequence.length();
        if (len == 0) {
            return true;
        }

        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(charSequence.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies 8192-byte chunks until read returns -1; an empty stream gives an empty array, and a
     * read error gives null.
     */
    static private byte[] readStream(InputStream inStream)
    {
        if (inStream == null)
            return null;

        ByteArrayOutputStream outStream = null;
        try {
            outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len = 0;

            while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
                outStream.write(buffer, 0, len);
            }

            return outStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally means the input stream is closed whether the copy succeeds or
            // throws, so callers must not reuse it.
            try {
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (outStream != null)
                    outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
