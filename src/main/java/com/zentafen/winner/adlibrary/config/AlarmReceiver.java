package com.zentafen.winner.adlibrary.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentafen.winner.adlibrary.internal.AdLogger;

/**
 * Receives the repeating alarm set by AdConfigUpdater.scheduleUpdates and fetches the ad config
 * again. The alarm itself keeps repeating, so it is not set again here.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"ACTION_UPDATE_CONFIG".equals(intent.getAction()))
            return;

        AdLogger.info("update ad config: alarm");
        AdConfigUpdater.getInstance().refresh(context.getApplicationContext());
    }
}
