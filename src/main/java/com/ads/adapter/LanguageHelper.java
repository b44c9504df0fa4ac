/*
 * Maps between a stored language index, a language code taken from the R.array.local_languages
 * string array, and the locale of the app's resources. A saved "language" int in PrefsStore wins;
 * when it is absent (default -1) the index or code comes from the device's first locale.
 * applyLanguage switches the locale and restarts MainTabActivity in a fresh task, while
 * applySavedLanguage switches to the saved index without a restart. Both swallow every Throwable,
 * so a failure leaves the current locale in place.
 */
package com.ads.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.zentafen.winner.R;
import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.ui.main.MainTabActivity;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;

import java.util.Locale;

public class LanguageHelper {

    /**
     * Returns the saved index when it is zero or more. Otherwise it maps the device language
     * through a fixed table, where English and any unlisted language give 0 and, for example, "es"
     * gives 2. The result is not saved here.
     */
    public static int getLanguageIndex() {
        int languageIndex = -1;
        if ((languageIndex = PrefsStore.getInstance().getInt("language", languageIndex)) >= 0) {
            return languageIndex;
        }
        languageIndex = 0;
        Locale curLocale = null;
        // API 24 and above read the first entry of the configuration's LocaleList; older versions
        // read the single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            curLocale =
                AppGlobals.getApplication().getResources().getConfiguration().getLocales().get(0);
        } else {
            curLocale = AppGlobals.getApplication().getResources().getConfiguration().locale;
        }
        if (curLocale == null) curLocale = Locale.getDefault();
        if (curLocale != null) {
            String lan = curLocale.getLanguage();
            if (!"en".equalsIgnoreCase(lan)) {
                if ("de".equalsIgnoreCase(lan)) {
                    languageIndex = 1;
                } else if ("es".equalsIgnoreCase(lan)) {
                    languageIndex = 2;
                } else if ("fr".equalsIgnoreCase(lan)) {
                    languageIndex = 3;
                } else if ("in".equalsIgnoreCase(lan)) {
                    languageIndex = 4;
                } else if ("ja".equalsIgnoreCase(lan)) {
                    languageIndex = 5;
                } else if ("pt".equalsIgnoreCase(lan)) {
                    languageIndex = 6;
                } else if ("ru".equalsIgnoreCase(lan)) {
                    languageIndex = 7;
                } else if ("th".equalsIgnoreCase(lan)) {
                    languageIndex = 8;
                } else if ("vi".equalsIgnoreCase(lan)) {
                    languageIndex = 9;
                }
            }
        }
        Logger.debug("language", "data=" + "index" + languageIndex);
        return languageIndex;
    }

    /**
     * An index at or past the array's length yields an empty string.
     */
    public static String getLanguageName(Context context, int index) {
        String[] languageName = context.getResources().getStringArray(R.array.local_languages);
        String language = "";
        if (languageName != null && index < languageName.length) language = languageName[index];
        Logger.debug("getLanguage", language);
        return language;
    }

    public static void applyLanguage(Context context, int index) {
        try {
            String language = getLanguageName(context, index);
            // An empty name changes nothing and skips the restart.
            if (!StringUtils.isEmptyOrNullText(language)) {
                // Creating a WebView can reset the resource locale on Android, so one is created
                // and destroyed before the new locale is set.
                new WebView(context).destroy();
                Resources resources = context.getResources();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                Configuration configuration = resources.getConfiguration();
                // The array entry is used directly as a language code, which is why
                // getCurrentLanguageCode can return it.
                Locale locale = new Locale(language);
                configuration.locale = locale;
                Locale.setDefault(locale);
                // On API 24+ the default LocaleList is set too, so it agrees with
                // Locale.getDefault.
                if (Build.VERSION.SDK_INT >= 24) {
                    LocaleList.setDefault(new LocaleList(locale));
                }
                resources.updateConfiguration(configuration, displayMetrics);
                // The restart makes screens reload with the new resources.
                startMainTab(context);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Applies the same locale steps for the saved index but does not restart anything; with no
     * saved index (-1) the locale is left alone.
     */
    public static void applySavedLanguage(Context context) {
        try {
            int index = PrefsStore.getInstance().getInt("language", -1);
            if (index >= 0) {
                String language = getLanguageName(context, index);
                if (!StringUtils.isEmptyOrNullText(language)) {
                    new WebView(context).destroy();
                    Resources resources = context.getResources();
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    Configuration configuration = resources.getConfiguration();
                    Locale locale = new Locale(language);
                    configuration.locale = locale;
                    Locale.setDefault(locale);
                    if (Build.VERSION.SDK_INT >= 24) {
                        LocaleList.setDefault(new LocaleList(locale));
                    }
                    resources.updateConfiguration(configuration, displayMetrics);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns the array entry for a saved index, otherwise the language code of the device's first
     * locale.
     */
    public static String getCurrentLanguageCode() {
        int languageIndex = -1;
        if ((languageIndex = PrefsStore.getInstance().getInt("language", languageIndex)) >= 0) {
            return getLanguageName(AppGlobals.getApplication(), languageIndex);
        }
        Locale curLocale = null;
        if (Build.VERSION.SDK_INT >= 24) {
            curLocale =
                AppGlobals.getApplication().getResources().getConfiguration().getLocales().get(0);
        } else {
            curLocale = AppGlobals.getApplication().getResources().getConfiguration().locale;
        }
        if (curLocale == null) curLocale = Locale.getDefault();
        return curLocale.getLanguage();
    }

    /**
     * NEW_TASK with CLEAR_TASK drops the existing back stack, so MainTabActivity starts as the
     * only activity, and NEW_TASK also allows a non-activity context.
     */
    public static void startMainTab(Context context) {
        Intent intent =
                new Intent(context, MainTabActivity.class)
                        .setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        safeStartActivity(context,intent);
    }

    /**
     * A null intent is ignored. Otherwise the intent goes through BrandSafetyUtils.detectAdClick
     * before it is started.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if(intent==null){
            return;
        }
        BrandSafetyUtils.detectAdClick(intent,"com.bumptech.glide");
        context.startActivity(intent);
    }

}
