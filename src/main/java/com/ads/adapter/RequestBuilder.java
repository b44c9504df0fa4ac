/*
 * Fluent builder that collects a URL and a string body and turns them into an OkHttp request for
 * NetworkClient.enqueue. With a non-empty body it becomes a POST of octet-stream bytes. That POST
 * carries headers for a CRC32 signature of the body, the app id, an app key, a timestamp in
 * seconds and the user id. With an empty body it is a plain GET without those headers.
 */
package com.ads.adapter;

import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestBuilder {

    private String url;
    /**
     * Defaults to empty, so a builder used without withBody sends a GET.
     */
    private String body = "";

    public RequestBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder withBody(String body) {
        this.body = body;
        return this;
    }

    public void send(JsonCallback callback) {
        NetworkClient.enqueue(buildRequest(), callback);
    }

    private String timestamp() {
        // Whole seconds since the epoch, e.g. 5999 ms becomes "5".
        return "" + System.currentTimeMillis() / 1000;
    }

    private Request buildRequest() {
        Request.Builder builder = new Request.Builder();
        if (!TextUtils.isEmpty(body)) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), body);
            builder.post(requestBody)
                    .addHeader("X-CF-Secret", Crc32Util.crc32Of(body, "YOUR_SIGN_SALT"))
                    .addHeader("X-CF-Appid", SdkContext.getAppId())
                    .addHeader("X-CF-Appkey", "YOUR_APP_KEY")
                    .addHeader("X-CF-Ts", timestamp())
                    .addHeader("X-Cf-Uid", Long.toString(SdkContext.getUserId()));
        }
        // withUrl must be called before send, because Request.Builder.build throws when no URL was
        // set.
        return builder.url(url)
                .build();
    }
}
