/*
 * Shows reward dialogs: a ticket dialog for a positive coin amount, and a coin-rain dialog at most
 * once per calendar day while the status bean's coin_rain_gray equals 1. The daily limit rests on
 * a millisecond timestamp in PrefsStore that shouldShowCoinRain both reads and writes.
 */
package com.zentafen.winner.strategy

import android.content.Context
import com.zentafen.winner.common.GlobalState
import com.zentafen.winner.common.utils.DateUtils
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.ui.common.dialog.CoinRainDialog
import com.zentafen.winner.ui.common.dialog.TicketDialog
import java.util.Date

object CoinRainStrategy {
    fun showCoinReward(context: Context, coin: Int, unit: String) {
        if (coin > 0) {
            TicketDialog(context).showTicket(coin, unit)
        }
    }

    private fun shouldShowCoinRain(): Boolean {
        val b = GlobalState.get().statusBean
        if (b.coin_rain_gray != 1) {
            return false
        }
        val showTime =
            PrefsStore.getInstance().getLong("coin_rain_alert_last_showtime", 0)

        if (DateUtils.isSameDay(Date().getTime(), showTime)) {
            return false
        }

        // Stored before the dialog is built, so any later call on the same day returns false
        // whatever happens to this one.
        PrefsStore.getInstance().setLong("coin_rain_alert_last_showtime", Date().getTime())
        return true
    }

    // Returns true if dialog was shown
    fun showCoinRainIfNeeded(context: Context): Boolean {
        if (shouldShowCoinRain()) {
            CoinRainDialog(context).show()
            return true
        }
        return false
    }
}
