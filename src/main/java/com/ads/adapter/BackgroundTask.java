package com.ads.adapter;

/**
 * Work done on its own thread. start() runs process() once on a new thread; reset() and release()
 * end that run, and process() sees it through isRunning() or an interrupted sleep.
 */
public abstract class BackgroundTask implements Runnable {
    private Thread thread;

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new Thread(this, getClass().getSimpleName());
        thread.start();
    }

    @Override
    public void run() {
        try {
            process();
        } catch (InterruptedException e) {
            // ended by reset() or release()
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            synchronized (this) {
                if (thread == Thread.currentThread()) {
                    thread = null;
                }
            }
        }
    }

    /**
     * Asked from process(): false once this run has been ended.
     */
    public boolean isRunning() {
        Thread current = Thread.currentThread();
        synchronized (this) {
            return thread == current && !current.isInterrupted();
        }
    }

    public void reset() {
        stop();
    }

    public void release() {
        stop();
    }

    private synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    protected abstract void process() throws Exception;
}
