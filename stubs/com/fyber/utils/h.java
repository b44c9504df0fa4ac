// Stand-in for the Fyber offer wall SDK (an HTTP GET, shrunk names): h.a(url) makes the
// request, a() performs it and c() gives the response body.
package com.fyber.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class h {
    private final String url;
    private String body;

    private h(String url) {
        this.url = url;
    }

    public static h a(String url) {
        return new h(url);
    }

    public h a() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            body = out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
        return this;
    }

    public Object c() {
        return body;
    }
}
