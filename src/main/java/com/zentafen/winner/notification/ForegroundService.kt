/*
 * Keeps one ongoing notification (id 257) on screen that shows an entry from the configured
 * resident_notifications list and the player's coin count. onCreate creates the channel, builds a
 * single NotificationCompat.Builder around two RemoteViews, and has bindResidentViews fill those
 * views with the entry at currentType and with click intents into SplashActivity. Later start
 * commands drive the rest: "refresh" rotates to the next entry, "refreshCoin" redraws the same
 * entry, and "updateNotificationStatus" shows or cancels the notification according to the
 * "notificationOpen" preference. Each post needs both the remote ongoing_notification switch and
 * that preference to be true.
 */
package com.zentafen.winner.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.ads.adapter.Analytics
import com.zentafen.winner.R
import com.zentafen.winner.common.AppGlobals
import com.zentafen.winner.common.StatusManager
import com.zentafen.winner.common.bean.NotificationConfig
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.config.ConfigManager
import com.zentafen.winner.ui.SplashActivity

class ForegroundService: Service() {
    companion object {

    }
    /**
     * Index into resident_notifications for the entry on screen; it starts at 0, only "refresh"
     * moves it, and it wraps back to 0 after the last entry.
     */
    private var currentType = 0
    private lateinit var notificationManager: NotificationManager
    private lateinit var notificationBuilder: NotificationCompat.Builder
    private val expandedView: RemoteViews
    private val collapsedView: RemoteViews
    private val TAG = "ForegroundService"

    /**
     * Uses the application's package name because the service's own context is not yet attached
     * while it is being constructed.
     */
    init {
        expandedView = RemoteViews(AppGlobals.getApplication().packageName, R.layout.notification_foreground)
        collapsedView = RemoteViews(AppGlobals.getApplication().packageName, R.layout.notification_foreground_small)
    }

    override fun onCreate() {
        super.onCreate()
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The list is indexed directly with currentType, so it must hold at least one entry or the
        // lookup throws.
        val data = ConfigManager.getInstance().getNotificationConfig().resident_notifications
        // Notification channels exist only from API 26, and on older versions the builder ignores
        // the channel id, so the id here must match the one passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                    "LuckyScratchOngoing",
                    "Lucky Scratch Ongoing", NotificationManager.IMPORTANCE_DEFAULT)
            channel.setShowBadge(false)
            // A null sound keeps the channel silent, so the repeated re-posts from refresh
            // commands make no noise.
            channel.setSound(null, null)
            notificationManager.createNotificationChannel(channel)
        }
        // The builder is kept in a field and rebuilt on each refresh; content text and ticker are
        // set once here from entry 0, so later refreshes change only the shared custom views.
        notificationBuilder = NotificationCompat.Builder(this, "LuckyScratchOngoing")
                .setSmallIcon(R.drawable.push)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(data[currentType].name)
                .setTicker(data[currentType].name)
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView)
                .setOngoing(true)
        bindResidentViews(data)
        val bSwitch = ConfigManager.getInstance().getNotificationConfig().ongoing_notification
        val open = PrefsStore.getInstance().getBoolean("notificationOpen", true)
        if (bSwitch && open) {
            try {
                // The same id 257 is used by refreshNotification and by the cancel in
                // onStartCommand, so each post replaces the previous notification.
                notificationManager.notify(257, notificationBuilder.build())
                Analytics.trackEvent("ga_pv_show_notificationbar", data[currentType].name )
            } catch (e: Exception) {
            }

        }
    }


    /**
     * Rebinds both RemoteViews to the entry at currentType: a root click intent carrying that
     * entry, a coins button that always opens the scratch game, the entry's icon and name, and the
     * coin count.
     */
    private fun bindResidentViews(data: List<NotificationConfig.ResidentNotification>) {
        // Set click event for the whole view
        val intent = Intent(this, SplashActivity::class.java)
        // NEW_TASK is needed to start an activity from a service; together with CLEAR_TASK it
        // discards the existing task and starts SplashActivity fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Intent equality ignores extras, so the two intents get different actions (time T gives
        // "T1000" here and "T" below); otherwise, with the same requestCode 0 and
        // FLAG_UPDATE_CURRENT, the coins intent would overwrite this one's extras.
        intent.action = System.currentTimeMillis().toString() + "1000"
        intent.putExtra("FromNotification", -1)
        intent.putExtra("isOngoing", true)
        intent.putExtra("clickAction", "ga_bu_click_notificationbar")
        intent.putExtra("notificationText", data[currentType].name)
        intent.putExtra("resident", 1)
        intent.putExtra("notificationGameId", data[currentType].game_id)
        intent.putExtra("notificationType", data[currentType].type)
        // FLAG_IMMUTABLE satisfies the rule on API 31 and later that every PendingIntent must
        // state whether it is mutable.
        val rootPendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        collapsedView.setOnClickPendingIntent(R.id.rootView, rootPendingIntent)
        expandedView.setOnClickPendingIntent(R.id.rootView, rootPendingIntent)

        Logger.debug(TAG, "data = " + data[currentType].name)
        val coinsIntent = Intent(this, SplashActivity::class.java)
        coinsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        coinsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        coinsIntent.action = System.currentTimeMillis().toString()
        coinsIntent.putExtra("FromNotification", -1)
        coinsIntent.putExtra("isOngoing", true)
        coinsIntent.putExtra("clickAction", "ga_bu_click_notificationbar")
        // 需要跳转Activity 传递的值
        coinsIntent.putExtra("notificationText", "scratch")
        coinsIntent.putExtra("resident", 1)
        // These extras are fixed, so the coins button opens the scratch game whichever entry is
        // shown.
        coinsIntent.putExtra("notificationGameId", "scratch")
        coinsIntent.putExtra("notificationType", "game")

        val coinsPendingIntent = PendingIntent.getActivity(this,
                0, coinsIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        collapsedView.setOnClickPendingIntent(R.id.linearLayoutGetCoins, coinsPendingIntent)
        expandedView.setOnClickPendingIntent(R.id.linearLayoutGetCoins, coinsPendingIntent)
        // The icon comes from the entry's name through getNotificationIcon.
        collapsedView.setImageViewResource(R.id.imageView, getNotificationIcon(data[currentType].name))
        expandedView.setImageViewResource(R.id.imageView, getNotificationIcon(data[currentType].name))
        collapsedView.setTextViewText(R.id.textView, data[currentType].name)
        expandedView.setTextViewText(R.id.textView, data[currentType].name)
        // Coins are written only when statusBean is present. Otherwise the views keep the last count
        // they showed.
        val status = StatusManager.getInstance().statusBean
        if (status != null) {
            Logger.debug(TAG, "data = " + status.coin)
            collapsedView.setTextViewText(R.id.textViewCoin, status.coin.toString())
            expandedView.setTextViewText(R.id.textViewCoin, status.coin.toString())
        }
    }

    /**
     * Every path returns START_STICKY, so the system restarts the service after it is killed; each
     * action either reposts or cancels the one notification.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if(!ConfigManager.getInstance().getNotificationConfig().ongoing_notification){
            return START_STICKY
        }
        // A sticky restart with no pending start command arrives with a null intent, which is
        // ignored here.
        if (intent == null){
            return START_STICKY
        }
        if (intent.action == "refresh") {
            // With three entries the index goes 0 → 1 → 2 → 0; an empty list also gives 0.
            currentType = if (currentType >= ConfigManager.getInstance().getNotificationConfig().resident_notifications.size - 1) {
                0
            } else {
                currentType + 1
            }
            refreshNotification()
        } else if (intent.action == "refreshCoin") {
            refreshNotification()
        } else if (intent.action == "updateNotificationStatus") {
            val open = PrefsStore.getInstance().getBoolean("notificationOpen", true)
            if (open) {
                refreshNotification()
            } else {
                try {
                    notificationManager.cancel(257)
                } catch (e: Exception) {
                }

            }
        }
        return START_STICKY
    }

    /**
     * Reads the config again on every call, then rebinds the views at the current index and
     * reposts under the same id.
     */
    private fun refreshNotification() {
        val bSwitch = ConfigManager.getInstance().getNotificationConfig().ongoing_notification
        val open = PrefsStore.getInstance().getBoolean("notificationOpen", true)
        if (bSwitch && open) {
            val data = ConfigManager.getInstance().getNotificationConfig().resident_notifications
            bindResidentViews(data)
            try {
                notificationManager.notify(257, notificationBuilder.build())
                // This reports a different event name than the first show in onCreate.
                Analytics.trackEvent("ga_pv_pushrecommend_show", ConfigManager.getInstance().getNotificationConfig().resident_notifications[currentType].name)
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Maps an entry name to its icon: "lotto" gives lotto_notification, while "scratch", any other
     * unmatched name, or null gives default_notification.
     */
    private fun getNotificationIcon(name: String?): Int {
        if(name == null){
            return R.mipmap.default_notification
        }
        return when(name){
            "prize" -> R.mipmap.slot_notification
            "knife" -> R.mipmap.knife_notification
            "lotto" -> R.mipmap.lotto_notification
            "wheel" -> R.mipmap.wheel_notification
            else -> R.mipmap.default_notification
        }
    }

    /**
     * Returns null, so the service can only be started and never bound.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
