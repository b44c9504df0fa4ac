/*
 * Logs failed check-in API calls as errors prefixed "checkin:", serving as the error consumer for
 * the double-reward request.
 */
package com.zentafen.winner.ui.missions

import com.zentafen.winner.common.http.ApiException
import com.zentafen.winner.common.utils.Logger
import com.ads.adapter.Consumer

object CheckInErrorHandler : Consumer<ApiException> {
    override fun accept(e: ApiException?) {
        logError(e!!)
    }

    fun logError(e: ApiException) {
        Logger.error("checkin:" + e.msg)
    }
}
