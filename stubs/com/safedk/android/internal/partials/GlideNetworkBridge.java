// Stand-in for SafeDK's OkHttp bridge (not served by any registry here): each call passes straight
// through to the OkHttp call it wraps.
package com.safedk.android.internal.partials;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GlideNetworkBridge {
    public static void okhttp3CallEnqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }

    public static ResponseBody okhttp3Response_body(Response response) {
        return response.body();
    }
}
