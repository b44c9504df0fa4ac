/*
 * Holds the process-wide ad state as a singleton. init loads the ad config, starts the ad network
 * SDKs, builds the AdLoader2 that does the loading, and then listens to the activity lifecycle so
 * that the SDKs needing an Activity start once one exists. Load, show, pause and readiness calls
 * look up placements by name in adConfig.placements. They hand enabled placements to the loader
 * and report disabled ones to the listener as failures. Most public entry points return early
 * until init has run, and release followed by a new activity lets the activity-bound setup run
 * again.
 */
package com.zentafen.winner.adlibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.chartboost.sdk.Chartboost;
import com.facebook.ads.AudienceNetworkAds;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.zentafen.winner.adlibrary.config.AdConfigManager;
import com.zentafen.winner.adlibrary.internal.AdKeys;
import com.zentafen.winner.adlibrary.internal.AdLoader2;
import com.zentafen.winner.adlibrary.internal.AdLogger;
import com.zentafen.winner.common.AppConfig;
import com.zentafen.winner.common.bean.AdConfigBean;
import com.zentafen.winner.common.utils.Foreground;
import com.zentafen.winner.common.utils.Logger;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.ads.adapter.PangleAdapter;
import com.ads.adapter.VungleAdapter;

import java.util.Map;

public class AdManager {
    /**
     * Holds the activity used for activity-bound SDK setup; it is replaced on every resume and
     * cleared when that activity is destroyed or on release.
     */
    private Activity currentActivity;
    private Context appContext;
    /**
     * initialized is set once by init and never cleared; activityInitialized lets initPlatforms do
     * its work once until release resets it.
     */
    private boolean initialized = false;
    private boolean activityInitialized = false;
    private String userId = "";
    private String extraId = "";
    private String extraTag = "";
    private String extraInfo = "";
    private AdConfigBean.AdConfig adConfig;
    private AdLoader2 placementManager;
    /**
     * Keeps initIronSource to a single run per process, since release does not reset it.
     */
    private boolean ironSourceInitialized = false;

    private EventCallback eventListener;

    /**
     * Holder idiom: the JVM creates INSTANCE when SingletonHolder is first touched, and class
     * loading makes that thread-safe without locks.
     */
    private static class SingletonHolder {
        private static AdManager INSTANCE = new AdManager();
    }

    private AdManager() {
    }

    public static AdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Calls getInstance during AdManager's class initialization, so it refers to the same object
     * that getInstance returns.
     */
    public static final AdManager instance = getInstance();

    public void setDebugEnabled(boolean enabled) {
        AdLogger.setEnabled(enabled);
    }

    public void init(Application application, String userId) {
        // The flag is set before any SDK call below, so a repeated init, even with another user
        // id, returns without changing anything.
        if (initialized)
            return;

        setUserId(userId);
        this.appContext = application.getApplicationContext();
        initialized = true;

        // The config must be loaded before getAdConfig is read, because every SDK decision below
        // depends on adConfig.
        AdConfigManager.getInstance().loadConfig(appContext);
        Foreground.getInstance(appContext);

        adConfig = AdConfigManager.getInstance().getAdConfig();
        // A non-empty max used platform string switches AppLovin to the MAX mediation provider;
        // otherwise the plain AppLovin SDK is started and its mediation debugger is shown.
        if (!TextUtils.isEmpty(adConfig.getMax_used_platform())){
            AppLovinSdk.getInstance(application).setMediationProvider("max");
            AppLovinSdk.getInstance(application).setUserIdentifier(userId);
            AppLovinSdk.getInstance(application).initializeSdk(AdManager::onAppLovinMaxInit);
        }else{
            AppLovinSdk.getInstance(application).setUserIdentifier(userId);
            AppLovinSdk.getInstance(application).showMediationDebugger();

            AppLovinSdk.initializeSdk(application, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                    AdLogger.info("applovin init successfully");
                }
            });
        }

        // Each network below is started directly only when its name is absent from the max used
        // platform string. For example, a string containing facebook skips AudienceNetworkAds
        // here. MIntegral is started in either case.
        if (!adConfig.getMax_used_platform().contains("inmob")) {
            InMobiSdk.setLogLevel(AppConfig.DEBUG ? InMobiSdk.LogLevel.DEBUG : InMobiSdk.LogLevel.ERROR);
            InMobiSdk.init(appContext, "", null, AdManager::onInMobiInit);
        }

        if (!adConfig.getMax_used_platform().contains("facebook")){
            AudienceNetworkAds.initialize(appContext);
        }

        if (!adConfig.getMax_used_platform().contains("vungle")){
            VungleAdapter.init(application);
        }

        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        sdk.init(sdk.getMTGConfigurationMap("", ""), appContext);

        if (!adConfig.getMax_used_platform().contains("pangle"))
            PangleAdapter.init(appContext);

        if (!adConfig.getMax_used_platform().contains("fyber")){
            InneractiveAdManager.setUserId(userId);
            InneractiveAdManager.initialize(application, AdKeys.appIdSecondary, AdManager::onFyberInit);
        }

        // Built after the SDKs are started, so the loader gets the refresh interval and load
        // timeout from the loaded config.
        placementManager = new AdLoader2(appContext,
                adConfig.getAd_refresh_interval(),
                adConfig.getAd_load_timeout());

        // Registered after placementManager exists, because onActivityCreated leads to
        // initPlatforms, which calls placementManager.resume.
        registerLifecycle(application);
    }

    private static void onAppLovinMaxInit(AppLovinSdkConfiguration configuration){
        AdLogger.info("applovin max sdk init successfully");
    }

    /**
     * InMobi reports success with a null Error and failure with a non-null one.
     */
    private static void onInMobiInit(Error error){
        if (error == null)
            AdLogger.info("InMobiSdk init successfully");
        else
            AdLogger.error("InMobiSdk init failed");
    }

    private static void onFyberInit(OnFyberMarketplaceInitializedListener.FyberInitStatus status){
        AdLogger.debug("fyber init status:" + status.name());
    }

    public interface EventCallback {
        void onEvent(String eventName, String eventActionName, Map<String, String> param);
    }

    public boolean isPlacementReady(String name) {
        // Before init, adConfig and placementManager are still null, so this guard also keeps them
        // from being dereferenced.
        if (!initialized) 
            return false;

        // the last enabled placement with this name decides; a disabled one stops the search
        boolean ready = false;
        for (AdConfigBean.AdConfig.Placement placement : adConfig.placements) {
            if (!placement.name.equals(name)) 
                continue;

            if (!placement.enable) {
                AdLogger.error("placement disabled:" + name);
                break;
            }
            ready = placementManager.hasCache(placement);
        }

        return ready;
    }

    private void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only the first created activity is taken here; later activities take over when
                // they resume.
                if (currentActivity == null)
                    currentActivity = activity;

                // Runs on every creation, but after its first complete run initPlatforms returns
                // at once until release.
                initPlatforms();
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // the shown activity, so a destroyed one is not kept
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Compares by identity, so destroying a background activity does not drop the one
                // still tracked.
                if (currentActivity == activity)
                    currentActivity = null;
            }
        });
    }

    private void initIronSource(final Activity activity) {
        // Runs only once, and only when the config has an enabled unit on an enabled placement for
        // one of the two platform checks.
        if (ironSourceInitialized || !(isPlatformEnabled("ironsource") || isPlatformEnabled("")))
            return;

        ironSourceInitialized = true;

        // IronSource logging is forwarded to Logger only in debug builds.
        if (AppConfig.DEBUG)
            IronSource.setLogListener(new LogListener() {
                @Override
                public void onLog(IronSourceLogger.IronSourceTag ironSourceTag, String s, int i) {
                    Logger.debug("", ironSourceTag.name() + "" + s + "" + i);
                }
            });

        IronSource.shouldTrackNetworkState(activity, true);
        IronSource.setAdaptersDebug(AppConfig.DEBUG);
        IronSource.setUserId(getUserId());
        // The second platform check picks the mode: when it passes, demand-only init is used for
        // rewarded video and interstitial; otherwise mediation mode is used for the same two
        // formats.
        if (isPlatformEnabled("")) {
            AdLogger.info("init iron source sdk: demand only");
            IronSource.initISDemandOnly(activity, "", IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
        } else {
            AdLogger.info("init iron source sdk: mediation mode");
            IronSource.init(activity, "", IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setExtraId(String extra) {
        this.extraId = extra;
    }

    public String getExtraId() {
        return this.extraId;
    }

    public void setExtraTag(String extra) {
        this.extraTag = extra;
    }

    public void setExtraInfo(String extra) {
        this.extraInfo = extra;
    }

    public String getExtraTag() {
        return this.extraTag;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public Activity getActivity() {
        return currentActivity;
    }

    /**
     * Unlike the lifecycle callbacks, this replaces the activity unconditionally and then tries
     * the activity-bound setup.
     */
    public void setActivity(Activity activity) {
        this.currentActivity = activity;
        initPlatforms();
    }

    public Context getContext() {
        return this.appContext;
    }

    /**
     * Destroys the loader and resets the activity state, so the next created activity or
     * setActivity call repeats initPlatforms, which resumes the same loader object. initialized
     * and ironSourceInitialized stay set, so neither init nor the IronSource setup runs again.
     */
    public void release() {
        if (placementManager != null) 
            placementManager.destroy();

        currentActivity = null;
        activityInitialized = false;
    }

    public void loadBanner(AdSize size, AdAnalyticsListener listener) {
        // The callback reissues the same load. AdAnalyticsListener runs it on retried failures and
        // after a close, so a banner keeps reloading through this loop.
        listener.setCallback(() -> requestBanner(listener, size));
        loadPlacement(listener.getPlacementName(), size, listener);
    }

    private void requestBanner(AdAnalyticsListener listener, AdSize size) {
        loadPlacement(listener.getPlacementName(), size, listener);
    }

    /**
     * Activity contexts go to loadAdFromActivity and other contexts go to loadAd. Every placement
     * that shares the name is handled, so duplicates cause one load or one failure callback each.
     * When nothing matches, an error is only logged and the listener is not notified.
     */
    public void loadPlacement(Context context, AdSize size, String name, AdListener listener, boolean avoidRepeat) {
        if (!initialized) 
            return;

        boolean found = false;
        for (AdConfigBean.AdConfig.Placement placement : adConfig.placements) {
            if (!placement.name.equals(name))
                continue;
            found = true;

            // A disabled placement is reported as a failure with code 0 and a newly constructed
            // AdUnit, so listeners that read unit fields get that object's defaults.
            if (placement.enable) {
                if (context instanceof Activity)
                    placementManager.loadAdFromActivity((Activity) context, placement, size, listener, avoidRepeat);
                else
                    placementManager.loadAd(placement, size, listener, avoidRepeat);
            } else
                listener.onAdFailed(new AdError(0, "placement disabled"), new AdConfigBean.AdConfig.AdUnit());
        }

        if (!found)
            AdLogger.error("no placement found:" + name);
    }

    /**
     * Defaults avoidRepeat to true.
     */
    public void loadPlacement(String name, AdSize size, AdListener listener) {
        loadPlacement(name, size, listener, true);
    }

    /**
     * 加载广告位
     *
     * @param name        广告位 key
     * @param size        广告大小
     * @param listener    广告监听器
     * @param avoidRepeat 是否重读请求
     */
    public void loadPlacement(String name, AdSize size, AdListener listener, boolean avoidRepeat) {
        // Uses the same lookup as the Context overload, but always calls loadAd without an
        // activity.
        if (!initialized) 
            return;

        boolean found = false;
        for (AdConfigBean.AdConfig.Placement placement : adConfig.placements) {
            if (!placement.name.equals(name)) 
                continue;
            found = true;

            if (placement.enable)
                placementManager.loadAd(placement, size, listener, avoidRepeat);
            else
                listener.onAdFailed(new AdError(0, "placement disabled"), new AdConfigBean.AdConfig.AdUnit());
        }

        if (!found)
            AdLogger.error("no placement found:" + name);
    }

    /**
     * Hands enabled placements to loadAdWithCallback; disabled and missing placements are handled
     * as in loadPlacement.
     */
    public void loadInterstitial(String name, AdListener listener) {
        if (!initialized) 
            return;

        boolean found = false;
        for (AdConfigBean.AdConfig.Placement placement : adConfig.placements) {
            if (!placement.name.equals(name)) 
                continue;

            found = true;

            if (placement.enable)
                placementManager.loadAdWithCallback(placement, listener);
            else
                listener.onAdFailed(new AdError(0, "placement disabled"), new AdConfigBean.AdConfig.AdUnit());
        }

        if (!found)
            AdLogger.error("no placement found:" + name);
    }

    /**
     * 显示广告
     *
     * @param activity 目前的Activity上下文
     * @param key      广告Key
     * @param listener 广告监听器
     */
    public void showPlacement(Activity activity, String key, AdListener listener) {
        // Showing goes through loadAdFromActivityWithCallback with the caller's activity, not
        // currentActivity.
        if (!initialized)
            return;

        boolean found = false;
        for (AdConfigBean.AdConfig.Placement placement : adConfig.placements) {
            if (!placement.name.equals(key)) 
                continue;
            found = true;

            if (placement.enable)
                placementManager.loadAdFromActivityWithCallback(activity, placement, listener);
            else
                listener.onAdFailed(new AdError(0, "placement disabled"), new AdConfigBean.AdConfig.AdUnit());
        }

        if (!found)
            AdLogger.error("no placement found:" + key);
    }

    /**
     * Returns true at the first entry that matches and is enabled. Unlike isPlacementReady, a
     * disabled duplicate does not end the search.
     */
    public boolean hasEnabledPlacement(String placement) {
        if (adConfig.placements == null) 
            return false;

        for (AdConfigBean.AdConfig.Placement create : adConfig.placements) {
            if (create.name.equals(placement) && create.enable) 
                return true;
        }

        return false;
    }

    public void refreshConfig() {
        AdLogger.info("ad config update...");
        // The old max used platform string is read before adConfig is replaced. MAX is then
        // started below only when that string was empty before and is non-empty now, for example
        // when it changes from empty to a list of networks.
        String oldPlatform = adConfig.getMax_used_platform();
        adConfig = AdConfigManager.getInstance().getAdConfig();

        // The loader receives the new config before any SDK setup reacts to it.
        placementManager.onConfigUpdate(adConfig);

        // IronSource setup is attempted again on refresh because the new config may enable it;
        // initIronSource's own flag prevents a second init.
        if (getActivity()!=null) {
            if (!adConfig.getMax_used_platform().contains("ironsource"))
                initIronSource(getActivity());
        }

        if (TextUtils.isEmpty(oldPlatform)){
            if (!TextUtils.isEmpty(adConfig.getMax_used_platform())) {
                AppLovinSdk.getInstance(getContext()).setMediationProvider("max");
                AppLovinSdk.initializeSdk(getContext(), AdManager::onMaxSdkReady);
            }
        }
    }

    private static void onMaxSdkReady(AppLovinSdkConfiguration configuration){
        AdLogger.info("applovin max sdk init successfully");
    }

    public void pausePlacement(String name) {
        // Unlike the load methods, this does not check initialized, so it guards against a missing
        // config itself.
        if (adConfig == null || adConfig.placements == null) {
            Logger.error("ad config placements == null");
            return;
        }

        for (AdConfigBean.AdConfig.Placement placement : adConfig.placements) {
            if (!placement.name.equals(name)) 
                continue;

            // Only enabled placements with this name have their cache removed through the loader.
            if (placement.enable)
                placementManager.removeCache(placement);
        }
    }

    public void resumePlacement(String name) {
        if (adConfig == null || adConfig.placements == null) {
            Logger.error("ad config placements == null");
            return;
        }

        for (AdConfigBean.AdConfig.Placement placement : adConfig.placements) {
            if (!placement.name.equals(name)) 
                continue;

            if (placement.enable) {
                // For each enabled placement with this name, the loader's listener for it is
                // cleared.
                placementManager.clearListener(placement);
            }
        }
    }

    public void removePlacement(String name) {
        // Passes the name straight to addRefreshPlacement without looking it up in the config.
        placementManager.addRefreshPlacement(name);
    }

    /**
     * Returns true when any enabled placement has an enabled unit whose platform equals the
     * argument exactly. For example, an ironsource unit inside a disabled placement does not
     * count.
     */
    public boolean isPlatformEnabled(String platform) {
        if (adConfig == null || adConfig.placements == null)
            return false;

        for (AdConfigBean.AdConfig.Placement placement : adConfig.placements) {
            if (!placement.enable) 
                continue;

            for (AdConfigBean.AdConfig.AdUnit unit : placement.units) {
                if (platform.equals(unit.platform) && unit.enable) 
                    return true;
            }
        }

        return false;
    }

    /**
     * Needs both init and an activity. The first call that has both does the activity-bound work,
     * and later calls return until release clears activityInitialized.
     */
    private void initPlatforms() {
        if (activityInitialized || currentActivity == null || !initialized) 
            return;

        activityInitialized = true;
        placementManager.resume();
        AdLogger.info("init with:" + currentActivity.getLocalClassName());

        // Config updates are started with the activity tracked at this point.
        AdConfigManager.getInstance().startUpdates(currentActivity);

        if (!adConfig.getMax_used_platform().contains("ironsource"))
            initIronSource(currentActivity);

        // Chartboost is started here with the tracked activity, and is skipped when the max used
        // platform string names it.
        if (!adConfig.getMax_used_platform().contains("chartboost"))
            Chartboost.startWithAppId(currentActivity, "", "");
    }

    /**
     * Only stores the callback; getEventListener hands it to callers.
     */
    public void setEventListener(EventCallback eventListener) {
        this.eventListener = eventListener;
    }

    public EventCallback getEventListener() {
        return this.eventListener;
    }
}
