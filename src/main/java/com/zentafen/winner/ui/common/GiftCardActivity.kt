/*
 * Shows the user's gift cards in a paged list. onCreate sets up the RecyclerView and requests page
 * 1. A scroll listener requests the next page when scrolling stops with the last row visible. The
 * fields page, loadingMore and loadComplete are shared between that listener and the fetch
 * callbacks: loadingMore blocks a second request while one is in flight, and loadComplete stops
 * paging once a page comes back empty.
 */
package com.zentafen.winner.ui.common

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentafen.winner.R
import com.zentafen.winner.common.bean.GiftCard
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.common.http.ApiException
import com.zentafen.winner.ui.base.BaseActivity
import com.zentafen.winner.ui.common.adapter.GiftCardAdapter
import com.ads.adapter.Analytics
import com.ads.adapter.Consumer
import java.util.ArrayList
import java.util.LinkedHashMap

class GiftCardActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_gift_card
    }

    var giftCards: MutableList<GiftCard.GiftCardItem> =
        ArrayList()
    var giftAdapter: GiftCardAdapter? = null
    /**
     * The one-based page index sent as "Page"; it is raised before each next-page request and
     * lowered again when that request fails.
     */
    private var page = 1
    private var loadComplete = false
    private var loadingMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        giftAdapter = GiftCardAdapter()
        val layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycleview).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycleview).adapter = giftAdapter
        findViewById<RecyclerView>(R.id.recycleview).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // New pages are requested only once scrolling settles, so a fling triggers at most
                // one check.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loadComplete && !loadingMore) {
                    // Example: with 20 rows loaded and index 19 as the last visible one,
                    // visibleCount is 20, which equals itemCount, so page 2 is requested.
                    val visibleCount = layoutManager.findLastVisibleItemPosition() + 1
                    if (giftAdapter != null && visibleCount == giftAdapter!!.itemCount) {
                        loadingMore = true
                        page++
                        fetchGiftCards()
                    }
                }
            }
        })
        // The state is reset before the first request even though the fields already hold these
        // values.
        loadComplete = false
        page = 1
        fetchGiftCards()
        Analytics.logPageView("ga_pv_my_giftcard")
    }

    private fun fetchGiftCards() {
        val req: MutableMap<String, Any> =
            LinkedHashMap()
        req["Page"] = page
        ApiClient.getApi().fetchGiftCards(req).bindContext(context).onSuccess(object : Consumer<GiftCard> {
            override fun accept(result: GiftCard) {
                loadingMore = false
                // Whether the result replaces the list or appends to it depends on the adapter
                // being empty, not on the page number.
                if (giftAdapter != null && giftAdapter!!.itemCount == 0) {
                    if (result.list == null || result.list.size == 0) {
                        loadComplete = true
                        findViewById<LinearLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        return
                    }
                    // The list object the server returned becomes the backing list, and later
                    // pages are appended to it with addAll.
                    giftCards = result.list
                    giftAdapter?.giftCards = giftCards
                    giftAdapter?.notifyDataSetChanged()
                } else {
                    // An empty later page ends paging without lowering page, so no further
                    // requests are made.
                    if (result.list == null || result.list.size == 0) {
                        loadComplete = true
                        return
                    }
                    giftCards.addAll(result.list)
                    giftAdapter?.giftCards = giftCards
                    giftAdapter?.notifyDataSetChanged()
                }
            }
        }).onError(object : Consumer<ApiException> {
            // A failure on the first page hides the whole list and shows the empty layout; a
            // failure on a later page keeps the loaded cards so that page can be requested again.
            override fun accept(e: ApiException) {
                loadingMore = false
                if (giftAdapter != null && giftAdapter!!.itemCount > 0) {
                    page--
                    return
                }
                findViewById<RecyclerView>(R.id.recycleview).visibility = View.GONE
                findViewById<LinearLayout>(R.id.emptyLayout).visibility = View.VISIBLE
            }
        }).subscribe()
    }
}
