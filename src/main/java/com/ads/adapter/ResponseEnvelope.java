/*
 * Minimal Gson view of a reply that reads only resp_common and ignores the rest of the body.
 */
package com.ads.adapter;

import com.google.gson.annotations.SerializedName;

public class ResponseEnvelope {

    @SerializedName("resp_common")
    private RespCommon respCommon;

    public final RespCommon getRespCommon() {
        return respCommon;
    }
}
