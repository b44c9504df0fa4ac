/*
 * Holds the process-wide push state shared with ITApi: the registered PushReceiver, the
 * application context and the OkHttpClient. init must run before any ITApi request or setDebug,
 * since it sets both context and okHttpClient. It saves the app settings, builds the client and
 * asks Firebase Instance ID for a token, and the token's arrival triggers ITApi.updateUserInfo.
 * The receiver should be registered before that token arrives, because updateUserInfo delivers and
 * caches a guid only when one is present.
 */
package com.brinotia.itfcmlib;

import android.content.Context;
import android.content.SharedPreferences;

import com.ads.adapter.PushUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.brinotia.itfcmlib.receiver.PushReceiver;

import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

public class ITPushClient {
    /**
     * Read by ITApi on background threads. While it is null, a guid from the server is logged
     * instead of delivered and is not cached.
     */
    public static PushReceiver pushReciver;
    public static Context context;
    public static OkHttpClient okHttpClient;

    public static PushReceiver getPushReciver() {
        return pushReciver;
    }

    public static void registerPushReciver(PushReceiver pushReciver) {
        ITPushClient.pushReciver = pushReciver;
    }

    public ITPushClient() {
    }

    /**
     *
     * @param context ApplicationContext
     */
    public static void init(Context context, Integer app_id, String app_key, Boolean is_debug) {
        ITPushClient.context = context;

        SharedPreferences.Editor appIdEditor = context.getSharedPreferences("it_push", Context.MODE_PRIVATE).edit();
        // Unboxing app_id or is_debug throws NullPointerException if either is null. Each value
        // gets its own editor and its own synchronous commit.
        appIdEditor.putInt("app_id", app_id);
        appIdEditor.commit();
        SharedPreferences.Editor appKeyEditor = context.getSharedPreferences("it_push", Context.MODE_PRIVATE).edit();
        appKeyEditor.putString("app_key", app_key);
        appKeyEditor.commit();
        SharedPreferences.Editor debugEditor = context.getSharedPreferences("it_push", Context.MODE_PRIVATE).edit();
        debugEditor.putBoolean("is_debug", is_debug);
        debugEditor.commit();

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                PushUtils.log(message);
            }
        });
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Logs full request and response bodies through PushUtils.log and limits connections to
        // HTTP/1.1.
        okHttpClient = new OkHttpClient()
                .newBuilder()
                .addInterceptor(httpLoggingInterceptor)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();

        // The token arrives asynchronously. On success it is saved under "token" and the info
        // report runs with the stored static context. On failure only a log line is written, and
        // no report is made.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            PushUtils.log("getInstanceId failed" + task.getException());
                            return;
                        }

                        String token = task.getResult().getToken();
                        PushUtils.log("init token:" + token);
                        PushUtils.putString(ITPushClient.context, "token", token);
                        ITApi.updateUserInfo(ITPushClient.context);
                    }
                });
    }


    /**
     * An instance method that touches only the static context, so it throws NullPointerException
     * if init has not run.
     */
    public void setDebug(Boolean is_debug) {
        SharedPreferences.Editor editor = context.getSharedPreferences("it_push", Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_debug", is_debug);
        editor.commit();
    }

}
