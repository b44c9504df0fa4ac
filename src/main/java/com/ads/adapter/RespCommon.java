/*
 * Gson model of the resp_common block in server replies; JsonCallback reads ret, where 0 means
 * success, and msg as the error text.
 */
package com.ads.adapter;

import com.google.gson.annotations.SerializedName;

public class RespCommon {

    @SerializedName("request_id")
    private String requestId;

    @SerializedName("echo_token")
    private String echoToken;

    @SerializedName("ret")
    private int ret;

    @SerializedName("msg")
    private String msg;

    @SerializedName("retry_ms")
    private String retryMs;

    public final int getRet() {
        return ret;
    }

    public final String getMsg() {
        return msg;
    }
}
