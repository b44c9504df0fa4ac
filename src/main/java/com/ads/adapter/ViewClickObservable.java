/*
 * An RxJava Observable that emits a marker object each time a view is clicked. Subscribing on the
 * main thread installs a click listener that is also the subscription's disposable, and disposing
 * it removes the listener. A view holds a single click listener, so each new subscription replaces
 * the one before it.
 */
package com.ads.adapter;

import android.view.View;

import com.jakewharton.rxbinding2.internal.Notification;

/**
 * 实体点击事件管理
 */

final class ViewClickObservable extends io.reactivex.Observable<Object> {
    /**view*/
    private final View view;

    /**
     * 构造器
     * @param view view
     */
    ViewClickObservable(View view) {
        this.view = view;
    }

    @Override protected void subscribeActual(io.reactivex.Observer<? super Object> observer) {
        // Off the main thread the precondition deals with the observer, and no listener is
        // installed.
        if (!com.jakewharton.rxbinding2.internal.Preconditions.checkMainThread(observer)) {
            return;
        }
        ClickListenerDisposable listener = new ClickListenerDisposable(view, observer);
        // onSubscribe comes before the listener is set, so the observer holds its disposable
        // before any click can arrive.
        observer.onSubscribe(listener);
        view.setOnClickListener(listener);
    }

    static final class ClickListenerDisposable extends AbstractDisposable implements View.OnClickListener {
        /**view*/
        private final View view;
        /**观察者*/
        private final io.reactivex.Observer<? super Object> observer;

        /**
         * 构造器
         * @param view view
         */
        ClickListenerDisposable(View view, io.reactivex.Observer<? super Object> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override public void onClick(View v) {
            // Once disposed, a click emits nothing.
            if (!isDisposed()) {
                observer.onNext(Notification.INSTANCE);
            }
        }

        @Override protected void onDispose() {
            view.setOnClickListener(null);
        }
    }
}
