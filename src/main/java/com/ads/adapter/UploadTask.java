/*
 * Drains up to 500 JSON events from the shared queue, wraps them with device info under "common"
 * and "events", and posts them to the report URL in one request. If the request fails, it passes
 * the full body to the UploadHandler as message 2, so the batch is saved in the database and
 * resent later.
 */
package com.ads.adapter;

import android.os.Handler;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sylelix.innocommon.http.RequestFactory;
import com.sylelix.innocommon.utils.DeviceInfoCollector;
import com.sylelix.innocommon.utils.ReportConfig;
import com.sylelix.innocommon.utils.captcha.LogUtil;

public class UploadTask implements Runnable {
    private static final String TAG = UploadTask.class.getSimpleName();
    private LinkedBlockingQueue<JSONObject> eventQueue;
    private Handler handler;

    public UploadTask(LinkedBlockingQueue<JSONObject> queue, Handler handler) {
        this.eventQueue = queue;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            batchUpload();
        } catch (Exception e) {
            LogUtil.d(TAG, "Exception=" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void batchUpload() {
        try {
            JSONArray uploadArray = new JSONArray();
            int count = 0;
            JSONObject data;
            // Caps a request at 500 events, so with 1200 queued, one task sends 500 and leaves 700
            // for tasks from later track calls; poll does not wait, so an empty queue ends the
            // loop at once.
            while (count < 500 && (data = eventQueue.poll()) != null) {
                uploadArray.put(data);
                count++;
            }
            // An empty drain sends no request.
            if (uploadArray.length() > 0) {
                Map<String, String> payload = DeviceInfoCollector.collectDeviceInfo(ReportSdk.getContext());
                JSONObject submitData = new JSONObject();
                submitData.put("common", new JSONObject(payload));
                submitData.put("events", uploadArray);
                String sendStr = submitData.toString();
                LogUtil.d(TAG, "UPLOAD DATA:" + uploadArray.length() + "===" + sendStr);
                sendPayload(sendStr);


            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            eventQueue = null;
            handler = null;
        }
    }

    /**
     * The callbacks capture the original payload, so a failed batch can be handed on unchanged.
     */
    private void sendPayload(final String payload) {
        RequestFactory.getInstance()
                .createRequest(ReportConfig.reportUrl, "POST", payload, null)
                .execute(new Callback2<String>() {
                    @Override
                    public void onSuccess(String response) {

                    }

                    @Override
                    public void onFailure(String error) {
                        LogUtil.d(TAG, "sendData DATA fail:" + payload);
                        requeueData(payload);
                    }

                    @Override
                    public void onComplete(String response) {
                        LogUtil.d(TAG, "sendData DATA error:" + payload);
                        requeueData(payload);
                    }
                });
    }

    private void requeueData(String payload) {
        try {
            // With no handler, the payload is dropped instead of being stored.
            if (handler == null) {
                return;
            }
            Message msg = Message.obtain();
            // UploadHandler handles message 2 by storing the payload's events array in the
            // database.
            msg.what = 2;
            msg.obj = payload;
            handler.sendMessage(msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
