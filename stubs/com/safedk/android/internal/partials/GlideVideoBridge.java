// Stand-in for SafeDK's MediaPlayer bridge (not served by any registry here): each call passes
// straight through to the MediaPlayer call it wraps.
package com.safedk.android.internal.partials;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

public class GlideVideoBridge {
    public static void MediaPlayerStart(MediaPlayer player) {
        player.start();
    }

    public static void MediaPlayerSetDataSource(MediaPlayer player, FileDescriptor fd, long offset, long length) throws IOException {
        player.setDataSource(fd, offset, length);
    }
}
