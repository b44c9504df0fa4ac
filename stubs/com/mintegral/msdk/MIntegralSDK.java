// Stand-in for the Mintegral SDK (the SDK): init always succeeds.
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    public MIntegralSDK() {
    }

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> config = new HashMap<>();
        config.put("appId", appId);
        config.put("appKey", appKey);
        return config;
    }

    /**
     * Empty here; Mintegral's real init starts its SDK.
     */
    public void init(Map<String, String> config, Context context) {
    }
}
