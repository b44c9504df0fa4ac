/*
 * Sends requests on one shared OkHttp client and turns every outcome into JsonCallback calls.
 * enqueue calls onStart, refuses to send when the device reports no network, and otherwise
 * enqueues the call through GlideNetworkBridge. Replies then go to handleBody or an error path,
 * followed by onFinish. Codes used here are -101 for no network, -104 for an empty body and -100
 * for HTTP or IO failure.
 */
package com.ads.adapter;

import android.accounts.NetworkErrorException;

import com.safedk.android.internal.partials.GlideNetworkBridge;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkClient {

    /**
     * Built once when the class loads, with default builder settings, and shared by all requests.
     */
    private static OkHttpClient client = createClient();

    private static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder.build();
    }

    public static RequestBuilder newRequest() {
        // Every request starts with the common JSON body from RequestParams, which makes
        // RequestBuilder send a signed POST.
        return new RequestBuilder().withBody(RequestParams.buildParams());
    }

    static void enqueue(Request request, final JsonCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        // Without connectivity no call is created; the callback gets -101 and then onFinish right
        // away.
        if (!ConnectivityUtils.isNetworkAvailable(SdkContext.getContext())) {
            if (callback != null) {
                callback.onError(-101, new NetworkErrorException("No network."));
                callback.onFinish();
            }
            return;
        }
        Call call = client.newCall(request);
        GlideNetworkBridge.okhttp3CallEnqueue(call, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Unsuccessful responses are closed here because their body is never read.
                if (response == null || !response.isSuccessful()) {
                    if (response != null) {
                        response.close();
                    }
                    handleFailure(callback);
                } else {
                    try {
                        // handleResponse reads the body with string(), which consumes and closes
                        // it.
                        handleResponse(response, callback);
                    } catch (IOException e) {
                        if (callback != null) {
                            callback.onError(-100, new RuntimeException("Response was failure", e));
                        }
                    }
                }
                // Runs after either branch, so every reply ends with onFinish.
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure reaches the callback as -100 wrapping the IOException, then
                // onFinish.
                if (callback != null) {
                    callback.onError(-100, new RuntimeException("Response was failure", e));
                    callback.onFinish();
                }
            }
        });
    }

    private static void handleResponse(Response response, JsonCallback callback) throws IOException {
        // A missing body is treated like an empty one and reported as -104 without calling
        // handleBody.
        String jsonString = GlideNetworkBridge.okhttp3Response_body(response) != null ? GlideNetworkBridge.okhttp3Response_body(response).string() : "";
        if (jsonString.isEmpty()) {
            if (callback != null) {
                callback.onError(-104, new RuntimeException("Response's body was empty."));
            }
        } else {
            if (callback != null) {
                callback.handleBody(jsonString);
            }
        }
    }

    private static void handleFailure(JsonCallback callback) {
        if (callback != null) {
            callback.onError(-100, new RuntimeException("Response was failure."));
        }
    }

}
