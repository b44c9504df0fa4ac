/*
 * Lists mission games, each row matched by game_id to an entry of GameListManager's game list and
 * showing up to three tasks with status buttons. updateButtonState reads pass counts, play time
 * and reward marks from PlayTimeReporter, colours the button and returns 1 for a met task, which
 * onBindViewHolder sums into the "n/3" counter. Tapping a met, unrewarded task requests the
 * reward, shows a win dialog, marks the task rewarded and rebinds all rows; tapping an unmet one
 * opens the game. One reward ad loader, created with the first row, is shown after some rewards.
 */
package com.zentafen.winner.ui.baoqu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ads.adapter.GameInfo2
import com.ads.adapter.GameListManager
import com.ads.adapter.RewardAdLoader
import com.bumptech.glide.Glide
import com.zentafen.winner.R
import com.zentafen.winner.common.GlobalState
import com.zentafen.winner.common.bean.BaoquMissions
import com.zentafen.winner.common.bean.CommonResultBean
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.config.ConfigManager
import com.zentafen.winner.ui.base.BaseActivity
import com.zentafen.winner.widget.LuckyWinDialog

class BaoquMissionAdapter : RecyclerView.Adapter<BaoquMissionViewHolder>() {
    /**
     * Replacing this list does not notify the adapter; the caller has to.
     */
    var data: List<BaoquMissions.BaoquMissionGame> = emptyList()
    /**
     * Created in onCreateViewHolder, which runs before any click listener can reach it through the
     * dismiss callback.
     */
    lateinit var adLoader: com.ads.adapter.RewardAdLoader

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaoquMissionViewHolder {
        // The check keeps one loader for the adapter's life, built from the first parent's
        // context, which must be a BaseActivity for the cast to succeed.
        if (!::adLoader.isInitialized) {
            adLoader = RewardAdLoader(parent.getContext() as BaseActivity, "baoqu_interstital")
            adLoader.loadAd()
        }

        val v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.layout_baoqu_mission_item, parent, false)
        return BaoquMissionViewHolder(v)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaoquMissionViewHolder, index: Int) {
        // Reset first because rows are recycled: only the first row shows the title and only the
        // last hides its divider; a single row does both.
        holder.itemView.findViewById<LinearLayout>(R.id.titleView).setVisibility(View.GONE)
        holder.itemView.findViewById<View>(R.id.lastLine).setVisibility(View.VISIBLE)
        if (index == 0) {
            holder.itemView.findViewById<LinearLayout>(R.id.titleView).setVisibility(View.VISIBLE)
        }
        if (index == getItemCount() - 1) {
            holder.itemView.findViewById<View>(R.id.lastLine).setVisibility(View.GONE)
        }

        val gameList = GameListManager.getGameList()
        // Until the game list is available and the mission's game_id is found in it, the row is
        // cleared, so a recycled row keeps no other game's icon, tasks or listeners.
        if (gameList == null) {
            clearRow(holder)
            return
        }
        val missionGame = data[index]
        // The first game with a matching id wins; no match clears the row and ends the bind.
        val targetGame: GameInfo2 = gameList.firstOrNull { it.getGameId() == missionGame.game_id }
            ?: return clearRow(holder)

        Glide.with(holder.itemView).load(targetGame.getGameIconUrl())
            .into(holder.itemView.findViewById<ImageView>(R.id.iconView))
        holder.itemView.findViewById<TextView>(R.id.nameView).setText(targetGame.getGameName())

        // Counts tasks whose goal is met, rewarded or not.
        var successCount = 0
        // Slots 0, 1 and 2 of config feed the three fixed task views; a null slot clears its
        // views.
        val task1 = missionGame.config.get(0)
        if (task1 != null) {
            val missionView =
                holder.itemView.findViewById<TextView>(R.id.missionView1)
            val missionBtn =
                holder.itemView.findViewById<TextView>(R.id.missionButton1)

            successCount += updateButtonState(targetGame, task1, missionView, missionBtn)
        } else {
            clearTask(
                holder.itemView.findViewById(R.id.missionView1),
                holder.itemView.findViewById(R.id.missionButton1)
            )
        }

        val task2 =
            missionGame.config.get(1)
        if (task2 != null) {
            val missionView =
                holder.itemView.findViewById<TextView>(R.id.missionView2)
            val missionBtn =
                holder.itemView.findViewById<TextView>(R.id.missionButton2)

            successCount += updateButtonState(targetGame, task2, missionView, missionBtn)
        } else {
            clearTask(
                holder.itemView.findViewById(R.id.missionView2),
                holder.itemView.findViewById(R.id.missionButton2)
            )
        }

        val task3 =
            missionGame.config.get(2)
        if (task3 != null) {
            val missionView =
                holder.itemView.findViewById<TextView>(R.id.missionView3)
            val missionBtn =
                holder.itemView.findViewById<TextView>(R.id.missionButton3)

            successCount += updateButtonState(targetGame, task3, missionView, missionBtn)
        } else {
            clearTask(
                holder.itemView.findViewById(R.id.missionView3),
                holder.itemView.findViewById(R.id.missionButton3)
            )
        }
        // The denominator stays 3 even with fewer tasks, e.g. two configured tasks both met show
        // "2/3".
        holder.itemView.findViewById<TextView>(R.id.numberView)
            .setText(successCount.toString() + "/3")
    }

    /**
     * Builds the label from type and coin value; unknown types give an empty label.
     */
    fun getText(task: BaoquMissions.BaoquMissionItem): String {
        when (task.type) {
            1 -> {
                return "Pass 1 times +" + task.coin
            }

            2 -> {
                return "Pass 2 times +" + task.coin
            }

            3 -> {
                return "Play 1 min +" + task.coin
            }

            else -> return ""
        }
    }

    /**
     * Removes text, background and listener so the slot keeps nothing from a previously bound
     * task.
     */
    private fun clearTask(textView: TextView, button: TextView) {
        textView.setText("")
        button.setText("")
        button.setBackground(null)
        button.setOnClickListener(null)
    }

    private fun clearRow(holder: BaoquMissionViewHolder) {
        val iconView = holder.itemView.findViewById<ImageView>(R.id.iconView)
        // Clearing through Glide cancels a load still in flight, so an old icon cannot land on
        // this row later.
        Glide.with(holder.itemView).clear(iconView)
        iconView.setImageDrawable(null)
        holder.itemView.findViewById<TextView>(R.id.nameView).setText("")
        holder.itemView.findViewById<TextView>(R.id.numberView).setText("")
        clearTask(
            holder.itemView.findViewById(R.id.missionView1),
            holder.itemView.findViewById(R.id.missionButton1)
        )
        clearTask(
            holder.itemView.findViewById(R.id.missionView2),
            holder.itemView.findViewById(R.id.missionButton2)
        )
        clearTask(
            holder.itemView.findViewById(R.id.missionView3),
            holder.itemView.findViewById(R.id.missionButton3)
        )
    }

    /**
     * Sets one task's label and button and returns 1 when its goal is met, else 0. Type 1 needs at
     * least one pass, type 2 at least two, type 3 at least 60 seconds of play; any other type
     * counts as neither met nor rewarded.
     */
    fun updateButtonState(
        info: GameInfo2,
        task: BaoquMissions.BaoquMissionItem,
        textView: TextView,
        button: TextView
    ): Int {
        textView.setText(getText(task))
        com.ads.adapter.ViewEffects.addPressEffect(button)
        var success = false
        var rewarded = false
        when (task.type) {
            1 -> {
                val passTime1 = com.ads.adapter.PlayTimeReporter.getPassTimes(info.getGameId())
                success = passTime1 >= 1
                rewarded = com.ads.adapter.PlayTimeReporter.isPassTimesRewarded(info.getGameId(), 1)
            }

            2 -> {
                val passTime2 = com.ads.adapter.PlayTimeReporter.getPassTimes(info.getGameId())
                success = passTime2 >= 2
                rewarded = com.ads.adapter.PlayTimeReporter.isPassTimesRewarded(info.getGameId(), 2)
            }

            3 -> {
                val playTime = com.ads.adapter.PlayTimeReporter.getPlaySumTime(info.getGameId())
                success = playTime >= 60
                rewarded = com.ads.adapter.PlayTimeReporter.isPlayTimeRewarded(info.getGameId())
            }
        }
        // Rewarded wins over met: a rewarded task gets a grey get button, a met one a red get
        // button, anything else a go button.
        if (rewarded) {
            button.setText(textView.getContext().getString(R.string.get))
            button.setBackgroundResource(R.drawable.btn_mission_grey)
        } else if (success) {
            button.setText(textView.getContext().getString(R.string.get))
            button.setBackgroundResource(R.drawable.btn_mission_red)
        } else {
            button.setText(textView.getContext().getString(R.string.go))
            button.setBackgroundResource(R.drawable.btn_red_pink_bg)
        }

        // The listener captures success and rewarded as they were at bind time; new progress shows
        // only after a rebind.
        button.setOnClickListener(View.OnClickListener {
            if (rewarded) {
                // Already rewarded tasks ignore taps.
                return@OnClickListener
            }
            if (success) {
                com.ads.adapter.Analytics.logEvent("baoqutasklist_clickget")
                val params: MutableMap<String, Any> = HashMap<String, Any>()
                params.put("type", task.type)
                params.put("game_id", info.getGameId())
                // The request carries task type and game id; failures go to ErrorMessageConsumer
                // as a toast.
                com.zentafen.winner.common.http.ApiClient.getInstance()
                    .baoquRewardV2(params)
                    .onSuccess({ ret: CommonResultBean ->
                        if (ret.add_coin > 0) {
                            // Only a positive add_coin counts; otherwise nothing is recorded,
                            // marked or refreshed.
                            com.ads.adapter.TotalPlayTimeStatistics.addEarningsToday(ret.add_coin)
                            // This running count decides when the reward ad is due.
                            PrefsStore.getInstance().incrementInt("baoquTaskRewardedCount")
                            // Show reward dialog
                            LuckyWinDialog.LuckyWinBuilder(
                                textView.getContext(),
                                "baoqu_native",
                                "baoqu_resultpagenative"
                            )
                                .withDoubleCoins(ret.add_coin.toString())
                                .withoutDoubleButton()
                                .withDismissCallback(object : LuckyWinDialog.DismissCallback {
                                    // Runs when the win dialog closes: refreshes global status,
                                    // then shows the ad if enabled and the count is a multiple of
                                    // the interval, e.g. with interval 3 after the 3rd, 6th and
                                    // 9th reward.
                                    override fun dismiss() {
                                        GlobalState.get().refreshStatus()
                                        val times: Int =
                                            PrefsStore.getInstance().getInt("baoquTaskRewardedCount", 0)
                                        if (ConfigManager.getInstance().getConfig().gametask.native_int.enable && times % ConfigManager.getInstance().getConfig().gametask.native_int.interval == 0) {
                                            adLoader.showAd(object : com.ads.adapter.RewardAdLoader.RewardCallback {
                                                override fun onSuccess() {}
                                            })
                                        }
                                    }
                                })
                                .build()
                                .show()
                            // Mark the task as rewarded
                            when (task.type) {
                                // Marked locally right after the dialog is shown, so the next bind
                                // sees rewarded and greys the button.
                                1 -> {
                                    com.ads.adapter.PlayTimeReporter.markPassTimesRewarded(
                                        info.getGameId(),
                                        1
                                    )
                                }

                                2 -> {
                                    com.ads.adapter.PlayTimeReporter.markPassTimesRewarded(
                                        info.getGameId(),
                                        2
                                    )
                                }

                                3 -> {
                                    com.ads.adapter.PlayTimeReporter.markPlayTimeRewarded(
                                        info.getGameId()
                                    )
                                }
                            }
                            // Rebinds every row, not only this one, so the counter and buttons
                            // pick up the new mark.
                            notifyDataSetChanged()
                        }
                    })
                    .onError(ErrorMessageConsumer)
                    .subscribe()
            } else {
                // An unmet task's button opens the game so the player can make progress.
                com.ads.adapter.Analytics.logEvent("baoqutasklist_clickgo")
                com.ads.adapter.GameListManager.openGame(textView.getContext(), info)
            }
        })

        // Rewarded tasks count too, since success stays true after the reward.
        return if (success) 1 else 0
    }
}
