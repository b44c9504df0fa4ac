/*
 * Shows a full-screen dialog that asks the user to turn on notifications and can open the system
 * notification settings for this app. Callers use showIfNotificationsDisabled, which shows the
 * dialog only when the stored "showLottoPushDialog" flag is not -1 and notifications are off. One
 * preference key is shared by that check, by onCreate (which records that the dialog was shown)
 * and by the checkbox handler (which can switch reminders off). The notify button only opens
 * settings and leaves the dialog on screen.
 */
package com.zentafen.winner.ui.lotto

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.ads.adapter.Analytics
import com.ads.adapter.setVisible
import com.zentafen.winner.R
import com.zentafen.winner.common.utils.PrefsStore
import com.safedk.android.utils.Logger

class LottoPushDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_lotto_push)
        // The transparent window background lets the layout draw its own shape over a 75% dim, and
        // the window fills the screen.
        window?.apply {
            setDimAmount(0.75f)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }

        // 0: never shown before, 1: shown, -1: user asked not to be reminded
        val showFlag = PrefsStore.getInstance().getInt("showLottoPushDialog", 0)
        if (showFlag == 0) {
            findViewById<LinearLayout>(R.id.checkboxLayout).setVisible(false)
        }
        // The dialog is marked as shown before any button is pressed, so dismissing it any way
        // still counts as a display.
        PrefsStore.getInstance().setInt("showLottoPushDialog", 1)
        findViewById<TextView>(R.id.notifyButton).setOnClickListener {
            Analytics.logEvent("ga_bu_guide_lotto_notificationpopup_notifyme")
            openNotificationSettingsFrom(context)
        }
        findViewById<TextView>(R.id.laterButton).setOnClickListener {
            Analytics.logEvent("ga_bu_guide_lotto_notificationpopup_maybelater")
            dismiss()
        }
        // Selecting the checkbox stores -1, which makes showIfNotificationsDisabled return false
        // from then on. Deselecting it restores 1. The analytics event is logged only when the box
        // is turned on.
        findViewById<LinearLayout>(R.id.checkboxLayout).setOnClickListener {
            findViewById<TextView>(R.id.checkbox).isSelected = !findViewById<TextView>(R.id.checkbox).isSelected
            PrefsStore.getInstance().setInt("showLottoPushDialog", if (findViewById<TextView>(R.id.checkbox).isSelected) -1 else 1)
            if (findViewById<TextView>(R.id.checkbox).isSelected) {
                Analytics.logEvent("ga_bu_guide_lotto_notificationpopup_donotremindme")
            }
        }
    }

    /**
     * Builds the intent by API level. From O it uses the public app-notification action with the
     * package extra. From Lollipop it uses the same action string with the "app_package" and
     * "app_uid" extras. Older devices get the app details screen with a package: URI and NEW_TASK.
     * Any exception from starting the activity is swallowed.
     */
    private fun openNotificationSettingsFrom(context: Context) {
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", context.packageName, null)
            intent.data = uri
        }
        try {
            context.startActivitySafely(intent)
        } catch (e: Exception) {

        }
    }

    /**
     * Returns true only when it actually shows the dialog. A stored -1 returns false without
     * querying notifications, and any exception from the check also ends in false. Dialog.onCreate
     * runs on the first show() of an instance, so that is when the flag becomes 1.
     */
    fun showIfNotificationsDisabled(): Boolean {
        if (PrefsStore.getInstance().getInt("showLottoPushDialog", 0) == -1) {
            return false
        }
        try {
            val notificationManagerCompat = NotificationManagerCompat.from(context)
            val notificationsEnabled = notificationManagerCompat.areNotificationsEnabled()
            if (!notificationsEnabled) {
                Analytics.logEvent("ga_guide_lotto_notificationpopup")
                show()
                return true
            }
        } catch (e: Exception) {

        }
        return false
    }

    companion object {
        // Logs the call, then starts the activity unless the intent is null
        @JvmStatic
        fun Context.startActivitySafely(intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            startActivity(intent)
        }
    }
}
