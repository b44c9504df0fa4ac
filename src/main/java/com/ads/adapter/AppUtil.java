/*
 * Static helpers that an Android app calls for package and device facts, unit conversion, opening
 * social pages and notification settings, and setting up the attribution, ad and deep-link
 * libraries. Most lookups read the process-wide Application from AppGlobals and return a default
 * instead of throwing when the platform call fails. Attribution data flows one way: the AppsFlyer
 * conversion callback stores the media source as the AdManager extra tag, and the two ad-placement
 * reporters later send that tag as the channel field. Every navigation helper swallows launch
 * exceptions, so a missing handler is silent to the caller.
 */
package com.ads.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.zentafen.winner.BMSApplication;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class AppUtil {

    /**
     * Reads the installed package's integer versionCode. Any failure is printed and yields 0, and
     * with 0 the version check in reportMarketInstall does not pass against its default of 0.
     */
    public static int getVersionCode(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns the package name from PackageInfo. If the lookup throws, it falls back to a fixed
     * package string, so callers such as getInstallerPackageName get a name rather than the empty
     * default.
     */
    public static String getAppPackageName() {
        PackageManager manager = AppGlobals.getApplication().getPackageManager();
        String packageName = "";
        try {
            PackageInfo info = manager.getPackageInfo(AppGlobals.getApplication().getPackageName(), 0);
            packageName = info.packageName;
        } catch (Throwable e) {
            packageName = "com.zentafen.winner";
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * On any failure this returns a fixed version string rather than an empty one.
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            PackageManager manager = AppGlobals.getApplication().getPackageManager();
            versionName = manager.getPackageInfo(AppGlobals.getApplication().getPackageName(), 0).versionName;
        } catch (Throwable e) {
            versionName = "2.1.26";
        }
        return versionName;
    }

    /**
     * First tries the Play services advertising ID through reflection, so that class need not be
     * on the compile classpath. A missing class or any other error leaves the ID empty and moves
     * on to AdIdProvider, and the result stays empty when both sources give nothing.
     */
    public static String getAdvertisingId(Context context) {
        String advertisingId = "";
        try {
            Class AdvertisingIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getAdvertisingIdInfoMethod = AdvertisingIdClientClass.getMethod("getAdvertisingIdInfo", Context.class);
            // getAdvertisingIdInfo is static, so Method.invoke ignores the receiver argument
            // passed here.
            Object advertisingIdInfo = getAdvertisingIdInfoMethod.invoke(AdvertisingIdClientClass, context);
            Method getIdMethod = advertisingIdInfo.getClass().getMethod("getId");
            advertisingId = (String) getIdMethod.invoke(advertisingIdInfo);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // The reflected getId can return null, so both null and empty fall through to the second
        // source.
        if(advertisingId != null && advertisingId.length() > 0){
            return advertisingId;
        }
        try {
            AdIdProvider.AdIdInfo idInfo = AdIdProvider.getAdIdInfo(context);
            if(idInfo != null) {
                advertisingId = idInfo.getId();
            } else {
                advertisingId = "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return advertisingId;
    }

    /**
     * NameNotFoundException is the only error mapped to "not installed"; other runtime errors
     * propagate to the caller.
     */
    public static boolean isPackageInstalled(String packageName) {
        PackageManager pm = AppGlobals.getApplication().getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            return applicationInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds positive values to nearest. For example, 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, which is 28 px.
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // scaledDensity also carries the user's font-size setting, so the same sp gives more
        // pixels when larger text is chosen. Rounding works as in dpToPx.
        return (int) ((sp * displayMetrics.scaledDensity) + 0.5f);
    }

    public static void openFacebookPage(Context context) {
        Uri uri = Uri.parse("fb://page/" + 100000000000001L);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        // A null from resolveActivity means nothing installed handles the app URI. In that case
        // the data is swapped for the web URL and ACTION_VIEW is kept.
        if (likeIng.resolveActivity(context.getPackageManager()) == null) {
            likeIng.setData(Uri.parse("https://www.facebook.com/Example-page-100000000000001/?ref=bookmarks"));
        }

        try {
            // An Activity launches for result with request code 1202, which all the social-page
            // helpers here share. Any other Context needs FLAG_ACTIVITY_NEW_TASK because it has no
            // task to start into.
            if(context instanceof Activity) {
                ((Activity)context).startActivityForResult(likeIng, 1202);
            }else{
                likeIng.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(likeIng);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fragment variant that resolves against the application's PackageManager and delivers the
     * result to the fragment under request code 1202.
     */
    public static void openFacebookPageFromFragment(Fragment fragment) {
        Uri uri = Uri.parse("fb://page/" + 100000000000001L);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        if (likeIng.resolveActivity(AppGlobals.getApplication().getPackageManager()) == null) {
            likeIng.setData(Uri.parse("https://www.facebook.com/Example-page-100000000000001/?ref=bookmarks"));
        }

        try {
            fragment.startActivityForResult(likeIng, 1202);
        } catch (Exception e) {
        }
    }

    public static void openInstagramPage(Context context) {
        Uri uri = Uri.parse("http://instagram.com/_u/exampleapp");
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        // Pinning the package makes the intent resolve only to the Instagram app.
        likeIng.setPackage("com.instagram.android");

        // When that app is absent, this switches to the web URL and clears the package so any
        // browser can take it. With the package still set, the intent would still find no handler.
        if (likeIng.resolveActivity(context.getPackageManager()) == null) {
            likeIng.setData(Uri.parse("https://www.instagram.com/exampleapp"));
            likeIng.setPackage(null);
        }

        try {
            if(context instanceof Activity) {
                ((Activity)context).startActivityForResult(likeIng, 1202);
            }else{
                likeIng.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(likeIng);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fragment variant with the same app-then-web fallback, reporting to the fragment under
     * request code 1202.
     */
    public static void openInstagramPageFromFragment(Fragment fragment) {
        Uri uri = Uri.parse("https://www.instagram.com/exampleofficial/");
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        likeIng.setPackage("com.instagram.android");

        if (likeIng.resolveActivity(AppGlobals.getApplication().getPackageManager()) == null) {
            likeIng.setData(Uri.parse("https://www.instagram.com/exampleapp"));
            likeIng.setPackage(null);
        }

        try {
            fragment.startActivityForResult(likeIng, 1202);
        } catch (Exception e) {
        }
    }

    /**
     * There is no resolve check here; if nothing handles the URL, the thrown exception is
     * swallowed.
     */
    public static void openYoutubeChannelFromFragment(Fragment fragment){
        try {
            Uri uri = Uri.parse("https://www.youtube.com/channel/UCexamplechannel0000000000?view_as=subscriber");
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
            fragment.startActivityForResult(likeIng, 1202);
        } catch (Exception e) {
        }
    }

    /**
     * Uses a plain startActivity; a launch failure is swallowed like in the other helpers.
     */
    public static void openYoutubeChannel(Context context){
        try {
            Uri uri = Uri.parse("https://www.youtube.com/channel/UCexamplechannel0000000000?view_as=subscriber");
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(likeIng);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a language-country tag from the app's current configuration, such as "en-US". A
     * locale without a country gives a trailing hyphen, such as "en-".
     */
    public static String getLocaleTag() {
        Locale locale = null;
        // API 24 added a locale list, and its first entry is the primary UI locale. Older releases
        // expose a single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = AppGlobals.getApplication().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = AppGlobals.getApplication().getResources().getConfiguration().locale;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }
    /**
     * Reflects the user's app-level notification switch as seen by NotificationManagerCompat.
     */
    public static boolean areNotificationsEnabled() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(AppGlobals.getApplication());
        return notificationManagerCompat.areNotificationsEnabled();
    }

    /**
     * Builds a settings intent by API level, then launches it like the social helpers but with
     * request code 1203.
     */
    public static void openNotificationSettings(Context context) {
        if (context == null)
            return;
        Intent mIntent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
            mIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // API 26 and above reads the package from the standard EXTRA_APP_PACKAGE key.
            mIntent.putExtra("android.provider.extra.APP_PACKAGE", AppGlobals.getApplication().getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //这种方案适用于 API21——25，即 5.0——7.1 之间的版本可以使用
            mIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // API 21–25 settings screens read the package and uid under the plain-string keys
            // app_package and app_uid.
            mIntent.putExtra("app_package", AppGlobals.getApplication().getPackageName());
            mIntent.putExtra("app_uid", AppGlobals.getApplication().getApplicationInfo().uid);

        } else {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //API 21 以下的版本打开应用详情页
            mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // Before API 21 this falls back to the app details page, addressed by a package: URI
            // built from parts.
            mIntent.setData(Uri.fromParts("package", AppGlobals.getApplication().getPackageName(), null));
        }
        try {
            if(context instanceof Activity) {
                ((Activity)context).startActivityForResult(mIntent, 1203);
            }else {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Builds the intent the same way as openNotificationSettings, but launches from the fragment
     * so its onActivityResult gets request code 1203.
     */
    public static void openNotificationSettingsFromFragment(Fragment fragment) {
        if(fragment == null){
            return;
        }
        Intent mIntent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
            mIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            mIntent.putExtra("android.provider.extra.APP_PACKAGE", AppGlobals.getApplication().getPackageName());
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //这种方案适用于 API21——25，即 5.0——7.1 之间的版本可以使用
            mIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            mIntent.putExtra("app_package", AppGlobals.getApplication().getPackageName());
            mIntent.putExtra("app_uid", AppGlobals.getApplication().getApplicationInfo().uid);

        } else {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //API 21 以下的版本打开应用详情页
            mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            mIntent.setData(Uri.fromParts("package",AppGlobals.getApplication().getPackageName(), null));
        }
        try {
            fragment.startActivityForResult(mIntent, 1203);
        } catch (Exception e) {
        }

    }

    /**
     * Configures AppsFlyer before initialising it: Android ID and IMEI collection are turned off,
     * and debug logging follows the app's test-mode flag.
     */
    public static void initAppsFlyer(Application application, String appKey, String customUserId){
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setDebugLog(BMSApplication.isTestMode);
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {

                // Only a non-null media_source is copied, as a string, into AdManager's extra tag.
                // The placement reports later send that tag as channel.
                if (conversionData.get("media_source") != null) {
                    AdManager.getInstance().setExtraTag(conversionData.get("media_source").toString());
                }
                // Logs every attribution key and its value at debug level.
                for (String attrName : conversionData.keySet())
                    Logger.debug("AppsFlyer", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Logger.debug("AppsFlyer", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };
        // The customer user ID is set ahead of init and startTracking, and the same appKey goes to
        // both of those calls.
        AppsFlyerLib.getInstance().setCustomerUserId(customUserId);
        AppsFlyerLib.getInstance().init(appKey, conversionListener, application);
        AppsFlyerLib.getInstance().startTracking(application, appKey);
    }

    /**
     * Initialises the ad manager with the app key, then removes nine named placements from it
     * right away.
     */
    public static void initAds(Application application, String appKey) {
        AdManager.getInstance().init(application, appKey);
        AdManager.getInstance().removePlacement("home_bigbanner");
        AdManager.getInstance().removePlacement("home_bigbanner2");
        AdManager.getInstance().removePlacement("letto_banner");
        AdManager.getInstance().removePlacement("scratcher_bigbanner");
        AdManager.getInstance().removePlacement("game_banner");
        AdManager.getInstance().removePlacement("prize_banner");
        AdManager.getInstance().removePlacement("cheatah_game_banner");
        AdManager.getInstance().removePlacement("wheel_banner");
        AdManager.getInstance().removePlacement("task_messagenative");
    }

    public static boolean isPlayStoreInstalled() {
        boolean PlayStoreInstalled = false;

        try {
            PackageManager pm = AppGlobals.getApplication().getPackageManager();
            if (pm != null) {
                // Scans the full installed-package list for the Play Store package name, ignoring
                // case. Any exception leaves the result false.
                List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
                for (PackageInfo packageInfo : packages) {
                    if ("com.android.vending".equalsIgnoreCase(packageInfo.packageName)) {
                        PlayStoreInstalled = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Nothing, assume play store is not installed
        }

        return PlayStoreInstalled;
    }

    public static String getInstallerPackageName() {
        String marketString = "unknown";

        try {
            PackageManager pm = AppGlobals.getApplication().getPackageManager();
            if (pm != null) {
                // The platform returns null when no installer is recorded, and that null replaces
                // the "unknown" default.
                marketString = pm.getInstallerPackageName(
                        getAppPackageName());
            }
        } catch (Exception ex) {
            // Nothing, the installer stays unknown
        }

        return marketString;
    }

    /**
     * Reports Play Store presence and the installer as analytics user properties, once per app
     * version.
     */
    public static void reportMarketInstall() {
        int versionLaunchInt = PrefsStore.getInstance().getInt("app_version_market", 0);

        int appVersion = getVersionCode(AppGlobals.getApplication());
        // The stored value defaults to 0. On a first run with versionCode 45, the method reports
        // and stores 45, so later launches of 45 skip. An update to 46 reports again.
        if (versionLaunchInt < appVersion) {

            boolean gpInstall = isPlayStoreInstalled();
            Analytics.setUserProperty("ga_google_play_installed", gpInstall ? "1" : "0");
            Logger.debug("Market", "googled installed : " + "" + (gpInstall ? "1" : "0"));
            Analytics.setUserProperty("ga_installed_market", getInstallerPackageName());
            Logger.debug("Market", "market installed : " + "" + getInstallerPackageName());

            // The version is written only after the properties are sent, so a crash mid-report
            // leaves the old value and the report repeats on the next launch.
            PrefsStore.getInstance().setInt("app_version_market", getVersionCode(AppGlobals.getApplication()));
        }

    }

    /**
     * Parses the SIM operator's numeric string as an int, and an empty string returns 0. Parse
     * errors, or a null TelephonyManager, are caught and also give 0.
     */
    public static int getSimOperatorCode(Context ctx) {
        int simcode = 0;
        try {
            TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String simNumeric = manager.getSimOperator();
            if (TextUtils.isEmpty(simNumeric)) {
                return 0;
            }
            simcode = Integer.parseInt(simNumeric);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return simcode;
    }

    public static long getInstallTime(){
        // A create_time of 0 from the status bean counts as unset; any other value is returned as
        // is.
        long list = StatusManager.getInstance().getStatusBean().getCreate_time();
        if(list == 0L){
            try {
                PackageInfo packageInfo = AppGlobals.getApplication().getPackageManager()
                        .getPackageInfo(AppGlobals.getApplication().getPackageName(),
                                PackageManager.GET_PERMISSIONS);
                // firstInstallTime is in milliseconds since the epoch; a NameNotFoundException for
                // the app's own package maps to 0.
                return packageInfo.firstInstallTime;

            } catch (PackageManager.NameNotFoundException e) {
                return 0L;
            }
        }
        return list;
    }
    /**
     * Sends an adplacement_imp event with the placement, plus AdManager's extra info as country
     * and its extra tag as channel.
     */
    public static void reportAdPlacementImpression(String placement){
        WeakHashMap<String, String> params = new WeakHashMap<>();
        params.put("placement", placement);
        params.put("country", AdManager.getInstance().getExtraInfo());
        params.put("channel", AdManager.getInstance().getExtraTag());
        Analytics.logEvent("app_adplacement", "adplacement_imp", params);
    }

    /**
     * Sends the same payload as the impression report, but logged as adplacement_chance.
     */
    public static void reportAdPlacementChance(String placement){
        WeakHashMap<String, String> params = new WeakHashMap<>();
        params.put("placement", placement);
        params.put("country", AdManager.getInstance().getExtraInfo());
        params.put("channel", AdManager.getInstance().getExtraTag());
        Analytics.logEvent("app_adplacement", "adplacement_chance", params);
    }

    public static void initBranch(Application app){
        // Test mode is enabled before getAutoInstance is called here.
        if(BMSApplication.isTestMode) {
            Branch.enableTestMode();
        }
        Branch.getAutoInstance(app);
        Logger.debug("AppUtil", "branch init success");
    }

    public static void initBranchSession(Context context, String deeplink){
        // Passes the deeplink string as the Branch identity; the listener only logs the referring
        // parameters it receives.
        Branch.getAutoInstance(context).setIdentity(deeplink, new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
              Logger.debug("referringParams:", referringParams.toString());
            }
        });
    }

    public static double toRadians(double deg)
    {
        // Converts degrees to radians; for example, 90 gives 90 × π / 180 ≈ 1.5708.
        return (deg * Math.PI / (180));
    }
}
