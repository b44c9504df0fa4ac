/*
 * Reports through a callback whether today can be checked in: a disabled mission switch or a
 * failed list load gives false, and otherwise today's entry decides.
 */
package com.zentafen.winner.ui.playstation

import com.ads.adapter.Consumer
import com.zentafen.winner.common.http.ApiException
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.config.ConfigManager

object CheckInManager {
    val missionManager = com.zentafen.winner.ui.missions.CheckInManager()
    private var checkInEnabled = true
    
    fun checkIn(callback: (Boolean) -> Unit) {
        val enable = ConfigManager.getInstance().config.mission_enable
        if (!enable) {
            callback(false)
            return
        }
        missionManager.loadCheckInList(Runnable {
            // Only status 1 counts as available; any other value reports false once the list has
            // loaded.
            if (missionManager.todayData.status != 1) {
                Logger.debug("CheckIn", "Today cannot check in")
                callback(false)
                return@Runnable
            }
            callback(true)
        }, Consumer<ApiException> {
            callback(false)
        })
    }
}
