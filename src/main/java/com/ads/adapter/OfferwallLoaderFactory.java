/*
 * Singleton that hands out one cached offerwall loader per provider. The source string selects
 * IronSource or Tapjoy, and any other value selects Fyber. A loader is built on its first request
 * and afterwards only pointed at the caller's activity. The source is read from the lottery config
 * or passed in by the caller.
 */
package com.ads.adapter;

import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.config.ConfigManager;
import com.zentafen.winner.ui.base.BaseActivity;

public class OfferwallLoaderFactory {
    private OfferwallLoaderFactory() {
    }

    /**
     * Holder-class idiom: INSTANCE is created when getInstance first touches the holder, and class
     * initialization guarantees that happens once.
     */
    private static class InstanceHolder {
        private static OfferwallLoaderFactory INSTANCE = new OfferwallLoaderFactory();
    }

    public static OfferwallLoaderFactory getInstance() {
        return OfferwallLoaderFactory.InstanceHolder.INSTANCE;
    }

    /**
     * One loader per provider, reused across calls and shared by both createLoader overloads, so
     * whichever overload runs first decides which constructor built the loader.
     */
    private IronSourceOfferwall ironSourceLoader;
    private FyberOfferwallLoader fyberLoader;
    private TapjoyOfferwallLoader tapjoyLoader;

    public OfferwallProvider createLoader(BaseActivity activity) {
        String source = ConfigManager.getInstance().getConfig().lottery.offerwall_source;
        Logger.debug("OfferwallLoaderFactory", "create %s offerwall loader", source);
        // The source must not be null, because equals is called on it directly.
        if (source.equals("ironsource")) {
            if (ironSourceLoader == null) {
                ironSourceLoader = new IronSourceOfferwall(activity);
            } else {
                ironSourceLoader.setActivity(activity);
            }
            return ironSourceLoader;
        } else if (source.equals("tapjoy")) {
            if (tapjoyLoader == null) {
                tapjoyLoader = new TapjoyOfferwallLoader(activity);
            } else {
                tapjoyLoader.setActivity(activity);
            }
            return tapjoyLoader;
        } else {
            if (fyberLoader == null) {
                fyberLoader = new FyberOfferwallLoader(activity);
            } else {
                fyberLoader.setActivity(activity);
            }
            return fyberLoader;
        }
    }

    /**
     * Same selection, but the caller names the provider, and a newly built loader receives that
     * source through its two-argument constructor.
     */
    public OfferwallProvider createLoader(BaseActivity activity, String source) {
        Logger.debug("OfferwallLoaderFactory", "create %s offerwall loader", source);
        if (source.equals("ironsource")) {
            if (ironSourceLoader == null) {
                ironSourceLoader = new IronSourceOfferwall(activity,source);
            } else {
                ironSourceLoader.setActivity(activity);
            }
            return ironSourceLoader;
        } else if (source.equals("tapjoy")) {
            if (tapjoyLoader == null) {
                tapjoyLoader = new TapjoyOfferwallLoader(activity,source);
            } else {
                tapjoyLoader.setActivity(activity);
            }
            return tapjoyLoader;
        } else {
            if (fyberLoader == null) {
                fyberLoader = new FyberOfferwallLoader(activity,source);
            } else {
                fyberLoader.setActivity(activity);
            }
            return fyberLoader;
        }
    }
}
