/*
 * Shows a leaderboard screen: fetchData loads a RankBean from ApiClient into rankBean, and
 * updateUI redraws the header views and the list from it. The list adapter puts a banner ad row at
 * position 0 and ranking rows after it, so each row's position minus one indexes rank_list. While
 * the fragment is visible, a timer lowers open_reward_ts by one minute per tick and refreshes the
 * countdown text; the timer is disposed when the fragment is hidden. A draggable gift box triggers
 * a refetch when rewarded, and tapping a ranking row opens a dialog of games for that nickname,
 * which fills listOffenPlayGames for OffenPlayGamesAdapter to read.
 */
package com.zentafen.winner.ui.leaderboard

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zentafen.winner.R
import com.zentafen.winner.adlibrary.AdSize
import com.zentafen.winner.common.bean.ConfigBean
import com.zentafen.winner.common.bean.RankBean
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.strategy.WithdrawChecker
import com.zentafen.winner.ui.base.BaseActivity
import com.zentafen.winner.ui.base.BaseFragment
import com.zentafen.winner.ui.common.GiftBox
import com.zentafen.winner.ui.common.dialog.LuckyBaseDialog
import com.zentafen.winner.ui.share.SharePopup
import com.zentafen.winner.widget.ClickImageView
import com.zentafen.winner.widget.LuckyTextView
import com.zentafen.winner.widget.NumberAnimTextView
import com.ads.adapter.AppUtil
import com.ads.adapter.Analytics
import com.ads.adapter.CurrencyFormatter
import com.ads.adapter.Consumer
import com.ads.adapter.Disposable
import com.ads.adapter.GameUtils
import com.ads.adapter.LottoBannerAds
import com.ads.adapter.Scheduler
import com.ads.adapter.ViewEffects

class LeaderBoardFragment : BaseFragment() {
    /**
     * A default RankBean until the first fetch; each successful fetch replaces it wholesale, and
     * the adapter, countdown and header all read from whichever instance is current.
     */
    private var rankBean = RankBean()
    /**
     * Drag state for the gift box: offFloatingY is the last raw Y seen, offFloatingStartY the
     * touch-down Y, and offFloatingEndY starts at the same Y and grows by every move's absolute
     * distance.
     */
    private var offFloatingY = 0f
    private var offFloatingStartY = 0f
    private var offFloatingEndY = 0f
    /**
     * Handle to the countdown timer; it is disposed before a new one is scheduled so that repeated
     * visibility events do not stack timers.
     */
    private var disposable: Disposable? = null
    private val TYPE_ITEM = 1
    /**
     * Position 0 of the leaderboard list uses this type; every later position uses TYPE_ITEM.
     */
    private val TYPE_AD = 0
    private var offenPlayGamesDialog: LuckyBaseDialog? = null
    /**
     * Reassigned each time a player's dialog opens and read by OffenPlayGamesAdapter, so the
     * adapter only ever shows the most recent player's games.
     */
    private var listOffenPlayGames: ArrayList<ConfigBean.AppConfig.LeaderBoard.LeaderBoardGame> = ArrayList()


    @SuppressLint("ClickableViewAccessibility")
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        // When withdrawal is disabled, the header text is swapped for a non-cash string.
        if (!WithdrawChecker.isWithdrawEnabled()) {
            requireView().findViewById<TextView>(R.id.win10View).setText(R.string.number1)
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = LeaderBoardAdapter()
        requireView().findViewById<ImageView>(R.id.withdrawButton).visibility = View.GONE
        requireView().findViewById<ClickImageView>(R.id.shareButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Analytics.logEvent("ga_bu_leader_share")
                SharePopup.shareContent(
                    activity,
                    5,
                    1,
                    null
                )
            }
        })
        requireView().findViewById<ImageView>(R.id.withdrawButton).setOnClickListener(WithdrawClickListener)
        // The rule text is chosen once here and captured by the click listener below, so it does
        // not follow later changes to the withdraw setting.
        val ruleRes = if (WithdrawChecker.isWithdrawEnabled()) R.string.leader_board_rule else R.string.leader_board_rule_nocash
        requireView().findViewById<ClickImageView>(R.id.howToButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LuckyBaseDialog.LuckyBaseDialogBuilder(context)
                    .setTitleRes(R.string.how_to_win_on_lucky_time)
                    .setMessageRes(ruleRes)
                    .setMessageGravity(Gravity.START)
                    .setButtonTextRes(R.string.Continue)
                    .setOfficialTextVisible(false)
                    .show()
            }
        })
        // This same params object is changed in place on every move and assigned back, so
        // bottomMargin alone sets the box's vertical position.
        val params = requireView().findViewById<GiftBox>(R.id.giftBox).layoutParams as ConstraintLayout.LayoutParams
        // The gift box can be dragged vertically within the list; a move shorter than the touch slop counts as a click
        requireView().findViewById<GiftBox>(R.id.giftBox).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        offFloatingY = event.rawY
                        offFloatingStartY = event.rawY
                        offFloatingEndY = event.rawY
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Moving the finger up gives a negative deltaY and therefore a larger
                        // bottom margin, which raises the box.
                        val deltaY = event.rawY - offFloatingY
                        val newMargin = params.bottomMargin - deltaY.toInt()
                        params.bottomMargin = newMargin
                        // Clamps the margin to between 0 and the list height minus the box height,
                        // e.g. list 1000, box 200, margin 790, drag up 30 gives 820, clamped to
                        // 800.
                        if (params.bottomMargin < 0) params.bottomMargin = 0
                        if (params.bottomMargin > requireView().findViewById<RecyclerView>(R.id.recyclerview).height - requireView().findViewById<GiftBox>(R.id.giftBox).height) params.bottomMargin = requireView().findViewById<RecyclerView>(R.id.recyclerview).height - requireView().findViewById<GiftBox>(R.id.giftBox).height
                        requireView().findViewById<GiftBox>(R.id.giftBox).layoutParams = params
                        // Summing absolute travel means a drag up and back down still counts as
                        // movement, so it does not turn into a click at ACTION_UP.
                        offFloatingEndY += Math.abs(deltaY)
                        offFloatingY = event.rawY
                    }
                    MotionEvent.ACTION_UP -> {
                        val abs = Math.abs(offFloatingEndY - offFloatingStartY)
                        val vc = ViewConfiguration.get(v.context)
                        // End minus start equals the total travel, e.g. 5 px of travel against a
                        // slop of 8 is treated as a tap and clicks the box.
                        if (abs < vc.scaledTouchSlop) {
                            v.performClick()
                        }
                    }
                }
                // Consuming every event keeps the view from handling the touch itself, so a click
                // only happens through performClick above.
                return true
            }

        })
        requireView().findViewById<GiftBox>(R.id.giftBox).setRewardListener(object : GiftBox.RewardListener {
            override fun onRewarded() {
                // A reward changes the user's coins, so the ranking is reloaded.
                fetchData()
            }
        })
        requireView().findViewById<GiftBox>(R.id.giftBox).resetReportSuffix("ranklist_reward")
        LottoBannerAds.showBanner(
            null,
            AdSize.FLUID_BANNER,
            "ranklist_banner",
            "ranklistbanner",
            false
        )
    }

    /**
     * Sends an empty parameter map; on success the result replaces rankBean and updateUI redraws
     * everything. Only the success path is handled here, so after a failed request the previous
     * data stays on screen.
     */
    fun fetchData() {
        ApiClient.getInstance().rankList(LinkedHashMap<String, String>())
            .bindContext(context)
            .subscribe(object : Consumer<RankBean> {
                override fun accept(t: RankBean) {
                    rankBean = t
                    updateUI()
                }
            })
            .start()
    }

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        fetchData()
        // Disposing first keeps a single countdown running however many times the fragment becomes
        // visible.
        disposable?.dispose()
        // Counts the remaining reward time down by one minute every minute
        disposable = Scheduler.schedule(Runnable {
            // open_reward_ts is counted in seconds (see formatRemainMillsHourAndMinute), so 60 is
            // one minute; the fetch above resets it to the server value each time the fragment
            // becomes visible.
            rankBean.open_reward_ts = rankBean.open_reward_ts - 60
            requireView().findViewById<TextView>(R.id.desc).setText(getString(R.string.win_10_desc, formatRemainMillsHourAndMinute()))
        }, 60000)
    }

    override fun onFragmentHidden() {
        super.onFragmentHidden()
        disposable?.dispose()
    }

    @SuppressLint("SetTextI18n")
    fun updateUI() {
        // A rank of -1 is shown as "No Rank".
        requireView().findViewById<TextView>(R.id.numView).setText(if (rankBean.my_rank.rank == -1) "No Rank" else rankBean.my_rank.rank.toString());
        Glide.with(this).load(rankBean.my_rank.avatar).placeholder(R.mipmap.my_picture).circleCrop().into(requireView().findViewById<ImageView>(R.id.avatarView))
        requireView().findViewById<TextView>(R.id.userView).setText(rankBean.my_rank.nick_name)
        // The coin text currently on screen is the animation's starting value, falling back to 0
        // when empty on the first load, so the count animates from the old total to the new one
        // over 1000 ms.
        val originCoin = CurrencyFormatter.parseNumber(if (TextUtils.isEmpty(requireView().findViewById<NumberAnimTextView>(R.id.coinView).getText().toString())) "0" else requireView().findViewById<NumberAnimTextView>(R.id.coinView).getText().toString())
        requireView().findViewById<NumberAnimTextView>(R.id.coinView).setDuration(1000)
        requireView().findViewById<NumberAnimTextView>(R.id.coinView).startCoin(originCoin, rankBean.my_rank.Coin)
        requireView().findViewById<TextView>(R.id.desc).setText(getString(R.string.win_10_desc, formatRemainMillsHourAndMinute()))
        // rankBean is replaced as a whole, so every row is rebound, and the list returns to the
        // top.
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.recyclerview).scrollToPosition(0)
        ViewEffects.addPressEffect(requireView().findViewById<ImageView>(R.id.withdrawButton))
        // The withdraw button, hidden in init, appears only when rank_reward is nonzero.
        requireView().findViewById<ImageView>(R.id.withdrawButton).visibility =
            if (rankBean.rank_reward != 0) View.VISIBLE else View.GONE
    }

    fun formatRemainMillsHourAndMinute() : String {
        // Zero or negative remaining time reads "N/A"; otherwise leftover seconds are dropped,
        // e.g. 7384 gives 7384/3600 = 2 hours and 184/60 = 3 minutes, "2h 3m".
        if (rankBean.open_reward_ts <= 0) return "N/A"
        var hour = "" + (rankBean.open_reward_ts / 3600).toString()
        var minute = "" + (rankBean.open_reward_ts % 3600 / 60).toString()
        hour += "h "
        minute += "m"
        return "$hour$minute"
    }

    override fun getLayoutId() = R.layout.fragment_leader_board

    inner class LeaderBoardAdapter : RecyclerView.Adapter<BaseViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return if (viewType == TYPE_AD) {
                AdViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_leaderboader_ad, parent, false))
            } else {
                ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_item_win_10, parent, false))
            }
        }

        override fun getItemCount(): Int {
            // One extra row for the ad at position 0, so an empty rank_list still shows the ad
            // row.
            return rankBean.rank_list.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) TYPE_AD else TYPE_ITEM
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            holder.bindData(position)
        }
    }

    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bindData(position: Int)
    }

    inner class ItemViewHolder constructor(itemView: View) : BaseViewHolder(itemView) {
        override fun bindData(position: Int) {
            // Rejects the ad position and any position beyond rank_list, which can occur if a bind
            // runs against a smaller list.
            if (position < 1 || position - 1 >= rankBean.rank_list.size) { //异常情况
                Logger.error("wrong position for Leader Board list")
                return
            }
            // Shifts past the ad row, so position 1 reads rank_list[0].
            val rankItem: RankBean.RankItem = rankBean.rank_list.get(position - 1)
            itemView.findViewById<LuckyTextView>(R.id.numView).setText(rankItem.rank.toString())
            Glide.with(itemView.context).load(rankItem.avatar).placeholder(R.mipmap.my_picture).circleCrop().into(itemView.findViewById<ImageView>(R.id.avatarView))
            itemView.findViewById<TextView>(R.id.nameView).setText(rankItem.nick_name)
            itemView.findViewById<TextView>(R.id.coinView).setText(CurrencyFormatter.formatNumber(rankItem.Coin))
            itemView.findViewById<ImageView>(R.id.top1).visibility =
                if (rankItem.rank == 1) View.VISIBLE else View.INVISIBLE

            // Holders are recycled, so the listener is set again on each bind to capture this
            // bind's rankItem.
            itemView.findViewById<LinearLayout>(R.id.ll_item).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    if (rankItem == null) return
                    showUserOffenPlayGame(rankItem.nick_name)
                }
            })
        }
    }

    inner class AdViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bindData(position: Int) {
            // Reports an ad placement chance on every bind, including the rebinds caused by
            // notifyDataSetChanged in updateUI.
            AppUtil.reportAdPlacementChance("ranklistbanner");
            LottoBannerAds.showBanner(
                itemView.findViewById<CardView>(R.id.ad_container),
                AdSize.FLUID_BANNER,
                "ranklist_banner",
                "ranklistbanner",
                false
            )
        }
    }

    /**
     * Builds a new dialog on each tap and keeps only the latest in offenPlayGamesDialog, so a game
     * click in its list dismisses that dialog.
     */
    private fun showUserOffenPlayGame(nick_name: String) {
        val dialogView = LayoutInflater.from(activity!!).inflate(R.layout.layout_offen_play_games, null, false)
        val leaderBoardGames = dialogView.findViewById(R.id.rvOfferPlayGames) as RecyclerView
        leaderBoardGames.layoutManager = GridLayoutManager(activity!!, 2)
        leaderBoardGames.adapter = OffenPlayGamesAdapter()
        // The adapter is attached before the list is replaced, so notifyDataSetChanged makes it
        // reread the new games.
        listOffenPlayGames = GameUtils.getOffenPlayGames(nick_name)
        leaderBoardGames.adapter?.notifyDataSetChanged()
        offenPlayGamesDialog = LuckyBaseDialog.LuckyBaseDialogBuilder(activity!!)
            .setTitleRes(R.string.offen_play_games)
            .setCustomView(dialogView)
            .setButtonVisible(false)
            .build()
        offenPlayGamesDialog?.show()
    }

    inner class OffenPlayGamesAdapter : RecyclerView.Adapter<OffenPlayGamesAdapter.ViewHolder>() {
        inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_item_offen_play_game, parent, false))
        override fun getItemCount() = listOffenPlayGames.size
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val game = listOffenPlayGames.get(position)
            holder.itemView.findViewById<TextView>(R.id.name).text = game.name
            Glide.with(holder.itemView.context).load(game.icon).placeholder(R.mipmap.lb_default_icon).circleCrop().into(holder.itemView.findViewById<ImageView>(R.id.icon))
            holder.itemView.findViewById<LinearLayout>(R.id.ll_play_game_item).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Opens the chosen game through the hosting BaseActivity, then dismisses the
                    // dialog so it does not stay open over the game.
                    GameUtils.openTarget(context as BaseActivity, game.game_id, false)
                    if (offenPlayGamesDialog != null) offenPlayGamesDialog?.dismiss()
                }
            })
        }
    }
}
