// Stand-in for the Fyber offer wall SDK (the offer wall requester, shrunk names):
// b.a(callback).a(context) answers at once, posted to the main looper, with an intent for the
// stand-in offer wall, or with an error if Fyber was not started. No real offers are shown.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.Fyber;

public class b {
    private final c callback;

    private b(c callback) {
        this.callback = callback;
    }

    public static b a(c callback) {
        return new b(callback);
    }

    public void a(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Fyber.b().e()) {
                callback.a(new Intent(context, OfferWallActivity.class));
            } else {
                callback.a(new RequestError("Fyber SDK not started"));
            }
        });
    }
}
