// Stand-in for Huawei's install referrer API (Ads Kit), which Branch calls when it is present and
// which no registry here serves. There is no Huawei AppGallery on this device: the connection's
// setup reports a failure (a non-zero code), so Branch goes on without a Huawei referrer.
package com.huawei.hms.ads.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(-1));
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
