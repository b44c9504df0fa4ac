/*
 * Sends one HTTP request on the calling thread through HttpURLConnection and reports the result to
 * a Callback2, calling either onFailure or onSuccess. Every request carries an X-Sign header from
 * buildSignedParams, which uses computeSign to hash the body with a nonce, a seconds timestamp and
 * RequestFactory.signKey. Non-GET requests write the body, passed through Rsa.encrypt when
 * encryptBody is set. GET responses go through Rsa.decrypt, while other responses are read as
 * plain text. Instances come from the nested Builder, which RequestFactory drives.
 */
package com.sylelix.innocommon.http;

import android.text.TextUtils;

import com.ads.adapter.Callback2;
import com.sylelix.innocommon.utils.AppUtils;
import com.sylelix.innocommon.utils.DeviceUtils;
import com.sylelix.innocommon.utils.HashUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpRequest {
    private String url;
    private String method;
    private Map<String, String> headers;
    private String body;
    private boolean encryptBody = true;

    public HttpRequest(String url, String method, Map<String, String> headers, String body) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
    }

    /**
     * Runs synchronously, so the network call and the callback both finish before this returns; on
     * Android's main thread the connection attempt throws and ends in onFailure.
     */
    public void execute(Callback2 callback) {
        executeRequest(callback);
    }

    private void executeRequest(Callback2 callback) {
        String result = "";
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        boolean success = true;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestProperty("accept", "application/json");
            urlConnection.setRequestProperty("connection", "Keep-Alive");

            urlConnection.setRequestMethod(method);

            // A null or empty body is signed as an empty string; concatenating null directly would
            // sign the text "null" instead.
            String params = TextUtils.isEmpty(body) ? "" : body;
            String signedParams = buildSignedParams(params);
            urlConnection.setRequestProperty("X-Sign", signedParams);
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            urlConnection.setRequestProperty("charset", "utf-8");
            urlConnection.setUseCaches(false);
            urlConnection.setReadTimeout(30000);
            urlConnection.setConnectTimeout(30000);

            // Caller headers are applied after the defaults, so a key such as Content-Type given
            // here replaces the value set above.
            if (null != headers) {
                for (String key : headers.keySet()) {
                    urlConnection.setRequestProperty(key, headers.get(key));
                }
            }

            // The comparison is case-sensitive, so a method of "get" takes the body-writing path.
            if (!method.equals("GET")) {
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);

                if (encryptBody) {
                    // Encrypts body, not params; a null body makes Rsa.encrypt return null, so
                    // nothing is written and the request still goes out.
                    byte[] bytes = Rsa.encrypt(body);
                    if (null != bytes && bytes.length > 0) {
                        urlConnection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
                        OutputStream os = urlConnection.getOutputStream();
                        os.write(bytes);
                        os.flush();
                        os.close();
                    }
                } else {
                    // A null body throws here and ends in onFailure through the catch below.
                    DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                    wr.writeBytes(body);
                    wr.flush();
                    wr.close();
                }
            }

            // Only status 200 counts; any other code, including other 2xx codes, is reported as a
            // failure with an empty message.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                bos = new ByteArrayOutputStream();
                is = urlConnection.getInputStream();
                int i = 0;
                byte[] bytes = new byte[1024];

                while ((i = is.read(bytes)) != -1) {
                    bos.write(bytes, 0, i);
                }
                bos.flush();
                byte[] resultBytes = bos.toByteArray();
                // Non-GET responses are decoded as plain text, GET responses go through
                // Rsa.decrypt, and a null from decrypt throws in new String and is reported as a
                // failure.
                if (!method.equals("GET")) {
                    result = new String(resultBytes);
                } else {
                    byte[] decrypt = Rsa.decrypt(bos.toByteArray());
                    result = new String(decrypt);
                }
            } else {
                success = false;
                callback.onFailure("");
            }
        } catch (Exception e) {
            success = false;
            callback.onFailure("");
        } catch (Throwable e) {
            // non-exception errors are logged and reported as a failure
            AppUtils.handleException(e);
            success = false;
            callback.onFailure("");
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e1) {
                // When closing fails here, the request is reported as failed and onSuccess is
                // skipped.
                if (success) {
                    success = false;
                    callback.onFailure(result);
                }
            } catch (Throwable e1) {
                AppUtils.handleException(e1);
            }
            // The connection is disconnected only after a failure; on success it is left as is.
            if (!success && urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // onSuccess runs outside the try, so an exception from the callback reaches the caller of
        // execute.
        if (success) {
            callback.onSuccess(result);
        }
    }

    /**
     * Builds the X-Sign value from fixed fields, the 16-character nonce, the timestamp in seconds,
     * the signature and the cid, which is empty when DeviceUtils.deviceInfo is null. For example,
     * a clock of 12345678 ms gives t=12345. Any exception yields an empty header value.
     */
    public String buildSignedParams(String body) {
        String params = "";
        try {
            String timestamp = System.currentTimeMillis() / 1000 + "";
            String randomString = AppUtils.randomString(16);
            String sign = computeSign(body, timestamp, randomString);
            String gameid = DeviceUtils.deviceInfo != null ? DeviceUtils.deviceInfo.getCid() : "";
            params = "p=a&m=g2&c=0&e=0&s=m&r=" + randomString + "&t=" + timestamp + "&v=" + sign + "&cid=" + gameid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    // Lower-case hash of body, sign key, nonce and timestamp.
    public String computeSign(String body, String timestamp, String randomString) {
        String v = "";
        try {
            // On failure the method returns an empty string, which leaves v= empty in the header.
            String result = body + RequestFactory.signKey + randomString + timestamp;
            v = HashUtils.hash(result).toLowerCase();
        } catch (Throwable e) {
            AppUtils.handleException(e);
        }
        return v;
    }

    /**
     * Setters return this so calls chain, and method is GET when setMethod is never called. build
     * passes the headers map on as given rather than as a copy.
     */
    public static class Builder {
        private String url;
        private String method = "GET";
        private Map<String, String> headers;
        private String body;
        private boolean encryptBody = true;

        public Builder() {
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(url, method, headers, body);
        }
    }
}
