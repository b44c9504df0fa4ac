/*
 * Endpoint URLs built from SdkContext's base URL when this class first initializes, so the base
 * URL must be set before first use.
 */
package com.ads.adapter;

class Urls {

    static final String tokenUrl = SdkContext.getBaseUrl() + "/xyx_sdk/gw/get_token";

    static final String gameListUrl = SdkContext.getBaseUrl() + "/xyx_sdk/gw/get_game";

}
