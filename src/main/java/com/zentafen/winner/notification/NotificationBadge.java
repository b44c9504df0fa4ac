package com.zentafen.winner.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zentafen.winner.common.utils.Logger;

/**
 * The unread count on the launcher icon, set through the badge broadcast that launchers with
 * badges listen to; 0 clears it. Launchers without badges ignore it.
 */
public class NotificationBadge {
    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setBadgeCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch != null ? launch.getComponent() : null;
        if (launcher == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", Math.max(0, count));
        intent.putExtra("badge_count_package_name", launcher.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        try {
            context.sendBroadcast(intent);
        } catch (RuntimeException e) {
            Logger.error("NotificationBadge", e.getMessage());
        }
    }

    public static void update(Context context, int count) {
        setBadgeCount(context, count);
    }
}
