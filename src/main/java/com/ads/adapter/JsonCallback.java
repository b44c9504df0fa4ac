/*
 * Base callback for NetworkClient requests, whose subclasses override the empty hooks. handleBody
 * parses the body twice: first as a ResponseEnvelope to read resp_common, then as the caller's
 * class. The second result goes to onSuccess only when ret is 0.
 */
package com.ads.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public abstract class JsonCallback<T> {

    private Class<T> responseClass;

    public JsonCallback(Class<T> classOfT) {
        this.responseClass = classOfT;
    }

    public void onStart() {

    }

    public void onError(int code, Exception e) {}

    public void onSuccess(T response) {

    }

    public void onFinish() {

    }

    public void handleBody(String body) {
        try {
            Gson gson = new Gson();
            ResponseEnvelope envelope = gson.fromJson(body, ResponseEnvelope.class);
            RespCommon respCommon = envelope.getRespCommon();
            // A body without resp_common is reported as error -100.
            if (respCommon == null) {
                IllegalStateException exception = new IllegalStateException("response without RespCommon");
                onError(-100, exception);
                return;
            }
            if (respCommon.getRet() == 0) {
                T response = gson.fromJson(body, responseClass);
                onSuccess(response);
            } else {
                // A nonzero ret is passed on as the error code, with msg as the exception message.
                onError(respCommon.getRet(), new Exception(respCommon.getMsg()));
            }
        } catch (Exception e) {
            // Gson parse errors map to -104 and anything else to -100, including an exception
            // thrown by a subclass's onSuccess, so onError can follow onSuccess.
            if (e instanceof JsonParseException) {
                onError(-104, e);
            } else {
                onError(-100, e);
            }
        }
    }
}
