/*
 * Runnable posted after app start that, unless Foreground reports a resume, logs an app-start
 * event and shows a random app-start text. It shows only if canShowPush passes, the app_start flag
 * is on and app_start_hours have passed since the last app-start notification.
 */
package com.zentafen.winner.notification

import com.zentafen.winner.common.GlobalApp
import com.zentafen.winner.common.utils.DateUtils
import com.zentafen.winner.common.utils.Foreground
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.config.ConfigManager
import com.ads.adapter.Analytics

internal object AppStartPushTask : Runnable {

    override fun run() {
        if (Foreground.getInstance().hasResumed()) return
        Analytics.trackEvent("ga_appstart_times")
        val canPush = LocalPushManager.canShowPush()
        if (!canPush) return
        val open = ConfigManager.getInstance().notificationConfig.app_start
        if (!open) return
        val openHours = ConfigManager.getInstance().notificationConfig.app_start_hours
        //控制最近openHours小时之内不弹
        val lastShowTime =
            PrefsStore.getInstance().getLong("notificationShowTime_appstart", 0)
        val intervalToPush = DateUtils.hoursToMillis(openHours)
        // showNotification stores notificationShowTime_appstart under the action "appstart"; with
        // no earlier show the stored 0 makes the gap large, so this check passes.
        if (System.currentTimeMillis() - lastShowTime < intervalToPush) return
        val texts = ConfigManager.getInstance().notificationConfig.i18n.app_start_texts
        if (texts.isEmpty()) return
        LocalPushManager.showNotification(
            GlobalApp.get(), texts.random(), 0, "appstart"
        )
    }
}
