package com.ads.adapter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableConverter;

/**
 * Ties an Rx stream to a lifecycle owner: the stream completes when the owner is destroyed, so
 * subscriptions made in an Activity or Fragment do not outlive it.
 */
public class LifecycleBinder {

    public static <T> ObservableConverter<T, Observable<T>> bind(LifecycleOwner owner) {
        Observable<Object> destroyed = Observable.create(emitter -> {
            Lifecycle lifecycle = owner.getLifecycle();
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                emitter.onNext(Lifecycle.Event.ON_DESTROY);
                return;
            }
            LifecycleEventObserver observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    emitter.onNext(event);
                }
            };
            lifecycle.addObserver(observer);
            emitter.setCancellable(() -> lifecycle.removeObserver(observer));
        });
        return upstream -> upstream.takeUntil(destroyed);
    }
}
