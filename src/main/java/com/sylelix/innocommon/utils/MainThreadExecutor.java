/*
 * A single shared executor that queues Runnables on the main looper, so any thread can hand UI
 * work back.
 */
package com.sylelix.innocommon.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the main thread, in the order given.
 */
public class MainThreadExecutor implements Executor {
    private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {
    }

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        // This returns at once; the task runs later, even when called on the main thread.
        handler.post(command);
    }
}
