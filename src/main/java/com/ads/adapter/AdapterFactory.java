/*
 * Process-wide registry that maps a platform key to one lazily created adapter per network. The
 * holder-class idiom builds the factory on the first getInstance call. getAdapter creates each
 * adapter on its first request and returns that same object afterwards, so every caller for a key
 * shares one adapter and its state. Unknown keys are logged and yield null.
 */
package com.ads.adapter;

import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.adlibrary.internal.AdLogger;

public class AdapterFactory {

    /**
     * The nested holder is initialized only when getInstance first touches it, so the factory is
     * built on demand without explicit locking.
     */
    private static class SingletonHolder {
        private static AdapterFactory instance = new AdapterFactory();
    }

    /**
     * One cached adapter per network, null until its key is first requested.
     */
    private FacebookAdProvider facebookAdapter;
    private InMobiAdProvider inmobiAdapter;
    private UnityAdapter unityAdapter;
    private IronSourceAdapter ironSourceAdapter;
    private IronSourceDemandOnlyAdapter isdlAdapter;
    private VungleAdapter vungleAdapter;
    private AppLovinAdapter applovinAdapter;
    private MaxAdapter maxAdapter;
    private MintegralAdapter mintegralAdapter;
    private ChartboostAdapter chartboostAdapter;
    private PangleAdapter pangleAdapter;
    private FyberAdProvider fyberAdapter;

    private AdapterFactory() {}

    public static AdapterFactory getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Keys match exactly and case-sensitively, so "Facebook" with a capital letter returns null,
     * while both "inmob" and "inmobi" reach the same InMobi adapter. A null key throws
     * NullPointerException at the first equals call, and callers must handle the null returned for
     * unrecognized keys.
     */
    public BaseAdapter getAdapter(String platform) {
        if (platform.equals("facebook")) {
            if (facebookAdapter == null) facebookAdapter = new FacebookAdProvider();
            return facebookAdapter;
        } else if (platform.equals("inmob") || platform.equals("inmobi")) {
            if (inmobiAdapter == null) inmobiAdapter = new InMobiAdProvider();
            return inmobiAdapter;
        } else if (platform.equals("unity")) {
            if (unityAdapter == null) unityAdapter = new UnityAdapter();
            return unityAdapter;
        } else if (platform.equals("ironsource")) {
            if (ironSourceAdapter == null) ironSourceAdapter = new IronSourceAdapter();
            return ironSourceAdapter;
        } else if (platform.equals("isdl")) {
            if (isdlAdapter == null) isdlAdapter = new IronSourceDemandOnlyAdapter();
            return isdlAdapter;
        } else if (platform.equals("vungle")) {
            if (vungleAdapter == null) vungleAdapter = new VungleAdapter();
            return vungleAdapter;
        } else if (platform.equals("applovin")) {
            if (applovinAdapter == null) applovinAdapter = new AppLovinAdapter();
            return applovinAdapter;
        } else if (platform.equals("max")) {
            Logger.error("AdapterFactory", "max");
            if (maxAdapter == null) maxAdapter = new MaxAdapter();
            return maxAdapter;
        } else if (platform.equals("mintegral")) {
            if (mintegralAdapter == null) mintegralAdapter = new MintegralAdapter();
            return mintegralAdapter;
        } else if (platform.equals("chartboost")) {
            Logger.error("AdapterFactory", "chartboost");
            if (chartboostAdapter == null) chartboostAdapter = new ChartboostAdapter();
            return chartboostAdapter;
        } else if (platform.equals("pangle")) {
            Logger.error("AdapterFactory", "pangle");
            if (pangleAdapter == null) pangleAdapter = new PangleAdapter();
            return pangleAdapter;
        } else if (platform.equals("fyber")) {
            Logger.error("AdapterFactory", "fyber");
            if (fyberAdapter == null) fyberAdapter = new FyberAdProvider();
            return fyberAdapter;
        }

        AdLogger.error("unknown platform:" + platform);
        return null;
    }
}
