/*
 * Hosts two tabs, hot games and game missions, in a ViewPager tied to a TabLayout, and requests
 * the game list when its view is set up. It listens on the default EventBus from onCreate to
 * onDestroy so a "switchTabGameTask" string jumps to the mission tab. When an activity result with
 * code 4660 returns, it compares the first configured task's duration with total play time and, if
 * too short, shows a one-time tip dialog.
 */
package com.zentafen.winner.ui.baoqu

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ads.adapter.TotalPlayTimeStatistics
import com.google.android.material.tabs.TabLayout
import com.zentafen.winner.R
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.config.ConfigManager
import com.zentafen.winner.ui.base.BaseFragment
import com.zentafen.winner.ui.common.dialog.LuckyBaseDialog.LuckyBaseDialogBuilder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BaoquFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_baoqu
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    protected override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        // Runs on each init; GameFragment and the mission adapter read the list through
        // GameListManager.getGameList.
        com.ads.adapter.GameListFetcher.fetchGameList()
        requireView().findViewById<TabLayout>(R.id.mainTabLayout)
            .setupWithViewPager(requireView().findViewById(R.id.baoquViewPager))
        requireView().findViewById<ViewPager>(R.id.baoquViewPager)
            .setAdapter(object : FragmentStatePagerAdapter(activity!!.getSupportFragmentManager()) {
                // Page 0 is the game grid and page 1 the missions; any other index falls back to a
                // game grid, though getCount caps pages at two.
                override fun getItem(i: Int): Fragment {
                    if (i == 0) {
                        return GameFragment()
                    } else if (i == 1) {
                        return GameMissionFragment()
                    }
                    return GameFragment()
                }

                override fun getCount(): Int {
                    return 2
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    if (position == 0) {
                        // Returns a null title while the fragment has no context.
                        return if (getContext() != null) getContext()!!.getString(R.string.baoqu_hot_game) else null
                    } else if (position == 1) {
                        return if (getContext() != null) getContext()!!.getString(R.string.baoqu_task) else null
                    }
                    return super.getPageTitle(position)
                }
            })
        // With only two pages, a limit of one keeps the unselected page alive too.
        requireView().findViewById<ViewPager>(R.id.baoquViewPager).setOffscreenPageLimit(1)
    }

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        // Refreshes the header's tasks each time this fragment becomes visible.
        requireView().findViewById<HeaderView>(R.id.headerView).refreshTasks()
    }

    @Subscribe
    fun onEvent(event: String) {
        // Handle tab switch events
        if (event == "switchTabGameTask") {
            // The safe call leaves the event ignored when the view is already gone.
            view?.findViewById<ViewPager>(R.id.baoquViewPager)?.setCurrentItem(1, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4660) {
            val suppressTimeDialog: Boolean = PrefsStore.getInstance()
                .getBoolean("baoquTimeNotEnoughDialog", false)
            // duration is in minutes, so a duration of 5 needs 300 played seconds; with 200
            // seconds played the tip is due.
            if (ConfigManager.getInstance().getConfig().gametask.allTasks[0].duration * 60 > TotalPlayTimeStatistics.get().getPlaySeconds()) {
                // Not enough play time - show the dialog only once
                if (!suppressTimeDialog) {
                    LuckyBaseDialogBuilder(context)
                        .setTitleRes(R.string.tips)
                        .setMessageRes(R.string.baoqu_time_not_enough)
                        .setButtonTextRes(R.string.ok)
                        .build()
                        .show()
                    // GameFragment sets the same key, so the tip shows once across both screens.
                    PrefsStore.getInstance()
                        .setBoolean("baoquTimeNotEnoughDialog", true)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs the registration made in onCreate.
        EventBus.getDefault().unregister(this)
    }
}
