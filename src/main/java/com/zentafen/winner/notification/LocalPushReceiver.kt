package com.zentafen.winner.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the local push alarms set by LocalPushManager. The intent's action names the push
 * ("timingpush930", "lottopush", ...); LocalPushManager decides whether it is shown.
 */
class LocalPushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        LocalPushManager.onPushReceived(intent.action ?: "")
    }
}
