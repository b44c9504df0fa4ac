/*
 * Shows a stack of scratch cards in a RecyclerView, where the last adapter position is the top
 * card that can be scratched. Binding a card requests its reward once and fills the reward grid
 * when the reward arrives. Only the top card gets the shared ScratchHost attached. Crossing the
 * scratch threshold reports USED to the server, and completing the scratch reports FINISHED; the
 * server's replies then set cardState, post an EventBus notification, animate matching images and
 * call resultCallBack. The host then calls startCardAnim, which slides the top card away, removes
 * it from data and resets mScrollState, mCardUsed and cardState, adapter-wide fields that describe
 * only the current top card.
 */
package com.zentafen.winner.ui.scratch

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ads.adapter.Analytics
import com.ads.adapter.Consumer
import com.ads.adapter.CurrencyFormatter
import com.ads.adapter.ImageLoaderHolder
import com.ads.adapter.MathUtils
import com.ads.adapter.NotifyEvent
import com.ads.adapter.ScratchHost
import com.ads.adapter.ScratchProgressTask
import com.ads.adapter.StringUtils
import com.ads.adapter.setVisible

import com.zentafen.winner.R
import com.zentafen.winner.common.AppGlobals
import com.zentafen.winner.common.StatusManager
import com.zentafen.winner.common.bean.CardStateBean
import com.zentafen.winner.common.bean.DoubleRewardBean
import com.zentafen.winner.common.bean.HomeDataBean
import com.zentafen.winner.common.bean.RewardBean
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.common.http.ApiException
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.common.utils.ToastUtils
import com.zentafen.winner.jackpocket.scratchoff.views.ScratchableLinearLayout
import com.zentafen.winner.widget.CustomImageView
import com.zentafen.winner.widget.LuckyTextView

import org.greenrobot.eventbus.EventBus

import java.util.WeakHashMap

/**
 * The adapter works on the caller's list directly: the last element is the top card, and
 * startCardAnim removes it from this same list.
 */
class ScratchAdapter(var data: MutableList<HomeDataBean.CardDataBean>) :
    RecyclerView.Adapter<ScratchAdapter.ViewHolder>() {

    companion object {
        /**
         * Status codes sent as "status" to setResult, and the values compared against cardState in
         * the callbacks.
         */
        private const val USED = 1
        private const val FINISHED = 2
    }

    /**
     * One controller serves every card: it is re-attached to the top holder each time
     * onBindRewardData runs for the last position, and destroy releases it.
     */
    private val mScratchController: ScratchHost = ScratchHost(AppGlobals.application)
    /**
     * Snapshot of the list size at construction; it is not updated when cards are removed, so the
     * progress text rises as the stack shrinks.
     */
    private var cardsSize: Int = data.size
    private var todayCardsCount = 0
    private var todayUsedCardNum = 0

    /**
     * Only stores the counts without notifying, so the progress text changes on the next bind.
     */
    fun todayCardNumber(todayCardsCount: Int, todayUsedCardNum: Int) {
        this.todayCardsCount = todayCardsCount
        this.todayUsedCardNum = todayUsedCardNum
    }

    /**
     * Called from immediatelyShowResultDialog once the server reports a card as finished.
     */
    var resultCallBack: ResultCallback? = null

    /**
     * Told about the top card when its reward arrives in onBindViewHolder, and about the new top
     * card after startCardAnim removes the old one.
     */
    var scratchRewardListener: ScratchRewardListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_scratch_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val cardBean = data[position]

        // 类型11的卡只显示空卡视图
        if (cardBean.card_type == 11) {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_no_card_empty_view).visibility = View.VISIBLE
            holder.itemView.findViewById<RelativeLayout>(R.id.rl_nine_layout).visibility = View.GONE
            return
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_no_card_empty_view).visibility = View.GONE
            holder.itemView.findViewById<RelativeLayout>(R.id.rl_nine_layout).visibility = View.VISIBLE
        }
        Logger.debug("ScratchAdapter position:", position)

        // Example: cardsSize 5, todayUsedCardNum 2, top position 4 gives 5-4-1+2 = 2; after one
        // removal the top is position 3, giving 3. The result is passed with todayCardsCount to
        // MathUtils.clampToRange.
        val userUsedCardNumFinal = MathUtils.clampToRange(cardsSize - position - 1 + todayUsedCardNum, todayCardsCount)
        holder.itemView.findViewById<TextView>(R.id.todayProgressTextView).text =
            String.format("%d/%d", userUsedCardNumFinal, todayCardsCount)
        holder.itemView.findViewById<ScratchableLinearLayout>(R.id.scratch_view).finishScratch()
        Logger.debug("Lucky Scratch->", cardBean.card_id)

        //卡片翻译完成，请求到reward结果后初始化数据重置锁
        if (cardBean.rewardBean == null && !cardBean.requestingReward) {
            cardBean.requestingReward = true //reward 请求锁

            val subscription = ApiClient.instance.postReward(WeakHashMap<String, Any?>().apply {
                put("card_id", cardBean.card_id)
                put("ts", cardBean.card_generate_ts)
                put("ui_id", cardBean.ui_id)
                put("unique_id", cardBean.unique_id)
            }).onSuccess {
                data[position].rewardBean = it
                val view = holder.itemView.parent as? RecyclerView
                // For the top card, the holder currently bound at that position is looked up
                // instead of using the captured one. If it is off screen, the reward is bound
                // later by the rewardBean check below.
                if (position == itemCount - 1) {
                    val rewardHolder = view?.findViewHolderForAdapterPosition(position) as? ViewHolder
                    if (rewardHolder != null) {
                        onBindRewardData(rewardHolder)
                    }
                    scratchRewardListener?.onScratchReward(data[position])
                }
            }.onError {
                // On failure the refresh view is shown; pressing refresh hides it and rebinds the
                // item, and because requestingReward was cleared the reward request runs again.
                holder.itemView.findViewById<ScratchRefreshView>(R.id.scratch_refresh_view)
                    .setOnRefreshListener(object : ScratchRefreshView.RefreshListener {
                        override fun onRefresh() {
                            holder.itemView.findViewById<ScratchRefreshView>(R.id.scratch_refresh_view)
                                .hide()
                            notifyItemChanged(holder.adapterPosition)
                        }
                    })
                holder.itemView.findViewById<ScratchRefreshView>(R.id.scratch_refresh_view).show()

            }.doFinally {
                cardBean.requestingReward = false //reward 请求锁
            }
            // The request chain only starts here.
            subscription.subscribe()

        }

        holder.itemView.setVisible(true)
        // Covers rebinding a card whose reward is already cached on the bean.
        if (cardBean.rewardBean != null) {
            onBindRewardData(holder)
        }
        // The shade depends on the distance from the top card: the top is transparent, the next
        // three cards get their own colours, and every deeper card shares one colour.
        if (position == itemCount - 1) {
            holder.itemView.findViewById<View>(R.id.colorBg).setBackgroundColor(Color.TRANSPARENT)

        } else if (position == itemCount - 2) {
            holder.itemView.findViewById<View>(R.id.colorBg).setBackgroundColor(0xFF9799A6.toInt())

        } else if (position == itemCount - 3) {
            holder.itemView.findViewById<View>(R.id.colorBg).setBackgroundColor(0xFF797878.toInt())

        } else if (position == itemCount - 4) {
            holder.itemView.findViewById<View>(R.id.colorBg).setBackgroundColor(0xFF5D6167.toInt())

        } else {
            holder.itemView.findViewById<View>(R.id.colorBg).setBackgroundColor(0xFF101010.toInt())
        }
    }

    /**
     * Holder of the top card, set when its reward is bound; startCardAnim animates this view.
     */
    private var currentHolder: ViewHolder? = null
    /**
     * Fills at most min(rewards, 8) image slots, so with 10 elements only the first 8 are shown.
     * Each slot's parent is marked selected when its url equals match_element.url.
     */
    private fun onBindRewardData(holder: ViewHolder) {
        val cardBean = data[holder.adapterPosition]
        val rewardList = cardBean.rewardBean.obtainElements()
        var i = 0
        while (i < rewardList.size && i < holder.nineImageViews.size) {
            val rewardElement = rewardList[i]
            val loadUrl = StringUtils.nullToEmpty(rewardElement.url)
            ImageLoaderHolder.getInstance().load(
                loadUrl,
                holder.nineImageViews[i],
                CurrencyFormatter.getDetailSelectorIcon(i + 1)
            )
            val parentView = holder.nineImageViews[i].parent as ViewGroup
            // Cleared first because recycled holders may still carry a previous card's selection.
            parentView.isSelected = false
            if (rewardElement.url == cardBean.match_element.url) {
                parentView.isSelected = true
            }
            i++
        }

        // A negative bouns leaves the coin text and icon as they were.
        if (cardBean.rewardBean.bouns >= 0) {
            holder.itemView.findViewById<LuckyTextView>(R.id.tv_coin).text =
                CurrencyFormatter.formatNumber(cardBean.rewardBean.bouns.toLong())

            holder.itemView.findViewById<CustomImageView>(R.id.iv_coin)
                .setBackgroundResource(R.mipmap.ic_home_coin)
        }

        // Only the top card gets the scratch listener and becomes currentHolder.
        if (holder.adapterPosition == itemCount - 1) {
            currentHolder = holder
            updateScratchListener(cardBean, holder)
        }
    }

    /**
     * Reset to 0 in startCardAnim together with mCardUsed and cardState for the next top card.
     */
    private var mScrollState = 0 // 滑动状态0未开始，1开始未完成，2完成
    /**
     * Makes sure USED is sent once per card, even if progress keeps arriving.
     */
    private var mCardUsed = false
    /**
     * Set from the setResult reply status: 1 means the server confirmed USED, 2 means finished.
     */
    private var cardState = 0 //好牌监听状态 0:未开始，1：好牌状态过程中，2：判定为结束

    /**
     * Configures the shared controller (65% threshold, auto finish, brush size 40) and attaches it
     * to the holder's scratch view over the reward grid, replacing the listeners of any earlier
     * top card.
     */
    private fun updateScratchListener(cardBean: HomeDataBean.CardDataBean, holder: ViewHolder) {
        Logger.info("scratchController init")
        mScratchController.setThreshold(0.65)
            .setClearOnTouch(true)
            .setAutoFinish(true)
            .setBrushSize(AppGlobals.application, 40)
            .setProgressListener(object : ScratchProgressTask.ProgressListener {

                override fun onProgress(progress: Double) {
                    // The first progress callback after a reset sends USED and then removes this
                    // listener, so later progress does nothing.
                    if (!mCardUsed) {
                        //不管是好牌状态，还是结束状态，都只会被回调一次
                        if (mScrollState > 0) {  //回调过了，就不需要再处理如下状态
                            Logger.error(
                                "ScratchAdapter",
                                "scatch onAcrossHintView unquid: ${cardBean.rewardBean.unique_id} mScrollState:$mScrollState  not post used status"
                            )
                            return
                        }
                        mScrollState = 1

                        Logger.error(
                            "ScratchAdapter",
                            "scatch onAcrossHintView unquid: ${cardBean.rewardBean.unique_id} mScrollState:$mScrollState post used status"
                        )
                        sendEvent(cardBean, holder, USED) //发送使用中状态

                        mCardUsed = true
                        mScratchController.setProgressListener(null)
                    }

                }

            }).setCompletedAction {

                // Completion is handled once per card; mScrollState 2 marks it done.
                if (mScrollState == 2) {  //回调过了，就不需要再处理如下状态
                    Logger.error(
                        "ScratchAdapter",
                        "scatch onCompleted unquid: ${cardBean.rewardBean.unique_id} mScrollState:$mScrollState  not post finished status"
                    )
                    return@setCompletedAction
                }
                mScrollState = 2

                // FINISHED is sent here only if the server already confirmed USED. Otherwise the
                // USED success handler sends it when it sees mScrollState 2, so FINISHED always
                // follows a confirmed USED.
                if (cardState == 1) {//如果是已使用状态，才需要上报结束事件
                    Logger.error(
                        "ScratchAdapter",
                        "scatch onCompleted unquid: ${cardBean.rewardBean.unique_id} mScrollState:$mScrollState cardState:$cardState  post finished status"
                    )

                    sendEvent(cardBean, holder, FINISHED)
                }

                mScratchController.setProgressListener(null)
            }
            .attachTo(
                holder.itemView.findViewById<ScratchableLinearLayout>(R.id.scratch_view),
                holder.itemView.findViewById<RelativeLayout>(R.id.rl_nine_layout)
            )


    }

    /**
     *status: 1使用中，2结束
     */
    private fun sendEvent(cardBean: HomeDataBean.CardDataBean?, holder: ViewHolder, status: Int) {
        // A null card skips analytics and the request.
        cardBean?.apply {

            if (status == USED) {//使用中
                Analytics.trackEvent("ga_pv_scratch", "ga_scratch_unfinish")
            } else if (status == FINISHED) {
                Analytics.trackEvent("ga_pv_scratch", "ga_task_scratch")
            }
            try {
                // The card id and the reward's event_id and unique_id identify the card; status is
                // USED or FINISHED.
                val subscription = ApiClient.instance.setResult(WeakHashMap<String, Any?>().apply {
                    put("card_id", cardBean.card_id)
                    put("event_id", cardBean.rewardBean.event_id)
                    put("unique_id", cardBean.rewardBean.unique_id)
                    put("status", status)
                }).onSuccess {
                    // A successful reply hides any retry view left from an earlier failure.
                    holder.itemView.findViewById<ScratchRefreshView>(R.id.scratch_refresh_view)
                        .hide()

                    // The server's status, not the status that was sent, decides the branch below.
                    cardState = it.status
                    Logger.error(
                        "ScratchAdapter",
                        "scatch set result success unquid: ${cardBean.rewardBean.unique_id} status:$cardState"
                    )

                    //1已使用2已完成
                    if (cardState == 1) {
                        // If scratching completed before USED was confirmed, the completed action
                        // skipped FINISHED, so it is sent from here instead.
                        notifyRemoveUsedCard(cardBean)

                        if (mScrollState == 2) {//刮到底了，和结束状态才要上报结束事件
                            sendEvent(cardBean, holder, FINISHED)
                            Logger.error(
                                "ScratchAdapter",
                                "scatch set result success mScrollState is finished(2), unquid: ${cardBean.rewardBean.unique_id} status: 1(used)"
                            )
                        }

                    } else if (cardState == 2) {

                        // Finished: matching reward images are animated and the result is shown.
                        Logger.error(
                            "ScratchAdapter",
                            "scatch set result success mScrollState is finished(2), unquid: ${cardBean.rewardBean.unique_id} status: 2(finished)"
                        )

                        // The index is checked against the eight image views because the reward
                        // list may be longer.
                        val rewards: List<RewardBean.ElementBean> = cardBean.rewardBean.obtainElements()
                        for (i in rewards.indices) {
                            if (i < holder.nineImageViews.size) {
                                if (rewards[i].url == cardBean.match_element.url) {
                                    holder.nineImageViews[i].startAnimation()
                                }
                            }
                        }
                        //赋值好牌状态数据
                        cardBean.rewardBean.user_day_card_num = it.user_day_card_num
                        cardBean.rewardBean.treasure_box_list = it.treasure_box_list
                        // The server's day count and treasure boxes are copied onto the reward
                        // before the result is reported.
                        showResult(holder, cardBean, it)
                    }


                }.onError {
                    // On failure the refresh view retries the same status through a recursive
                    // sendEvent, without rebinding.
                    Logger.error("setResult error", it)
                    holder.itemView.findViewById<ScratchRefreshView>(R.id.scratch_refresh_view)
                        .setOnRefreshListener(object : ScratchRefreshView.RefreshListener {
                            override fun onRefresh() {
                                sendEvent(cardBean, holder, status)
                            }
                        })

                    holder.itemView.findViewById<ScratchRefreshView>(R.id.scratch_refresh_view)
                        .show()
                }

                subscription.subscribe()

            } catch (e: Exception) {

                // Catches exceptions thrown while building or subscribing; request failures go to
                // onError above.
                Logger.error("ScratchAdapter", "sendEvent error:${e.message}")
            }
        }

    }


    /**
     * Example: won 1 with reward_coin_num 100 and bouns 20 gives 120 coins plus reward_cash_num
     * cash. Otherwise the coins are just bouns and cash stays 0.
     */
    private fun showResult(holder: ViewHolder, cardBean: HomeDataBean.CardDataBean, it: CardStateBean) {
        var coinNo = 0
        var cashNo = 0
        if (cardBean.rewardBean != null) {
            if (cardBean.rewardBean.won == 1) {
                coinNo = cardBean.rewardBean.reward_coin_num + cardBean.rewardBean.bouns
                cashNo = cardBean.rewardBean.reward_cash_num
            } else {
                coinNo = cardBean.rewardBean.bouns
            }
        }
        immediatelyShowResultDialog(
            holder,
            cardBean.rewardBean,
            coinNo,
            cashNo,
            it.coin,
            it.cash
        )
    }


    /**
     * Passes the won amounts and the server totals to the callback, then stores the server coin
     * total in StatusManager.
     */
    private fun immediatelyShowResultDialog(
        holder: ViewHolder, rewardData: RewardBean, coinWon: Int,
        cashWon: Int, coin: Long, cash: Int
    ) {
        resultCallBack?.onRewardResult(rewardData, coinWon, cashWon, coin, cash)
        StatusManager.getInstance().coin = coin
    }

    /**
     * 动画结束后回调，移除当前卡片
     */
    fun startCardAnim() {
        // Does nothing until a top card has had its reward bound.
        if (currentHolder != null) {
            val target = currentHolder!!.itemView
            cardAnim(target) {
                target.setVisible(false)
                // The last element is the top card.
                data.removeAt(itemCount - 1)
                // A full refresh rebinds every card, so backgrounds and progress text shift to the
                // new order.
                notifyDataSetChanged()
                // Resetting these fields lets the next top card send USED and FINISHED again.
                mCardUsed = false
                mScrollState = 0
                cardState = 0
                // Reports the new top card, if any cards remain.
                if (itemCount > 0) {
                    scratchRewardListener?.onScratchReward(data[itemCount - 1])
                }

            }
        }
    }

    /**
     * Slides the view left by its own width, shrinks it to 80% around its centre and fades it out,
     * all over 300 ms. onEnd runs when the set ends.
     */
    private fun cardAnim(view: View, onEnd: () -> Unit) {
        val animationSet = AnimationSet(true)
        val translateAnim = TranslateAnimation(0f, -view.width * 1f, 0f, 0f)
        val scaleAnim = ScaleAnimation(
            1f, 0.8f, 1f, 0.8f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        val alphaAnim = AlphaAnimation(1f, 0f)

        animationSet.addAnimation(translateAnim)
        animationSet.addAnimation(scaleAnim)
        animationSet.addAnimation(alphaAnim)

        animationSet.duration = 300

        animationSet.setAnimationListener(CardAnimationListener(onEnd))
        view.startAnimation(animationSet)
    }

    /**
     * Forwards only the end event to the lambda.
     */
    private class CardAnimationListener(val onEnd: () -> Unit) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            onEnd()
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    }

    /**
     * Holds exactly eight reward image views; every loop over rewards is bounded by this array's
     * size.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val nineImageViews: Array<ScaleAnimationImageView> = arrayOf(
            itemView.findViewById(R.id.iv_reward_1),
            itemView.findViewById(R.id.iv_reward_2),
            itemView.findViewById(R.id.iv_reward_3),
            itemView.findViewById(R.id.iv_reward_4),
            itemView.findViewById(R.id.iv_reward_5),
            itemView.findViewById(R.id.iv_reward_6),
            itemView.findViewById(R.id.iv_reward_7),
            itemView.findViewById(R.id.iv_reward_8)
        )
    }

    /**
     * Releases the shared scratch controller.
     */
    fun destroy() {
        mScratchController.release()
    }

    /**
     * Receives the reward, the coins and cash won on this card, and the server totals.
     */
    interface ResultCallback {
        fun onRewardResult(
            bean: RewardBean,
            coinsWon: Int,
            cashWon: Int,
            coin: Long,
            cash: Int
        )

    }

    interface ScratchRewardListener {
        fun onScratchReward(cardData: HomeDataBean.CardDataBean)

    }

    /**
     * Example: doubleCount 3 sends reward_double 2; doubleCount 1 or 2 gives 0 or 1, which is
     * raised to 1. record_id is the reward's event_id.
     */
    fun doubleReward(rewardBean: RewardBean, doubleCount: Int) {
        //双倍领取
        val subscription = ApiClient.instance.scratcherDouble(WeakHashMap<String, Any?>().apply {
            val doubleNo = doubleCount - 1
            put("reward_double", if (doubleNo < 1) 1 else doubleNo)
            put("record_id", rewardBean.event_id)
        })
            .onSuccess(DoubleRewardConsumer)
            .onError(DoubleRewardErrorConsumer)
        subscription.subscribe()
    }

    private object DoubleRewardConsumer : Consumer<DoubleRewardBean> {
        override fun accept(doubleRewardBean: DoubleRewardBean?) {
            onDoubleRewardResult(doubleRewardBean)
        }

        private fun onDoubleRewardResult(bean: DoubleRewardBean?) {
        }
    }

    /**
     * Failures are shown to the user as a toast with the server message.
     */
    private object DoubleRewardErrorConsumer : Consumer<ApiException> {
        override fun accept(error: ApiException) {
            showErrorMessage(error)
        }

        private fun showErrorMessage(error: ApiException) {
            ToastUtils.showToast(error.msg)
        }
    }

    /**
     * Posts NotifyEvent code 1003 carrying the card as a parcelable under "card", but only while
     * cardState is 1 or 2.
     */
    private fun notifyRemoveUsedCard(cardBean: HomeDataBean.CardDataBean) {
        //1已使用2已完成
        if (cardState == 2 || cardState == 1) {
            val bundle = Bundle()
            bundle.putParcelable("card", cardBean)
            val notifyEvent = NotifyEvent(1003, bundle)
            EventBus.getDefault().post(notifyEvent)
        }
    }
}
