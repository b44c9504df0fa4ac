// Stand-in for the AppLovin MAX mediation SDK (a loaded ad): it is served by the stand-in itself,
// so its network is AppLovin.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return "AppLovin";
    }
}
