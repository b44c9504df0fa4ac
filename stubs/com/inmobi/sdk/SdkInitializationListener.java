// Stand-in for the InMobi SDK (init callback): the error is null on success.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
