package com.ads.adapter;

import io.reactivex.android.MainThreadDisposable;

/**
 * Disposable whose onDispose runs on the main thread, as view listeners must be removed there.
 */
public abstract class AbstractDisposable extends MainThreadDisposable {
}
