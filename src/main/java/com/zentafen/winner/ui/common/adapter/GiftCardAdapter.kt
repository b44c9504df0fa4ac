/*
 * Shows gift cards in a list where each row shows either a claimed card code with a copy button or
 * a get button that requests the code. A tap on get sends the card id to the server. On success,
 * the returned code is written into the same list item and every row is rebound, so that row
 * switches to the code view. Failures show the server message as a toast. The adapter reads
 * giftCards on every count and bind, so a caller that changes the list must notify the adapter
 * itself.
 */
package com.zentafen.winner.ui.common.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ads.adapter.Analytics
import com.ads.adapter.Consumer
import com.ads.adapter.ViewEffects
import com.zentafen.winner.R
import com.zentafen.winner.common.AppGlobals
import com.zentafen.winner.common.bean.CommonResultBean
import com.zentafen.winner.common.bean.GiftCard
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.common.http.ApiException
import com.zentafen.winner.common.utils.ToastUtils

class GiftCardAdapter : RecyclerView.Adapter<GiftCardAdapter.GiftCardViewHolder>() {
    
    /**
     * Items are changed in place by handleResult, so this list and any other holder of the same
     * item objects see the claimed code.
     */
    var giftCards = mutableListOf<GiftCard.GiftCardItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftCardViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_gift_card_item, parent, false)
        return GiftCardViewHolder(view)
    }

    override fun getItemCount(): Int {
        return giftCards.size
    }

    override fun onBindViewHolder(holder: GiftCardViewHolder, position: Int) {
        holder.bind(giftCards[position])
    }

    inner class GiftCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var dollarTextView: TextView = view.findViewById(R.id.numTextView)
        var getButton: TextView = view.findViewById(R.id.getButton)
        var cardNumberTextView: LinearLayout = view.findViewById(R.id.cardNumberView)
        var cardIdTextView: TextView = view.findViewById(R.id.cardIdTextView)
        var copyButton: TextView = view.findViewById(R.id.copyButton)

        /**
         * Press effects are added once per holder because holders are reused; click listeners are
         * set again on every bind instead.
         */
        init {
            ViewEffects.addPressEffect(copyButton)
            ViewEffects.addPressEffect(getButton)
        }

        fun bind(card: GiftCard.GiftCardItem) {
            // The amount is divided by 100 before display, and the get click logs the same
            // quotient as its event value.
            dollarTextView.text = "$" + card.amount / 100

            // TextUtils.isEmpty treats both null and "" as no code, so either state leaves the get
            // button showing.
            val hasCode = !TextUtils.isEmpty(card.card_code)
            if (hasCode) {
                // 有卡密
                getButton.visibility = View.GONE
                cardNumberTextView.visibility = View.VISIBLE
                val txt = itemView.context.getString(R.string.gift_card_id, card.card_code)
                cardIdTextView.text = String.format(txt)
            } else {
                // 没有卡密
                getButton.visibility = View.VISIBLE
                cardNumberTextView.visibility = View.GONE
            }

            // Listeners are replaced on each bind so a reused holder copies or claims the card now
            // bound, not the one it showed before.
            copyButton.setOnClickListener(CopyClickListener(card))
            getButton.setOnClickListener {
                Analytics.logValueEvent("ga_bu_mycard_get", (card.amount / 100).toString())
                // The request carries only the card id under the key card_id.
                val map = mutableMapOf<String, Any?>()
                map["card_id"] = card.id
                ApiClient.getInstance().getGiftCard(map)
                    .setContext(itemView.context)
                    .setOnSuccess(Consumer {
                        handleResult(card, it as CommonResultBean)
                    })
                    .setOnError(ApiErrorHandler)
                    .execute()
            }
        }

        /**
         * Only a non-empty code is stored; an empty one leaves the row unchanged, with the get
         * button still available. notifyDataSetChanged rebinds all rows, not just this one.
         */
        private fun handleResult(card: GiftCard.GiftCardItem, bean: CommonResultBean) {
            if (!TextUtils.isEmpty(bean.card_code)) {
                // 领取结果
                card.card_code = bean.card_code
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Copies the captured item's code as plain text. If the clipboard service comes back null,
     * nothing is copied, but the success toast is still shown.
     */
    private class CopyClickListener(private val item: GiftCard.GiftCardItem) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            val clipboard =
                AppGlobals.application.getSystemService(Context.CLIPBOARD_SERVICE)
                    as ClipboardManager?
            val clip: ClipData = ClipData.newPlainText("Label", item.card_code)
            clipboard?.setPrimaryClip(clip)
            ToastUtils.showShort(R.string.copy_success)
        }
    }

    /**
     * One shared handler serves every get request and toasts the exception's msg field.
     */
    private object ApiErrorHandler : Consumer<ApiException> {
        override fun accept(e: ApiException?) {
            showError(e as ApiException)
        }

        private fun showError(e: ApiException) {
            ToastUtils.showShort(e.msg)
        }
    }
}
