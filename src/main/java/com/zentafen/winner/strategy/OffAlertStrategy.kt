/*
 * Shows the home discount dialog at most once per day, only while discount_gray equals 1 and the
 * given time in seconds lies in the five minutes up to now. The last show time in milliseconds and
 * an off_alert_shown flag live in PrefsStore.
 */
package com.zentafen.winner.strategy

import android.content.Context
import com.zentafen.winner.common.GlobalState
import com.zentafen.winner.common.utils.DateUtils
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.ui.common.dialog.HomeOffDialog
import java.util.Date

object OffAlertStrategy {

    private fun shouldShowOffAlert(time: Long): Boolean {
        val b = GlobalState.get().statusBean
        if (b.discount_gray != 1) {
            return false
        }
        // Seconds, to match time; the stored show time stays in milliseconds for isSameDay.
        val nowTime = Date().getTime() / 1000
        val showTime = PrefsStore.getInstance().getLong("off_alert_last_showtime", 0)

        if (DateUtils.isSameDay(Date().getTime(), showTime)) {
            return false
        }
        // Cleared on each new-day check, then set to true only when the alert is actually due.
        PrefsStore.getInstance().setBoolean("off_alert_shown", false)

        // Only within five minutes after the given time (in seconds)
        if (time > nowTime || time + 5 * 60 < nowTime) {
            // Example: time 1000 passes for nowTime 1000 to 1300 and fails at 999 or 1301.
            return false
        }
        PrefsStore.getInstance().setBoolean("off_alert_shown", true)
        PrefsStore.getInstance().setLong("off_alert_last_showtime", Date().getTime())
        return true
    }

    fun showOffAlertIfDue(time: Long, context: Context) {

        if (shouldShowOffAlert(time)) {
            HomeOffDialog(context).show()
        }
    }
}
