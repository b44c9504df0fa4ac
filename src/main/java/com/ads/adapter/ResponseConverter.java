/*
 * Retrofit response converter for a JSON envelope: reads the body once, logs it pretty-printed if
 * it is JSON, and throws ApiException on a nonzero integer "code". Otherwise a String target gets
 * the raw body, and other types are parsed by Gson from the "data" text, or from "{}" when the
 * body is empty or data is absent.
 */
package com.ads.adapter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zentafen.winner.common.http.ApiException;
import com.zentafen.winner.common.utils.Logger;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class ResponseConverter<T> implements Converter<ResponseBody, T> {

    private final Gson           gson;
    private final Type           type;

    ResponseConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseBody(value);
    }

    /**
     * 解析body
     *
     * @param body ResponseBody
     * @return T
     * @throws IOException IO异常
     */
    public T parseBody(ResponseBody body) throws IOException {
        String response = body.string();
        try {
            Logger.debug("OkHttp", "response:\n" + new JSONObject(response).toString(4));
        } catch (JSONException e) {
            //not a json
        }
        String str = "{}";
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optInt gives 0 when "code" is missing or not a number, so such a body counts as
                // success; {"code":3,"error":"x"} throws ApiException with code 3 and message x.
                int        code       = jsonObject.optInt("code");
                // code != 0 服务器请求失败抛出异常
                if (code != 0) {
                    ApiException apiException = new ApiException(new Throwable(), jsonObject.optInt("code"), jsonObject.optString("error"));
                    // Only code 9035 is also posted to the default EventBus before being thrown
                    // like the rest.
                    if (jsonObject.optInt("code") == 9035) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(apiException);
                    }
                    throw apiException;
                }
                // 解析data字符串
                if (type == String.class) {
                    return (T) response;
                }
                // optString turns a nested object into its JSON text; {"code":0,"data":{"id":1}}
                // gives {"id":1}.
                str = jsonObject.optString("data", "{}");
            } catch (JsonSyntaxException | JSONException e) {
                if (type == String.class) {
                    return (T) response;
                } else {
                    throw new ApiException(e, ApiException.PARSE_ERROR, "data parse error " + e.getMessage());
                }
            }
        }
        // Outside the try, so a Gson failure here surfaces as Gson's own exception, not as
        // ApiException.
        return gson.fromJson(str, type);
    }


}
