/*
 * Fetches one page of offers over HTTP and parses the JSON body into an OfferBean with Gson.
 * fetchOffers builds a query string and signs it with a SHA-1 of the query plus the key. It then
 * issues an asynchronous OkHttp GET and reports the outcome through ResultCallback's onSuccess or
 * onFailure.
 */
package com.zentafen.winner.adlibrary.internal.offerwall;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.internal.AdLogger;
import com.zentafen.winner.common.bean.OfferBean;
import com.ads.adapter.DeviceInfo;
import com.ads.adapter.Sha1Util;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OfferClient {
    
    public interface ResultCallback {
        void onSuccess(OfferBean result);
    
        void onFailure(Exception e);
    }
    
    public static void fetchOffers(String appId, String key, String userId, final int page, final ResultCallback callback) {
        // The same string is both sent and hashed, so any change to its fields or their order
        // changes the signature. Locale.US keeps the digits ASCII. The timestamp is in seconds,
        // e.g. 12345678 ms becomes 12345.
        final String params = String.format(Locale.US, "appid=%s&google_ad_id=%s&google_ad_id_limited_tracking_enabled=true&locale=en&os_version=%s&page=%d&timestamp=%d&uid=%s",
                appId,
                AdManager.getInstance().getExtraId(),
                DeviceInfo.getOsVersion(),
                page,
                System.currentTimeMillis() / 1000,
                userId);
        // The hashkey is the SHA-1 of the exact query with "&" and the key appended, so the key
        // itself never appears in the URL.
        String hash = Sha1Util.sha1(params + "&" + key);
        // The endpoint can be replaced through the fyber.offers.url system property; the query and
        // hashkey are appended to whichever base is used.
        final String url = System.getProperty("fyber.offers.url", "http://api.fyber.com/feed/v1/offers.json") + "?" + params + "&hashkey=" + hash;
        AdLogger.debug("OfferClient:" + url);
        // Builds a new OkHttpClient for each request; enqueue runs the callbacks on OkHttp's
        // worker thread, not the caller's.
        new OkHttpClient().newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AdLogger.debug("OfferClient:onFailure: " + e.getMessage());
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
            
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json;
                try {
                    // A failure while reading the body goes through the same onFailure path as a
                    // network error.
                    json = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                try {
                    // serializeNulls only affects writing JSON, so it does not change how this
                    // fromJson parse behaves.
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    OfferBean result = gson.fromJson(json, OfferBean.class);
                    // Gson returns null for an empty body, which is reported as an "invalid
                    // response" failure.
                    if (result != null) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(new Exception("invalid response"));
                        }
                    }
                } catch (JsonSyntaxException e) {
                    AdLogger.error("OfferClient:" + e.getLocalizedMessage());
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }
}
