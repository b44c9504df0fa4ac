/*
 * Keeps a lazily created singleton that turns URL, method, body and headers into an HttpRequest
 * through its Builder, plus the static signKey that HttpRequest.computeSign mixes into every
 * signature.
 */
package com.sylelix.innocommon.http;

import java.util.Map;

public class RequestFactory {

    private static RequestFactory instance;

    public static String signKey = "";

    private RequestFactory() {
    }

    public static synchronized RequestFactory getInstance() {
        if (null == instance) {
            instance = new RequestFactory();
        }
        return instance;
    }

    /**
     * Takes body before headers, unlike the HttpRequest constructor.
     */
    public HttpRequest createRequest(String url, String method, String body, Map<String, String> headers) {
        return new HttpRequest.Builder()
                .setUrl(url)
                .setMethod(method)
                .setBody(body)
                .setHeaders(headers)
                .build();
    }
}
