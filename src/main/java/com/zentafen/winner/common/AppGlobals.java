/*
 * Keeps process-wide static state: the Application set at startup, a main-thread Handler, and a
 * language code that defaults to "en".
 */
package com.zentafen.winner.common;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * 获取Application的对象
 */

public class AppGlobals {

    /**
     * Stays null until setApplication runs, so getApplication returns null before that.
     */
    public static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        AppGlobals.application = application;
    }

    /**
     * Bound to the main Looper, so posted work runs on the main thread whichever thread posts it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }

    private static String language = "en";

    public static void setLanguage(String hl) {
        language = hl;
    }

    public static String getLanguage() {
        return language;
    }
}
