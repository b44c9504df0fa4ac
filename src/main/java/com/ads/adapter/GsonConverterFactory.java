/*
 * Retrofit converter factory that hands every response body to ResponseConverter and every request
 * body to RequestConverter, both sharing the one Gson created in the constructor.
 */
package com.ads.adapter;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonConverterFactory extends Converter.Factory{
    private Gson gson;

    public static GsonConverterFactory create(){
        return new GsonConverterFactory();
    }

    public GsonConverterFactory() {
        this.gson = new Gson();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new ResponseConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] annotations1, Retrofit retrofit) {
        return new RequestConverter<>(gson);
    }

}
