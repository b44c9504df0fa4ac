/*
 * Shows the game list from GameListManager in a three-column grid and reloads it when the default
 * EventBus delivers "BaoQuGameListUpdate". Each time the fragment becomes visible it logs a tab
 * event, reloads saved play seconds and redraws the grid. Like BaoquFragment, it shows a one-time
 * tip when an activity result with code 4660 returns before the first task's duration has been
 * played.
 */
package com.zentafen.winner.ui.baoqu

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ads.adapter.TotalPlayTimeStatistics
import com.zentafen.winner.R
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.config.ConfigManager
import com.zentafen.winner.ui.base.BaseFragment
import com.zentafen.winner.ui.common.dialog.LuckyBaseDialog.LuckyBaseDialogBuilder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GameFragment : BaseFragment() {
    val GRID_SPAN_COUNT: Int = 3
    /**
     * Created once per fragment instance, so a repeated init reuses the same adapter and its data.
     */
    private val adapter = GameAdapter()
    override fun getLayoutId(): Int {
        return R.layout.fragment_baoqu_game
    }

    protected override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        val gridLayoutManager = GridLayoutManager(com.ads.adapter.SdkContext.getContext(), GRID_SPAN_COUNT)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).setLayoutManager(gridLayoutManager)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).setAdapter(adapter)
        EventBus.getDefault().register(this)
        initData() //直接读配置
    }

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        Logger.debug("GameFragment onFragmentVisible")
        com.ads.adapter.Analytics.logEvent("baoqu_tab")
        TotalPlayTimeStatistics.get().reloadSavedSeconds()
        adapter.notifyDataSetChanged()
    }

    @Subscribe
    fun onEvent(eventType: String) {
        if (eventType == "BaoQuGameListUpdate") {
            // Defers initData through post rather than running it inside the event delivery.
            post(Runnable { this.initData() })
        }
    }

    fun initData() {
        val data = com.ads.adapter.GameListManager.getGameList()
        // A missing or empty list only logs and leaves the grid's current data as it was.
        if (data == null || data.isEmpty()) {
            Logger.debug("GameData", "#1 data invalid")
        } else {
            Logger.debug("GameData", "#1 data size => " + data.size)
            adapter.refreshData(data)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4660) {
            val suppressTimeDialog: Boolean = PrefsStore.getInstance()
                .getBoolean("baoquTimeNotEnoughDialog", false)
            // As in BaoquFragment, minutes times 60 against played seconds, e.g. a duration of 2
            // needs 120 seconds.
            if (ConfigManager.getInstance().getConfig().gametask.allTasks[0].duration * 60 > TotalPlayTimeStatistics.get().getPlaySeconds()) {
                // Not enough play time - show the dialog only once
                if (!suppressTimeDialog) {
                    LuckyBaseDialogBuilder(context)
                        .setTitleRes(R.string.tips)
                        .setMessageRes(R.string.baoqu_time_not_enough)
                        .setButtonTextRes(R.string.ok)
                        .build()
                        .show()
                    // Shares the key with BaoquFragment, so the tip appears once across both
                    // screens.
                    PrefsStore.getInstance()
                        .setBoolean("baoquTimeNotEnoughDialog", true)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the subscription registered in init.
        EventBus.getDefault().unregister(this)
    }
}
