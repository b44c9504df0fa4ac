/*
 * Schedules and shows the app's local reminder notifications. Each schedule method sets a daily or
 * one-shot AlarmManager broadcast to LocalPushReceiver and, on Android 6.0 and up, a WorkManager
 * job for LocalPushWorker, both carrying the same action string. onPushReceived routes an action
 * to one show method, which checks canShowPush, its feature flag and its text list before calling
 * showNotification. Shared state lives in PrefsStore: per-action last show times and text indexes,
 * the daily show count with its last show time, and the first-run time that picks the daily cap.
 */
package com.zentafen.winner.notification

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.zentafen.winner.R
import com.zentafen.winner.common.GlobalApp
import com.zentafen.winner.common.utils.DateUtils
import com.zentafen.winner.common.utils.Foreground
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.config.ConfigManager
import com.zentafen.winner.ui.SplashActivity
import com.ads.adapter.Analytics

import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.text.SimpleDateFormat

object LocalPushManager {
    /**
     * Enum ordinals double as notification ids and as the type passed to showNotification; scratch
     * and lotto also pick their own icons there, and every other type uses the wheel icons.
     */
    private val scratchType = NotificationTrigger.NotificationType.SCRATCH.ordinal
    private val lottoType = NotificationTrigger.NotificationType.LottoList.ordinal
    private val wheelType = NotificationTrigger.NotificationType.WHEEL.ordinal
    private val mainTabType = NotificationTrigger.NotificationType.MainTab.ordinal
    private val treeType = NotificationTrigger.NotificationType.Tree.ordinal

    fun scheduleAllPushes() {
        // The master open flag gates all scheduling; each schedule method then checks its own flag
        // as well.
        if (!ConfigManager.getInstance().notificationConfig.open) return
        scheduleTimePush()
        scheduleLottoPush()
        scheduleScratchPush()
        scheduleTreePush()
        scheduleCoverPush()
    }

    fun scheduleAppStartPush() {
        if (!ConfigManager.getInstance().notificationConfig.open) return
        // AppStartPushTask runs on the main thread 10 seconds later, while the other schedules are
        // set right away without waiting for it.
        GlobalApp.getMainHandler().postDelayed(AppStartPushTask, 10000)
        scheduleAllPushes()
    }

    fun scheduleTimePush() {
        if (!ConfigManager.getInstance().notificationConfig.time_enable) return
        val times = ConfigManager.getInstance().notificationConfig.time
        if (times.isEmpty()) return

        val alarmManager =
            GlobalApp.get().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        for (time in times) {
            var hour = time
            var minute = 0
            // A value below 100 is a whole hour, and from 100 up it is read as HHMM. For example,
            // 21 gives 21:00 and 930 gives 9:30.
            if (time >= 100) {
                hour = time / 100
                minute = time % 100
            }
            val calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = hour
            calendar[Calendar.MINUTE] = minute
            calendar[Calendar.SECOND] = 0
            // A time already past today moves to tomorrow, so neither the first alarm nor the
            // worker's initial delay lies in the past; Calendar rolls the date over month ends.
            if (calendar.timeInMillis <= System.currentTimeMillis()) {
                calendar[Calendar.DATE] = calendar[Calendar.DATE] + 1
            }
            Logger.debug("LocalPush", "timeCheck", hour, minute)
            val intentLogic = Intent(GlobalApp.get(), LocalPushReceiver::class.java)
            // The action embeds the configured time, so each time gets its own PendingIntent even
            // though all use request code 0, because Intent matching compares actions.
            intentLogic.action = "timingpush" + time
            val pendingIntentLogic = PendingIntent.getBroadcast(
                GlobalApp.get(), 0, intentLogic,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // The alarm and the worker below carry the same action string; onPushReceived returns
            // early for an action already shown today.
            alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP, calendar.timeInMillis, AlarmManager.INTERVAL_DAY,
                pendingIntentLogic
            )
            //适配6.0及以上doze模式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val me = PeriodicWorkRequest.Builder(
                    LocalPushWorker::class.java,
                    1L, TimeUnit.DAYS
                ).setInitialDelay(
                    calendar.timeInMillis - System.currentTimeMillis(),
                    TimeUnit.MILLISECONDS
                ).setInputData(
                    Data.Builder()
                        .putString("action", "timingpush" + time)
                        .build()
                ).build()

                try {
                    // With KEEP, an existing job of this name is left as it is, so its run time
                    // comes from when it was first enqueued, not from this call. An
                    // IllegalStateException from an uninitialized WorkManager is only logged.
                    WorkManager.getInstance(GlobalApp.get()).enqueueUniquePeriodicWork(
                        "timingpush" + time,
                        ExistingPeriodicWorkPolicy.KEEP,
                        me
                    )
                } catch (e: IllegalStateException) {
                    Logger.error("WorkManager not initialized.")
                }
            }
        }
    }

    fun scheduleLottoPush() {
        if (!ConfigManager.getInstance().notificationConfig.lotto_enable) return
        // The lotto reminder is scheduled only once this stored flag is true; this method never
        // sets or clears it.
        val isPlayedLottoToday =
            PrefsStore.getInstance().getBoolean("lotto_play_one_time", false)
        if (!isPlayedLottoToday) {
            //没玩过，不要弹push
            return
        }
        val alarmManager =
            GlobalApp.get().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        //国服10:30
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar[Calendar.HOUR_OF_DAY] = 2
        calendar[Calendar.MINUTE] = 30
        calendar[Calendar.SECOND] = 0
        var timeAt1030ms = calendar.timeInMillis
        if (timeAt1030ms <= System.currentTimeMillis()) {
            calendar[Calendar.DATE] = calendar[Calendar.DATE] + 1
            timeAt1030ms = calendar.timeInMillis
        }
        val intentLogic = Intent(GlobalApp.get(), LocalPushReceiver::class.java)
        intentLogic.action = "lottopush"
        val pendingIntentLogic = PendingIntent.getBroadcast(
            GlobalApp.get(),
            0,
            intentLogic,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP, timeAt1030ms, AlarmManager.INTERVAL_DAY,
            pendingIntentLogic
        )
        //适配6.0及以上doze模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The periodic job mirrors the repeating alarm, with its first run delayed to the same
            // moment.
            val mb = PeriodicWorkRequest.Builder(
                LocalPushWorker::class.java,
                1L, TimeUnit.DAYS
            ).setInitialDelay(
                timeAt1030ms - System.currentTimeMillis(),
                TimeUnit.MILLISECONDS
            ).setInputData(
                Data.Builder()
                    .putString("action", "lottopush")
                    .build()
            ).build()
            try {
                WorkManager.getInstance(GlobalApp.get()).enqueueUniquePeriodicWork(
                    "lottopush",
                    ExistingPeriodicWorkPolicy.KEEP,
                    mb
                )
            } catch (e: IllegalStateException) {
                Logger.error("WorkManager not initialized.")
            }
        }
    }

    fun scheduleScratchPush() {
        if (!ConfigManager.getInstance().notificationConfig.scratch_enable) return
        // The reminder is due 3 hours after the stored time. For example, stored 12:00 and now
        // 13:00 gives a delay of 2 h; a stored 0, or a time more than 3 hours ago, makes the delay
        // non-positive and nothing is scheduled.
        val lastPlayTime = PrefsStore.getInstance()
            .getLong("no_scratch_time", 0)
        val intervalToPush = DateUtils.hoursToMillis(3f)
        val delay = lastPlayTime + intervalToPush - System.currentTimeMillis()
        if (delay > 0) {
            val alarmManager =
                GlobalApp.get().getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intentLogic = Intent(GlobalApp.get(), LocalPushReceiver::class.java)
            intentLogic.action = "scratchpush"
            val pendingIntentLogic = PendingIntent.getBroadcast(
                GlobalApp.get(),
                0,
                intentLogic,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // This is a one-shot alarm at lastPlayTime + 3 h; setting it again with the same
            // action replaces the earlier alarm.
            alarmManager[AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay] =
                pendingIntentLogic
            //适配6.0及以上doze模式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Because of ExistingWorkPolicy.KEEP, a pending scratch job stays untouched, so a
                // later call with a newer play time does not move it, though the alarm above is
                // replaced.
                val mb = OneTimeWorkRequest.Builder(
                    LocalPushWorker::class.java
                ).setInitialDelay(
                    delay,
                    TimeUnit.MILLISECONDS
                ).setInputData(
                    Data.Builder()
                        .putString("action", "scratchpush")
                        .build()
                ).build()
                try {
                    WorkManager.getInstance(GlobalApp.get()).enqueueUniqueWork(
                        "scratchpush",
                        ExistingWorkPolicy.KEEP,
                        mb
                    )
                } catch (e: IllegalStateException) {
                    Logger.error("WorkManager not initialized.")
                }
            }
        }
    }

    fun scheduleTreePush() {
        if (!ConfigManager.getInstance().notificationConfig.tree_enable) return
        // As with lotto, the tree reminder is scheduled only after the stored played flag is true.
        val isPlayedLottoToday =
            PrefsStore.getInstance().getBoolean("luckytree_played", false)
        if (!isPlayedLottoToday) {
            //没玩过，不要弹push
            return
        }
        val alarmManager =
            GlobalApp.get().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        //国服8:00
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        var timeAt800ms = calendar.timeInMillis
        if (timeAt800ms <= System.currentTimeMillis()) {
            calendar[Calendar.DATE] = calendar[Calendar.DATE] + 1
            timeAt800ms = calendar.timeInMillis
        }
        val intentLogic = Intent(GlobalApp.get(), LocalPushReceiver::class.java)
        intentLogic.action = "treepush"
        val pendingIntentLogic = PendingIntent.getBroadcast(
            GlobalApp.get(),
            0,
            intentLogic,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP, timeAt800ms, AlarmManager.INTERVAL_DAY,
            pendingIntentLogic
        )
        //适配6.0及以上doze模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val mb = PeriodicWorkRequest.Builder(
                LocalPushWorker::class.java,
                1L, TimeUnit.DAYS
            ).setInitialDelay(
                timeAt800ms - System.currentTimeMillis(),
                TimeUnit.MILLISECONDS
            ).setInputData(
                Data.Builder()
                    .putString("action", "treepush")
                    .build()
            ).build()
            try {
                WorkManager.getInstance(GlobalApp.get()).enqueueUniquePeriodicWork(
                    "treepush",
                    ExistingPeriodicWorkPolicy.KEEP,
                    mb
                )
            } catch (e: IllegalStateException) {
                Logger.error("WorkManager not initialized.")
            }
        }
    }

    /**
     * 设置未覆盖用户推送
     */
    fun scheduleCoverPush() {
        if (!ConfigManager.getInstance().notificationConfig.not_cover_enable) return
        //当天没收到FCM广播
        val lastReceiveTime = PrefsStore.getInstance().getLong("FCM_RECEIVE_TIME", 0)
        // Skips when DateUtils reports the stored FCM receive time as the same day as now.
        if (DateUtils.isSameDay(lastReceiveTime, System.currentTimeMillis())) return
        val alarmManager =
            GlobalApp.get().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        //国服5
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar[Calendar.HOUR_OF_DAY] = 21
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        var timeAt5ms = calendar.timeInMillis
        if (timeAt5ms <= System.currentTimeMillis()) {
            calendar[Calendar.DATE] = calendar[Calendar.DATE] + 1
            timeAt5ms = calendar.timeInMillis
        }
        val intentLogic = Intent(GlobalApp.get(), LocalPushReceiver::class.java)
        intentLogic.action = "coverpush"
        val pendingIntentLogic = PendingIntent.getBroadcast(
            GlobalApp.get(),
            0,
            intentLogic,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP, timeAt5ms, AlarmManager.INTERVAL_DAY,
            pendingIntentLogic
        )
        //适配6.0及以上doze模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val mb = PeriodicWorkRequest.Builder(
                LocalPushWorker::class.java,
                1L, TimeUnit.DAYS
            ).setInitialDelay(
                timeAt5ms - System.currentTimeMillis(),
                TimeUnit.MILLISECONDS
            ).setInputData(
                Data.Builder()
                    .putString("action", "coverpush")
                    .build()
            ).build()
            try {
                WorkManager.getInstance(GlobalApp.get()).enqueueUniquePeriodicWork(
                    "coverpush",
                    ExistingPeriodicWorkPolicy.KEEP,
                    mb
                )
            } catch (e: IllegalStateException) {
                Logger.error("WorkManager not initialized.")
            }
        }
    }

    /**
     * 处理收到的推送Action
     *
     * @param action [LocalPushReceiver]
     */
    fun onPushReceived(action: String) {
        // The key is per action, and showNotification writes it after each successful notify, so
        // through this path each action shows at most once per day.
        val lastShowTime =
            PrefsStore.getInstance().getLong("notificationShowTime_$action", 0)
        //今天已经弹过
        if (DateUtils.isSameDay(System.currentTimeMillis(), lastShowTime)) return
        Logger.debug("LocalPush", "pushReceiveCheck")
        // Any action starting with timingpush goes to showTimePush with its full name, so each
        // configured time keeps its own text index. Unknown actions are ignored.
        if (action.startsWith("timingpush")) { //触发时刻点推送
            showTimePush(action)
        } else if (action == "lottopush") {
            showLottoPush()
        } else if (action == "scratchpush") {
            showScratchPush()
        } else if (action == "treepush") {
            showTreePush()
        } else if (action == "coverpush") {
            showCoverPush()
        }
    }

    fun showTimePush(action: String) {
        Logger.debug("LocalPush", "showTimePush", action)
        // canShowPush is checked before the feature flag, so every show path obeys the same daily
        // cap, the background check and the rest hours.
        if (!canShowPush()) return
        val timeEnable = ConfigManager.getInstance().notificationConfig.time_enable
        Logger.debug("LocalPush", "showTimePush", timeEnable)
        if (!timeEnable) return
        // Timed pushes reuse the app-start text list, rotated per timingpush action rather than
        // picked at random.
        val texts = ConfigManager.getInstance().notificationConfig.i18n.app_start_texts
        Logger.debug("LocalPush", "showTimePush", texts)
        if (texts.isEmpty()) return
        showNotification(
            GlobalApp.get(),
            nextPushText(action, texts),
            mainTabType,
            action
        )
    }

    fun showLottoPush() {
        Logger.debug("LocalPush", "showLottoPush")
        if (!canShowPush()) return
        val lottoEnable = ConfigManager.getInstance().notificationConfig.lotto_enable
        Logger.debug("LocalPush", "showLottoPush", lottoEnable)
        if (!lottoEnable) return
        val texts = ConfigManager.getInstance().notificationConfig.i18n.lotto_texts
        Logger.debug("LocalPush", "showLottoPush", texts)
        if (texts.isEmpty()) return
        // Lotto passes its own title, while the other show methods use showNotification's default,
        // the app name.
        val title = ConfigManager.getInstance().notificationConfig.i18n.lotto_title
        showNotification(
            GlobalApp.get(),
            nextPushText("lottopush", texts),
            lottoType,
            "lottopush",
            title
        )
    }

    fun showScratchPush() {
        Logger.debug("LocalPush", "showScratchPush")
        if (!canShowPush()) return
        if (!ConfigManager.getInstance().notificationConfig.scratch_enable) return
        val texts = ConfigManager.getInstance().notificationConfig.i18n.scratch_texts
        if (texts.isEmpty()) return
        showNotification(
            GlobalApp.get(),
            nextPushText("scratchpush", texts),
            scratchType,
            "scratchpush"
        )
    }

    fun showTreePush() {
        Logger.debug("LocalPush", "showTreePush")
        if (!canShowPush()) return
        val treeEnable = ConfigManager.getInstance().notificationConfig.tree_enable
        Logger.debug("LocalPush", "showTreePush", treeEnable)
        if (!treeEnable) return
        val texts = ConfigManager.getInstance().notificationConfig.i18n.tree_texts
        Logger.debug("LocalPush", "showTreePush", texts)
        if (texts.isEmpty()) return
        showNotification(
            GlobalApp.get(),
            nextPushText("treepush", texts),
            treeType,
            "treepush"
        )
    }

    fun showCoverPush() {
        Logger.debug("LocalPush", "showCoverPush")
        if (!canShowPush()) return
        val notCoverEnable = ConfigManager.getInstance().notificationConfig.not_cover_enable
        Logger.debug("LocalPush", "showCoverPush", notCoverEnable)
        if (!notCoverEnable) return
        val texts = ConfigManager.getInstance().notificationConfig.i18n.not_cover_texts
        Logger.debug("LocalPush", "showCoverPush", texts)
        if (texts.isEmpty()) return
        showNotification(
            GlobalApp.get(),
            nextPushText("coverpush", texts),
            mainTabType,
            "coverpush"
        )
    }

    /**
     * 返回当前要显示的文案，并移动当前文案索引
     *
     * @param action 推送Action
     * @param pushTexts 配置的文案列表
     * @return 该显示的文案
     */
    private fun nextPushText(action: String, pushTexts: Array<String>): String {
        // The index is stored per action and advanced after each read. With 3 texts and a stored
        // 2, texts[2] is returned and 3 is stored; the next call resets 3 to 0, returns texts[0]
        // and stores 1. A negative value or a shrunken list is handled the same way.
        var pos = PrefsStore.getInstance()
            .getInt("push_text_index_$action", 0)
        if (pos < 0 || pos >= pushTexts.size) pos = 0
        val pushText = pushTexts[pos]
        PrefsStore.getInstance().setInt("push_text_index_$action", ++pos)
        return pushText
    }

    internal fun canShowPush(): Boolean {
        // Reading the count also resets it to 0 when the last show was on another day.
        val todayShowCount = getTodayShowCount()
        val dayMax = ConfigManager.getInstance().notificationConfig.day_max
        // The daily caps apply only when day_max has at least 4 entries; with fewer, no count
        // limit is checked.
        if (dayMax.size >= 4) {
            val firstRunTimeMillis = firstRunTime
            val nowMillis = System.currentTimeMillis()
            val useDays = nowMillis - firstRunTimeMillis
            // The tier depends on the time since first run: up to 1 day uses dayMax[0], up to 3
            // days dayMax[1], up to 7 days dayMax[2], and dayMax[3] after that. For example, a
            // first run 2 days ago with dayMax[1] = 2 and 2 shows today returns false.
            val limit: Int = if (useDays <= 86400000L) {
                dayMax[0]
            } else if (useDays <= DateUtils.daysToMillis(3f)) {
                dayMax[1]
            } else if (useDays <= DateUtils.daysToMillis(7f)) {
                dayMax[2]
            } else {
                dayMax[3]
            }
            if (todayShowCount >= limit) {
                Logger.debug("LocalPush", "limit: $limit config: ${Arrays.toString(dayMax)}")
                return false
            }
        }
        val open = ConfigManager.getInstance().notificationConfig.open
        // Push is allowed only when Foreground reports isBackground, the master open flag is set,
        // and the current hour is outside the rest ranges.
        val isForegroundRunning = Foreground.getInstance().isBackground
        val isPushRestTime = isPushRestTime
        Logger.debug("LocalPush", "canShowPush", open, isForegroundRunning, isPushRestTime)
        return open && isForegroundRunning && !isPushRestTime
    }

    private val firstRunTime: Long
        get() {
            // The value is stored on the first read, so the tiers count from the first time this
            // getter runs.
            var firstRunTime = PrefsStore.getInstance().getLong("firstRunTime", 0)
            if (firstRunTime == 0L) {
                firstRunTime = System.currentTimeMillis()
                PrefsStore.getInstance().setLong("firstRunTime", firstRunTime)
            }
            return firstRunTime
        }

    fun showNotification(
        context: Context,
        text: String,
        type: Int,
        action: String,
        title: String = context.getString(R.string.app_name)
    ) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The type is the notification id, so an earlier notification of the same type is removed;
        // time and cover pushes share mainTabType and therefore replace each other.
        notificationManager.cancel(type)
        val intent = Intent(context, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // A unique action keeps this Intent from matching an earlier one, so with request code 0
        // and FLAG_ONE_SHOT each notification gets a fresh click PendingIntent.
        intent.action = System.currentTimeMillis().toString()
        // SplashActivity receives the type, the analytics event name for the click, and the shown
        // text.
        intent.putExtra("FromNotification", type)
        intent.putExtra("clickAction", "ga_push_" + action + "_open")
        intent.putExtra("notificationText", text)
        intent.putExtra("resident", 2)
        // Scratch and lotto have their own icons, and every other type, including tree and main
        // tab, falls back to the wheel icons.
        val smallIcon = if (type == scratchType) R.mipmap.noti_scratch
        else if (type == lottoType) R.mipmap.noti_lotto
        else R.mipmap.noti_wheel
        val bigIcon = if (type == scratchType) R.mipmap.noti_scratch_big
        else if (type == lottoType) R.mipmap.noti_lotto_big
        else R.mipmap.noti_wheel_big

        val pendingIntent = PendingIntent.getActivity(
            GlobalApp.get(),
            0,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Posts on channel LuckyScratchDefault; on Android 8.0 and up the notification appears
        // only if a channel with that id exists.
        val builder = NotificationCompat.Builder(context, "LuckyScratchDefault")
            .setSmallIcon(R.drawable.push_new) //小图标
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    smallIcon
                )
            ) //大图标
            .setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(
                        BitmapFactory.decodeResource(
                            context.resources,
                            bigIcon
                        )
                    )
            ) //大图
            .setColor(0xfffeb926.toInt()) //小图标颜色
            .setAutoCancel(true) //点击后自动取消
            .setOngoing(false) //非常驻通知
            .setTicker(text) //状态栏上显示的小字
            .setContentIntent(pendingIntent) //点击后的意图
            .setContentTitle(title) //标题
            .setContentText(text) //内容
            .setSound(soundUri) //声音
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL) //角标
            .setNumber(1) //角标的数字
        val notification = builder.build()
        // When the lowercased manufacturer name contains the checked string, reflection sets a
        // badge message count of 1 on a vendor field. Any failure there is ignored and the
        // notification is still posted.
        if (Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("xiaomi")) {
            try {
                val field = notification.javaClass.getDeclaredField("extraNotification")
                val extraNotification = field[notification]
                val method = extraNotification.javaClass.getDeclaredMethod(
                    "setMessageCount",
                    Int::class.javaPrimitiveType
                )
                method.invoke(extraNotification, 1)
            } catch (e: Exception) {
            }
        }
        try {
            // The per-action show time, daily count and badge are updated only after notify
            // returns. An exception skips all of them, so that push is neither counted nor blocks
            // its action for the day.
            notificationManager.notify(type, notification)
            PrefsStore.getInstance()
                .setLong("notificationShowTime_$action", System.currentTimeMillis())
            Logger.debug("LuckyNotification", action, "received")
            Analytics.logEvent("ga_push_" + action + "_received", text)

            PrefsStore.getInstance()
                .setLong("last_show_notifi_time", System.currentTimeMillis())
            // last_show_notifi_time was just set to now, so this call cannot reset a stale day's
            // count. It depends on an earlier getTodayShowCount, such as the one in canShowPush,
            // having done that.
            val todayShowCount = getTodayShowCount()
            PrefsStore.getInstance()
                .setInt("today_show_notifi_times", todayShowCount + 1)
            NotificationBadge.update(context, 1)
        } catch (e: Exception) {
        }
    }

    /**
     * Compares the year and day of year of the last show with today's in the default time zone. On
     * any other day, including a stored 0, the count is written back as 0 and returned.
     */
    private fun getTodayShowCount(): Int {
        val lastShowTime = PrefsStore.getInstance().getLong("last_show_notifi_time", 0)
        val calendarLast = Calendar.getInstance()
        calendarLast.time = Date(lastShowTime)
        val nowCal = Calendar.getInstance()
        val lastDay = calendarLast[Calendar.DAY_OF_YEAR]
        val nowDay = nowCal[Calendar.DAY_OF_YEAR]
        if (lastDay != nowDay || calendarLast[Calendar.YEAR] != nowCal[Calendar.YEAR]) {
            PrefsStore.getInstance().setInt("today_show_notifi_times", 0)
            return 0
        }
        return PrefsStore.getInstance().getInt("today_show_notifi_times", 0)
    }

    /**
     * 是否处于静默时间段
     *
     * @return true-静默时间段
     */
    private val isPushRestTime: Boolean
        get() {
            // SimpleDateFormat with no zone set formats in the device's default zone, so hourStr
            // is the local hour from 00 to 23.
            val utcDateFormat = SimpleDateFormat("HH", Locale.US)
            val hourStr = utcDateFormat.format(Date(System.currentTimeMillis()))
            var utcTime = -1
            try {
                utcTime = hourStr.toInt()
            } catch (ignore: NumberFormatException) {
            }
            if (utcTime != -1) {
                // At least two hour ranges are expected, each with a start and an exclusive end.
                // With [[0,8],[22,24]], hours 7 and 23 are rest time and hour 8 is not; a parse
                // failure leaves -1 and is never rest time.
                val restTime = ConfigManager.getInstance().notificationConfig.push_rest_time
                if (utcTime >= restTime[0][0] && utcTime < restTime[0][1] ||
                    utcTime >= restTime[1][0] && utcTime < restTime[1][1]
                ) {
                    Logger.debug(
                        "LuckyNotification", "push rest time",
                        Arrays.toString(restTime[0]), Arrays.toString(restTime[1])
                    )
                    return true
                }
            }
            return false

        }
}
