package com.ads.adapter;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Delays, repeats and UI-thread posts on a main-looper Handler, plus background work on a shared
 * pool. Every timed call returns a Disposable that cancels it.
 */
public class Scheduler {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Runs once after delay ms; the handle counts as disposed once it has run.
     */
    public static Disposable runDelayed(Runnable runnable, long delay) {
        return new Task(runnable, -1).start(delay);
    }

    /**
     * Runs every period ms, the first time one period from now, until disposed.
     */
    public static Disposable schedule(Runnable runnable, long period) {
        return schedule(runnable, period, period);
    }

    /**
     * Runs after delay ms, then every period ms, until disposed.
     */
    public static Disposable schedule(Runnable runnable, long delay, long period) {
        return new Task(runnable, period).start(delay);
    }

    public static Disposable interval(Runnable runnable, long period) {
        return schedule(runnable, period);
    }

    public static Disposable schedulePeriodic(Runnable runnable, long period) {
        return schedule(runnable, period);
    }

    /**
     * Always posted, so the runnable runs after the caller returns, even on the main thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runOnUi(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    private static final class Task implements Runnable, Disposable {
        private final Runnable runnable;
        // A negative period means the task runs once.
        private final long period;
        private volatile boolean disposed;

        Task(Runnable runnable, long period) {
            this.runnable = runnable;
            this.period = period;
        }

        Task start(long delay) {
            mainHandler.postDelayed(this, Math.max(delay, 0));
            return this;
        }

        @Override
        public void run() {
            if (disposed) {
                return;
            }
            if (period < 0) {
                disposed = true;
            }
            runnable.run();
            // The next run is queued after this one, so a dispose from inside the runnable stops it.
            if (!disposed) {
                mainHandler.postDelayed(this, period);
            }
        }

        @Override
        public void dispose() {
            disposed = true;
            mainHandler.removeCallbacks(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
