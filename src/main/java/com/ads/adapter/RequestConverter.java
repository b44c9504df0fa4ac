/*
 * Retrofit calls convert for each request body. The value goes through the Gson given by code in
 * this package, and the resulting JSON is sent as raw bytes.
 */
package com.ads.adapter;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * Writes every request body as UTF-8 JSON with the shared Gson.
 */
public class RequestConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");

    private final Gson gson;

    RequestConverter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // The JSON is encoded to bytes explicitly, so the body is UTF-8 whatever the platform
        // default charset is, matching the charset declared in MEDIA_TYPE.
        return RequestBody.create(MEDIA_TYPE, gson.toJson(value).getBytes(Charset.forName("UTF-8")));
    }
}
