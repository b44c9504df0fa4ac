// Stand-in for the Fyber offer wall SDK (the SDK entry point; the code calls it by its shrunk
// names): a(appId, activity).a(userId).a() starts it; b() gives the started SDK, whose e() tells
// whether it was started and whose a(task) runs a task in the background.
package com.fyber;

import android.app.Activity;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Fyber {
    private static final Fyber instance = new Fyber();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private volatile boolean started;

    private Fyber() {
    }

    public static Fyber a(String appId, Activity activity) {
        return instance;
    }

    public Fyber a(String userId) {
        return this;
    }

    public Fyber a() {
        started = true;
        return this;
    }

    public static Fyber b() {
        return instance;
    }

    public boolean e() {
        return started;
    }

    public <T> Future<T> a(Callable<T> task) {
        return executor.submit(task);
    }
}
