package com.brinotia.itfcmlib.receiver;

/**
 * Result of a push gateway request such as ITApi.setAlias; called on an OkHttp thread.
 */
public interface RequestCallback {
    void onSuccess(String msg);

    void onFail(String msg);
}
