/*
 * Rejects a null view at once and returns a new click observable; nothing is attached to the view
 * until it is subscribed.
 */
package com.ads.adapter;

import android.view.View;

/**
 * View点击管理
 */

public final class ViewClicksFactory {
    /** View点击回调 */
    public static io.reactivex.Observable<Object> clicks(View view) {
        com.jakewharton.rxbinding2.internal.Preconditions.checkNotNull(view, "view == null");
        return new ViewClickObservable(view);
    }
}
