// Robolectric shadow standing in for android-gif-drawable's native GIF decoder (its .so loads on no
// JVM here). Every GIF opens as 16x16 with 2 frames of 20 ms; nothing is decoded or drawn, but frames
// and loops advance as the decoder would, so the drawable's loop count and completion listeners work.
package com.zentafen.winner.shadows;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each open method here ignores its source and hands out the next counter value from 1 as a
 * handle, unlike the library, which opens and decodes the given file, stream or buffer. Calls on a
 * freed or unknown handle act on a fresh, unstored state, so a loop count set there is lost. With
 * loop count 2, renderFrame shows frames 0, 1, 0, 1, then returns -1.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    private static final int SIZE = 16;
    private static final int FRAMES = 2;
    private static final int FRAME_MS = 20;
    private static final AtomicLong NEXT_PTR = new AtomicLong(1);
    private static final Map<Long, State> STATES = new ConcurrentHashMap<>();

    private static final class State {
        int frame = -1;
        int loop;
        int loopCount;
        boolean completed;
    }

    private static long open() {
        long ptr = NEXT_PTR.getAndIncrement();
        STATES.put(ptr, new State());
        return ptr;
    }

    private static State state(long ptr) {
        State s = STATES.get(ptr);
        return s != null ? s : new State();
    }

    @Implementation
    protected static long openNativeFileDescriptor(int fd, long offset) {
        return open();
    }

    @Implementation
    protected static long openByteArray(byte[] bytes) {
        return open();
    }

    @Implementation
    protected static long openDirectByteBuffer(ByteBuffer buffer) {
        return open();
    }

    @Implementation
    protected static long openStream(InputStream stream) {
        return open();
    }

    @Implementation
    protected static long openFile(String path) {
        return open();
    }

    @Implementation
    protected static void free(long ptr) {
        STATES.remove(ptr);
    }

    @Implementation
    protected static int getWidth(long ptr) {
        return SIZE;
    }

    @Implementation
    protected static int getHeight(long ptr) {
        return SIZE;
    }

    @Implementation
    protected static int getNumberOfFrames(long ptr) {
        return FRAMES;
    }

    @Implementation
    protected static int getDuration(long ptr) {
        return FRAMES * FRAME_MS;
    }

    @Implementation
    protected static int getFrameDuration(long ptr, int index) {
        return FRAME_MS;
    }

    /** Moves to the next frame; -1 once the last frame of the last loop has been shown. */
    @Implementation
    protected static long renderFrame(long ptr, Bitmap frameBuffer) {
        State s = state(ptr);
        synchronized (s) {
            if (s.completed) {
                return -1;
            }
            if (s.frame == FRAMES - 1) {
                if (s.loopCount != 0 && s.loop + 1 >= s.loopCount) {
                    s.completed = true;
                    return -1;
                }
                s.loop++;
                s.frame = 0;
            } else {
                s.frame++;
            }
            return FRAME_MS;
        }
    }

    @Implementation
    protected static int getCurrentFrameIndex(long ptr) {
        return Math.max(state(ptr).frame, 0);
    }

    @Implementation
    protected static int getCurrentLoop(long ptr) {
        return state(ptr).loop;
    }

    @Implementation
    protected static int getLoopCount(long ptr) {
        return state(ptr).loopCount;
    }

    @Implementation
    protected static void setLoopCount(long ptr, char loopCount) {
        state(ptr).loopCount = loopCount;
    }

    @Implementation
    protected static boolean isAnimationCompleted(long ptr) {
        return state(ptr).completed;
    }

    @Implementation
    protected static boolean reset(long ptr) {
        State s = state(ptr);
        synchronized (s) {
            s.frame = -1;
            s.loop = 0;
            s.completed = false;
        }
        return true;
    }
}
