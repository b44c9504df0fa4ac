// Stand-in for SafeDK's file bridge (not served by any registry here): passes straight through to
// the FileOutputStream constructor it wraps.
package com.safedk.android.internal.partials;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class GlideFilesBridge {
    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        return new FileOutputStream(file);
    }
}
