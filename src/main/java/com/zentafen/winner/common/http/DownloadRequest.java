/*
 * Resolves the url, enqueues one OkHttp call and streams a successful body into the file through
 * save, reporting each step to the DownloadListener. A url that is not absolute is resolved
 * against AppConfig's base url, so a relative path such as "files/a.apk" lands under the base
 * url's directory. start returns at once and the outcome arrives later, except when no url can be
 * built, which is reported before start returns.
 */
package com.zentafen.winner.common.http;

import com.zentafen.winner.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one url to a file. The listener is called on the download thread: progress in percent
 * while the body arrives, then success once the file is complete, or error (the partial file is
 * deleted).
 */
public class DownloadRequest {

    public interface DownloadListener {
        void onProgress(int progress);

        void onSuccess();

        void onError(Throwable throwable);
    }

    private final OkHttpClient client;
    private final String url;

    DownloadRequest(OkHttpClient client, String url) {
        this.client = client;
        this.url = url;
    }

    public DownloadRequest start(final String path, final DownloadListener listener) {
        // HttpUrl.parse gives null for anything that is not an absolute http or https url, so
        // relative paths take the base url fallback.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            HttpUrl base = HttpUrl.parse(AppConfig.getBaseUrl());
            httpUrl = base == null ? null : base.resolve(url);
        }
        // Both parse and resolve can give null; the error then reaches the listener on the
        // caller's thread, and no request is sent.
        if (httpUrl == null) {
            listener.onError(new IllegalArgumentException("bad url: " + url));
            return this;
        }
        client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(path);
                // try-with-resources closes the body on every path, including when save throws.
                try (ResponseBody body = response.body()) {
                    // A non-2xx status is turned into an IOException so it gets the same cleanup
                    // as a failed write.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    save(body, file, listener);
                } catch (Exception e) {
                    file.delete();
                    listener.onError(e);
                    return;
                }
                // onSuccess is outside the try, so an exception it throws neither deletes the file
                // nor triggers onError.
                listener.onSuccess();
            }
        });
        return this;
    }

    private static void save(ResponseBody body, File file, DownloadListener listener) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if the folder is still missing,
            // FileOutputStream throws and the download fails.
            parent.mkdirs();
        }
        // contentLength is -1 when the server sends no length.
        long total = body.contentLength();
        long done = 0;
        int lastProgress = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // Computed in long, so large files do not overflow: with total 20000, the first
                // 8192 bytes give 819200 / 20000 = 40. With an unknown or zero length it stays 0.
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                // A value is sent only when it changes, so repeats of the same percent are not
                // reported.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    listener.onProgress(progress);
                }
            }
        }
        // With an unknown length, or fewer bytes than announced, the loop never reaches 100, so a
        // final 100 is sent before onSuccess.
        if (lastProgress != 100) {
            listener.onProgress(100);
        }
    }
}
