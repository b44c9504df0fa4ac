// Stand-in for the Mintegral SDK (gives the SDK instance).
package com.mintegral.msdk.out;

import com.mintegral.msdk.MIntegralSDK;

public class MIntegralSDKFactory {
    private static final MIntegralSDK sdk = new MIntegralSDK();

    public static MIntegralSDK getMIntegralSDK() {
        return sdk;
    }
}
