// Stand-in for Firebase Instance ID (firebase-iid; push stand-in). No Firebase service is reached:
// the instance gets one generated registration token, and getInstanceId() completes successfully
// with it on the main looper.
package com.google.firebase.iid;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString().replace("-", "")
            + ":" + UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
        InstanceIdResult result = () -> token;
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(result));
        return source.getTask();
    }
}
