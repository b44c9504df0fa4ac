/*
 * Asynchronous result callback with success, failure and completion hooks, each given a T.
 */
package com.ads.adapter;

public interface Callback2<T> {

    void onSuccess(T result);

    void onFailure(T result);

	void onComplete(T result);
}
