/*
 * Hides the system bars in immersive mode for an activity, but only on Android 4.4 or later and
 * only when the device is judged to have an on-screen navigation bar.
 */
package com.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Method;

/**
 * 底部导航栏工具类
 */

public class NavigationBarUtils {
    /**
     * 隐藏底部导航栏（沉浸式）
     *
     * @param activity
     */
    public static void enableImmersiveMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasNavigationBar(activity)) {
            // 4.4版本及以上，沉浸式体验，隐藏导航栏，view.setSystemUiVisibility隐藏
            View decorView = activity.getWindow().getDecorView();
            int flags =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // These flags replace the view's current system UI flags. The sticky flag lets a swipe
            // show the bars briefly before they hide again.
            decorView.setSystemUiVisibility(flags);
        }
    }

    private static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = false;
        // getIdentifier returns 0 when the framework resource is missing, which leaves the default
        // of no navigation bar.
        if (id > 0) {
            hasNav = res.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The system property, read by reflection, overrides the resource: 1 means hardware
            // keys and no bar, 0 forces a bar, and any other value or a failed lookup keeps the
            // resource answer.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
        } catch (Exception e) {

        }
        return hasNav;

    }


}
