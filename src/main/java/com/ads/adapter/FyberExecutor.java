package com.ads.adapter;

import android.os.Process;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The Executor that the SDK uses
 */
public final class FyberExecutor extends ThreadPoolExecutor {

    /**
     * The number of available processors for the device
     */
    private static final int CPU_COUNT = Runtime.getRuntime()
            .availableProcessors();

    /**
     * The pool size for the Executor
     */
    private static final int POOL_SIZE = (CPU_COUNT * 2) + 1;

    /**
     * Static factory that creates a thread with priority lower than the normal one
     */
    static final class PriorityThreadFactory implements ThreadFactory {

        /**
         * {@inheritDoc}
         */
        @Override
        public final Thread newThread(final Runnable runnable) {
            return new PriorityThread(runnable);
        }
    }

    /**
     * Thread that runs with priority lower than the normal one
     */
    private static final class PriorityThread extends Thread {

        /**
         * Constructor
         *
         * @param runnable {@link Runnable} to be executed
         */
        public PriorityThread(final Runnable runnable) {
            super(runnable);
            setName("FyberExecutorThread");
        }

        /**
         * Override of the run in a Thread to prioritize the thread. {@inheritDoc}
         */
        @Override
        public final void run() {
            // Priority is set inside run because Process.setThreadPriority acts on the calling
            // thread. Doing it in the constructor would change the creating thread instead.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }

    /**
     * Constructor for the Fyber Executor
     */
    public FyberExecutor() {
        // Fixed pool of CPU*2+1 threads, so 4 cores give 9. The queue is unbounded, so extra tasks
        // wait instead of being rejected. The keep-alive of 0 has no effect because max equals
        // core.
        super(POOL_SIZE, POOL_SIZE, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new PriorityThreadFactory());
    }
}
