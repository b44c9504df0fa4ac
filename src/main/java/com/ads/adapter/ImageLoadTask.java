/*
 * An AsyncTask that fetches one URL over HttpURLConnection in doInBackground, decodes the body
 * with BitmapFactory and passes the result to the listener in onPostExecute; any failure is logged
 * through PushUtils and becomes null.
 */
package com.ads.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image off the main thread and hands it to the listener on the main thread, or
 * null when the URL cannot be loaded.
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    public interface Listener {
        void onImageLoaded(Bitmap bitmap);
    }

    private final Listener listener;

    public ImageLoadTask(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first URL is used; none, or a null one, yields null without opening a
        // connection.
        if (urls.length == 0 || urls[0] == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Connect and read are each capped at 15 s, so a stalled server ends in an exception
            // and a null bitmap.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data it cannot decode, and that null also reaches
                // the listener.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            PushUtils.log("image load failed:" + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the main thread with whatever doInBackground returned, including null, so the
        // listener must handle null.
        listener.onImageLoaded(bitmap);
    }
}
