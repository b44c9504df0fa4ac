/*
 * Runs on the UploadSQLite looper thread and handles two messages: 1 resends batches stored in the
 * database, and 2 stores a batch that UploadTask could not deliver. Each resent batch carries
 * "@_delayed" set to "1" in its common data and is recorded in EventManager.pendingUploads under a
 * hash of its events array. The response callbacks use that hash to find the row again: success
 * deletes it, and failure sets it back to state 1 for a later retry. Because every message runs on
 * one looper thread, handleMessage calls never overlap.
 */
package com.ads.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sylelix.innocommon.http.RequestFactory;
import com.sylelix.innocommon.utils.DeviceInfoCollector;
import com.sylelix.innocommon.utils.HashUtils;
import com.sylelix.innocommon.utils.ReportConfig;
import com.sylelix.innocommon.utils.captcha.LogUtil;

public class UploadHandler extends Handler {
    private static final String TAG = UploadHandler.class.getSimpleName();
    /**
     * Cleared when a query finds no pending rows, so later message-1 requests do nothing until a
     * message 2 stores a new batch and sets it again.
     */
    private boolean uploadEnabled = true;

    public UploadHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                uploadSavedEvents();
                break;
            case 2:
                try {
                    uploadEnabled = true;
                    // The payload is the full request body built by UploadTask; only its "events"
                    // array is stored, and the common part is rebuilt when the batch is resent.
                    String payload = (String) msg.obj;
                    JSONObject json = new JSONObject(payload);
                    JSONArray jsonArray = json.getJSONArray("events");

                    EventDatabase.getInstance(ReportSdk.getContext()).insertEvent(jsonArray.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    private void uploadSavedEvents() {
        if (!uploadEnabled) {
            return;
        }
        // Returns at most two rows per call, already marked state 2 by the query.
        ArrayList<EventRecord> records = EventDatabase.getInstance(ReportSdk.getContext()).queryPendingEvents();
        if (records != null && records.size() > 0) {
            try {
                for (EventRecord record : records) {
                    // Device info is collected per record, so each request gets its own map
                    // carrying the "@_delayed" flag.
                    Map<String, String> paramsMap = DeviceInfoCollector.collectDeviceInfo(ReportSdk.getContext());
                    paramsMap.put("@_delayed", "1");
                    JSONObject params = new JSONObject();
                    params.put("common", new JSONObject(paramsMap));
                    String text = record.getText();
                    long id = record.getId();
                    // The callbacks rebuild the same array string from the request body and hash
                    // it again, which is how they find this row id.
                    String eventHash = HashUtils.hash(text);
                    // A batch with the same hash already in flight is skipped, so identical text
                    // is not sent twice at once.
                    if (EventManager.pendingUploads.containsKey(eventHash)) {
                        continue;
                    }
                    EventManager.pendingUploads.put(eventHash, id);
                    // Text that is not a JSON array throws here, which ends the loop, so the
                    // remaining records of this call are not sent.
                    JSONArray events = new JSONArray(text);
                    params.put("events", events);
                    String sendStr = params.toString();
                    LogUtil.d(TAG, "UploadSPDataRunnable DATA:" + events.length() + "==" + sendStr);
                    sendData(sendStr);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            uploadEnabled = false;
        }
    }

    private void sendData(final String reqData) {
        // Each callback works from reqData, the request body it captured, rather than from the
        // server reply, so it can recover the events array.
        RequestFactory.getInstance().createRequest(ReportConfig.reportUrl, "POST", reqData, null).execute(new Callback2<String>() {
            @Override
            public void onSuccess(String response) {
                deleteUploadedEvents(reqData);
            }

            @Override
            public void onFailure(String error) {
                saveFailedEvents(reqData);
            }

            @Override
            public void onComplete(String response) {
                saveFailedEvents(reqData);
            }
        });
    }

    private void saveFailedEvents(String response) {
        try {
            // The stored row text came from JSONArray.toString, so re-serialising the parsed array
            // is expected to give the same hash key.
            JSONObject responseObj = new JSONObject(response);
            JSONArray events = responseObj.getJSONArray("events");
            String eventStr = events.toString();
            String eventHash = HashUtils.hash(eventStr);
            // remove returns null when the hash is not pending, for example after reset cleared
            // the map, and then no row is changed.
            Long removedId = EventManager.pendingUploads.remove(eventHash);
            LogUtil.d(TAG, "saveEventDataWhenUploadFail:" + removedId);
            if (removedId != null) {
                EventDatabase.getInstance(ReportSdk.getContext()).restoreEventState(removedId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void deleteUploadedEvents(String payload) {
        try {
            JSONObject json = new JSONObject(payload);
            JSONArray jsonArray = json.getJSONArray("events");
            LogUtil.d(TAG, "deleteEventDataWhenUploadSuccess:" + jsonArray.toString());
            String jsonArrayString = jsonArray.toString();
            String hash = HashUtils.hash(jsonArrayString);
            // Deletes the row only if this batch is still pending, and removing the key lets the
            // same text be sent again later.
            Long eventId = EventManager.pendingUploads.remove(hash);
            if (eventId != null) {
                EventDatabase.getInstance(ReportSdk.getContext()).deleteEvent(eventId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
