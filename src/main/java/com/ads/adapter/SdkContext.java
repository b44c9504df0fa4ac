/*
 * Process-wide static holder for configuration read by the other classes: context, application,
 * app id, image loader, base URL and region. Nothing is set here, so the host must call the
 * setters before anything reads them. For example, the asset fallback in GameConfigLoader throws
 * while region is unset. Urls also captures the base URL once, when it first loads. The user id is
 * not stored but read live from TokenManager.
 */
package com.ads.adapter;

import android.app.Application;
import android.content.Context;

public class SdkContext {

    private static Context context;

    private static Application application;

    private static String appId;

    private static ImageLoader imageLoader;

    private static String baseUrl;

    private static String region;

    public static void setContext(Context context) {
        SdkContext.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        SdkContext.application = application;
    }

    public static long getUserId() {
        return TokenManager.getUserId();
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        SdkContext.appId = appId;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static void setImageLoader(ImageLoader imageLoader) {
        SdkContext.imageLoader = imageLoader;
    }

    public static void setBaseUrl(String baseUrl) {
        SdkContext.baseUrl = baseUrl;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setRegion(String region) {
        SdkContext.region = region;
    }

    public static String getRegion() {
        return region;
    }
}
