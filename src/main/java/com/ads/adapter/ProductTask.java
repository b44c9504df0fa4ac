/*
 * Turns one ReportEvent into JSON on the producer thread and puts it on the shared queue that
 * UploadTask drains. It first stamps the sequence number and session id, saves the sequence to
 * preferences on every tenth number, and for events of type "sensitive" adds masked content and
 * rule data from FilterManager.
 */
package com.ads.adapter;

import android.util.Pair;

import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

import com.sylelix.innocommon.utils.AppUtils;
import com.sylelix.innocommon.utils.captcha.LogUtil;

public class ProductTask implements Runnable {
    private static final String TAG = ProductTask.class.getSimpleName();
    private ReportEvent eventSource;
    private LinkedBlockingQueue<JSONObject> eventQueue;
    private long sequence;

    public ProductTask(ReportEvent event, LinkedBlockingQueue<JSONObject> queue, long sequence) {
        this.eventSource = event;
        this.eventQueue = queue;
        this.sequence = sequence;
    }

    @Override
    public void run() {
        if (eventSource != null) {
            try {
                eventSource.setSeq(String.valueOf(sequence));
                // Only multiples of ten are saved, so a process stopped at 47 resumes from the
                // saved 40 after init reloads it.
                if (sequence % 10 == 0) {
                    AppUtils.putPreference(ReportSdk.getContext(), "@_seq", String.valueOf(sequence));
                }
                eventSource.setSessionId(Config.appId);
                JSONObject dataEvent = eventSource.toJson();
                if ("sensitive".equals(eventSource.getType())) {
                    // The pair's first value becomes "@_content" and its second value becomes
                    // "@_rules" in the event JSON.
                    Pair pair = FilterManager.obtainInstance().maskSensitive(eventSource.getFragmentName());
                    dataEvent.put("@_content", pair.first);
                    dataEvent.put("@_rules", pair.second);
                }
                // The queue from EventManager has no capacity bound, so put does not block here.
                eventQueue.put(dataEvent);
                LogUtil.d(TAG, "ProductRunnable DATA :" + dataEvent + ":::thread == " + Thread.currentThread().getName() + "::size=" + eventQueue.size());
            } catch (Throwable e) {
                LogUtil.d(TAG, "ProductRunnable Exception=" + e.getMessage());
                e.printStackTrace();
            } finally {
                eventQueue = null;
            }
        }
    }
}
