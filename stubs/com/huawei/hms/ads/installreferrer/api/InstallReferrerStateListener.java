// Stand-in for Huawei's install referrer API (Ads Kit), which Branch calls when it is present and
// which no registry here serves. Branch's classes name it, so the JVM needs it to load them.
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
