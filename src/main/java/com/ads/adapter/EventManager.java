/*
 * Feeds tracked events through two thread pools. track hands each event to a single-thread
 * producer executor, which turns it into JSON and puts it on a shared queue, and then submits an
 * UploadTask to the upload pool to drain that queue. When a network is available, it also asks the
 * UploadHandler, running on its own looper thread, to resend batches saved in the database. All
 * state is static, and reset shuts both executors down and drops the singleton, so the next
 * getInstance builds fresh executors and a fresh queue but reuses the same handler thread.
 */
package com.ads.adapter;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import com.sylelix.innocommon.http.NamedThreadFactory;
import com.sylelix.innocommon.utils.AppUtils;

public class EventManager {
    private static ExecutorService productExecutor;
    private static ExecutorService uploadExecutor;
    private static LinkedBlockingQueue<JSONObject> eventQueue;
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Keeps the pool between 2 and 4 threads: 8 cores give min(7, 4) = 4, while 2 cores give
     * min(1, 4) = 1, raised to 2.
     */
    private static final int poolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    private static HandlerThread uploadThread;
    private static Handler uploadHandler;
    /**
     * Maps a hash of a stored batch's events array to its database row id while that batch is
     * being resent; UploadHandler reads and updates it.
     */
    static Map<String, Long> pendingUploads = new ConcurrentHashMap<>();

    private EventManager() {
        eventQueue = new LinkedBlockingQueue<>();
        productExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ProductEvent"));
        uploadExecutor = new ThreadPoolExecutor(poolSize, poolSize, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("UploadEvent"));
        // One upload thread for the process: uploads still running after reset() can store failures.
        if (uploadThread == null) {
            uploadThread = new HandlerThread("UploadSQLite");
            uploadThread.start();
        }
        // Each construction creates a new handler, but it is always bound to the looper of the
        // single shared thread.
        uploadHandler = new UploadHandler(uploadThread.getLooper());
    }

    private static volatile EventManager instance = null;

    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();

                }
            }
        }
        return instance;
    }

    public void track(ReportEvent event) {
        try {
            synchronized (EventManager.class) {
                // Config.startTime acts as the sequence counter and is incremented under the class
                // lock, so concurrent callers each get a distinct number, for example 41 and 42.
                productExecutor.execute(new ProductTask(event, eventQueue, Config.startTime++));
            }
            // Message 1 makes UploadHandler resend rows saved in the database.
            if (AppUtils.isNetworkAvailable(ReportSdk.getContext())) {
                uploadHandler.sendEmptyMessage(1);
            }
            // If this task runs before the producer has queued the event, it finds the queue empty
            // and sends nothing, and the event waits for the task submitted by a later track call.
            uploadExecutor.execute(new UploadTask(eventQueue, uploadHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * shutdown lets tasks already submitted still run, and each task holds its own reference to
     * the old queue.
     */
    public void reset() {
        pendingUploads.clear();
        if (productExecutor != null) {
            productExecutor.shutdown();
        }
        if (uploadExecutor != null) {
            uploadExecutor.shutdown();
        }
        productExecutor = null;
        uploadExecutor = null;
        eventQueue = null;
        uploadHandler = null;
        instance = null;
    }
}
