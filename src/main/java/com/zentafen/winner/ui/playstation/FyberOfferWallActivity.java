/*
 * Shows a scrolling list of earning offers: one web-offer card first, then pages of offers fetched
 * through OfferCache. onCreate creates two loaders by key and starts them only when the main
 * loader reports isLotteryEnabled. It then wires the RecyclerView with TasksAdapter and a scroll
 * listener and calls initData, which resets the list and requests page 1, or shows just the web
 * card when that check fails. Each load goes through loadOffers, whose callback posts results
 * back, appends them to cardList and hands the whole list to the adapter. mPage, isLoadingData and
 * loadingMoreEnabled carry the paging state between loads.
 */
package com.zentafen.winner.ui.playstation;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ads.adapter.Analytics;
import com.ads.adapter.ExitOfferWallStrategy;
import com.ads.adapter.OfferBase;
import com.ads.adapter.OfferItem;
import com.ads.adapter.OfferwallLoaderFactory;
import com.ads.adapter.OfferwallProvider;
import com.ads.adapter.WebOffer;
import com.zentafen.winner.R;
import com.zentafen.winner.adlibrary.internal.offerwall.FyberOffer;
import com.zentafen.winner.adlibrary.internal.offerwall.OfferCache;
import com.zentafen.winner.ui.base.BaseActivity;
import com.zentafen.winner.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class FyberOfferWallActivity extends BaseActivity {

    @BindView(R.id.taskRecyclerView)
    RecyclerView recycleview;
    @BindView(R.id.emptyLayout)
    EmptyLayout emptyLayout;

    /**
     * Holds the web card at index 0 followed by every loaded offer in arrival order; the same list
     * is handed to the adapter after each load.
     */
    private ArrayList<OfferBase> cardList = new ArrayList<>();
    private TasksAdapter tasksAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Page number sent with the next request; reset to 1 by initData and advanced only after a
     * non-null result.
     */
    private int mPage = 1;
    /**
     * isLoadingData is set before a scroll-triggered load and cleared by either callback outcome;
     * loadingMoreEnabled turns off on a null result and back on after page 1 succeeds.
     */
    private boolean isLoadingData, loadingMoreEnabled = true;
    private OfferwallProvider mOfferWallLoader,mTapJoyWallLoader;
    private OfferBase webTaskBean = new WebOffer();

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Load the next page once scrolling stops with the last item visible
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (!isLoadingData && loadingMoreEnabled) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                            .getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Needs visible children, the last item on screen and more items than fit on
                    // screen. Example: 20 items with position 19 visible triggers a load; 6 items
                    // all on screen never do.
                    if (layoutManager.getChildCount() > 0
                            && lastVisiblePosition >= layoutManager.getItemCount() - 1
                            && layoutManager.getItemCount() > layoutManager.getChildCount()) {
                        if (mOfferWallLoader != null && mOfferWallLoader.isLotteryEnabled()) {
                            // Set before the request so further idle events skip loading until a
                            // callback clears it.
                            isLoadingData = true;
                            loadOffers();
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.earn_your_coins);
        ExitOfferWallStrategy.INSTANCE.loadAdIfEligible();
        Analytics.sendEvent("ga_bu_task_fyber_site_show");

        mTapJoyWallLoader = OfferwallLoaderFactory.getInstance().createLoader(this, "tapjoy");
        mOfferWallLoader = OfferwallLoaderFactory.getInstance().createLoader(this, "fyber_offer");
        mOfferWallLoader.setReportListener(() -> Analytics.trackEvent("ga_pv_Playstation", "ga_pv_home_offerwallcard_openlink"));
        if (mOfferWallLoader.isLotteryEnabled()) {
            mOfferWallLoader.load();
            mTapJoyWallLoader.load();
        }
        // Adapter and layout manager are attached before initData so its posted block can push
        // items to the adapter.
        tasksAdapter = new TasksAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        recycleview.setLayoutManager(layoutManager);
        recycleview.setAdapter(tasksAdapter);
        recycleview.addOnScrollListener(mOnScrollListener);
        initData();
    }

    private void initData() {
        post(() -> {
            cardList.clear();
            // The web card is re-added after each clear, so it stays at the top whichever branch
            // runs.
            cardList.add(webTaskBean);
            if (mOfferWallLoader.isLotteryEnabled()) {
                mPage = 1;
                loadOffers();
            } else {
                dismissProgress();
                tasksAdapter.setTasksBeans(cardList);
            }
        }, 250);
    }

    private void loadOffers() {
        OfferCache.OffersCallback callback = new OfferCache.OffersCallback() {

            @Override
            public void onStart() {
                showProgress(R.string.load_message);
                Analytics.trackEvent("ga_pv_Playstation", "ga_ad_request_playstation_customofferwall", "offerCustom", "");
            }

            @Override
            public void onOffers(final List<FyberOffer> offers,final boolean isOnlineAd) {
                // Handling is passed to post rather than done inline, so list and adapter updates
                // run in the activity's posted block.
                post(() -> handleOffers(offers,isOnlineAd));
            }

            private void handleOffers(final List<FyberOffer> offers,boolean isOnlineAd) {
                dismissProgress();
                // A null list turns off scroll paging and leaves the shown list as it was.
                if (offers == null) {
                    loadingMoreEnabled = false;
                    isLoadingData = false;
                    return;
                }
                Analytics.trackEvent("ga_pv_Playstation", "ga_ad_fill_playstation_customofferwall", "offerCustom", "",isOnlineAd);

                for (FyberOffer offer : offers) {
                    OfferItem taskBean = new OfferItem();
                    taskBean.setOffer(offer);
                    cardList.add(taskBean);
                }
                tasksAdapter.setTasksBeans(cardList);
                // Example: after page 1 arrives, loading more is enabled and mPage becomes 2, so
                // the next scroll load asks for page 2; an empty list still advances the page.
                if (mPage == 1) loadingMoreEnabled = true;
                mPage++;
                isLoadingData = false;
                Analytics.trackEvent("ga_pv_Playstation", "ga_ad_show_playstation_customofferwall", "offerCustom", "",isOnlineAd);
            }

            @Override
            public void onError() {
                Analytics.trackEvent("ga_pv_Playstation", "ga_ad_fail_playstation_customofferwall", "offerCustom", "");
                post(() -> handleError());
            }

            private void handleError() {
                dismissProgress();
                // mPage is left unchanged here, so the next scroll load asks for the same page
                // again.
                isLoadingData = false;
                tasksAdapter.setTasksBeans(cardList);
            }
        };

        // The second argument is true only for the first page.
        OfferCache.getInstance().loadOffers(mPage, mPage == 1, callback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fyber_offer_wall;
    }

}
