/*
 * Logs an analytics event and opens the withdraw web page in a BrowserActivity whenever the
 * leaderboard's withdraw button is clicked.
 */
package com.zentafen.winner.ui.leaderboard

import android.view.View

import com.zentafen.winner.config.Constant
import com.zentafen.winner.hybrid.BrowserActivity
import com.ads.adapter.Analytics

internal object WithdrawClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        Analytics.logEvent("ga_bu_leader_withdraw")
        BrowserActivity.openUrl(v.context, Constant.H5Url.getWithdraw())
    }
}
