/*
 * Single shared cache of offer pages keyed by page number. It hands out offers one at a time
 * through nextOffer and whole pages through loadOffers. nextOffer walks a cursor (currentPage,
 * offerIndex) through the cached pages and falls back to a network fetch through requestPage once
 * they are used up. loadOffers wraps a page's offers as FyberOffer objects, serving from the cache
 * unless a refresh is requested. requestPage stores every valid result, and a fresh page 1 wipes
 * the whole cache; network results arrive on OkHttp's callback thread.
 */
package com.zentafen.winner.adlibrary.internal.offerwall;

import android.util.SparseArray;

import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.common.bean.OfferBean;

import java.util.ArrayList;
import java.util.List;

public class OfferCache {
    
    /**
     * 1-based page the offer cursor is on; it wraps back to 1 after the page count reported by
     * that page's data.
     */
    private int currentPage = 1;
    /**
     * Index of the next offer to hand out within currentPage.
     */
    private int offerIndex = 0;
    /**
     * Pages received from the network, keyed by page number; emptied whenever page 1 is fetched
     * again.
     */
    private SparseArray<OfferBean> cachedPages = new SparseArray<>();
    
    private OfferCache() {
    
    }
    
    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static OfferCache instance = new OfferCache();
    }
    
    public static OfferCache getInstance() {
        return SingletonHolder.instance;
    }
    
    
    public interface OfferLoadCallback {
        void onOffer(OfferBean.Offer offer);
    
        void onEmpty();
    }
    
    public interface OffersCallback {
        /**
         * 开始加载
         */
        void onStart();
        
        /**
         * 加载成功
         *
         * @param fromCachedPage 是否从缓存数据
         */
        void onOffers(List<FyberOffer> offers, boolean fromCachedPage);
    
        void onError();
    }
    
    public interface PageLoadCallback {
        void onStart();
        
        void onPageLoaded(OfferBean data);
    
        void onPageError();
    }
    
    
    /**
     * Serves from memory when possible; otherwise it moves past an exhausted cached page and
     * fetches. Example with pages=3: on page 3 with every offer used, currentPage becomes 4,
     * exceeds 3 and wraps to 1, offerIndex resets to 0, and page 1 is requested. If the current
     * page was never cached, it is fetched with the cursor unchanged.
     */
    public void nextOffer(OfferLoadCallback callback) {
        if (tryServeFromCache(callback)) {
            return;
        }
        
        OfferBean offerBean = cachedPages.get(currentPage);
        if (offerBean != null) {
            currentPage += 1;
            if (currentPage > offerBean.pages) {
                currentPage = 1;
            }
            
            offerIndex = 0;
            fetchNextPage(callback);
        } else {
            fetchNextPage(callback);
        }
    }
    
    /**
     * Requests currentPage and hands out the offer at offerIndex from the result. An empty or
     * too-short page, or a failed request, yields onEmpty instead.
     */
    private void fetchNextPage(OfferLoadCallback callback) {
        requestPage(currentPage, new OfferCache.PageLoadCallback() {
            @Override
            public void onStart() {
            
            }
            
            @Override
            public void onPageLoaded(OfferBean data) {
                if (data == null || data.offers == null || data.offers.length <= offerIndex) {
                    if (callback != null) {
                        callback.onEmpty();
                    }
                    return;
                }
                if (callback != null) {
                    callback.onOffer(data.offers[offerIndex]);
                    // Here the index only advances when a callback received the offer;
                    // tryServeFromCache advances it either way.
                    offerIndex += 1;
                }
            }
    
            @Override
            public void onPageError() {
                if (callback != null) {
                    callback.onEmpty();
                }
            }
        });
    }
    
    /**
     * Returns true once an offer has been handed out from memory. It first tries the next offer on
     * the current page, then the first offer of the next page if that page is already cached. The
     * second case moves the cursor there with offerIndex 1, because index 0 was just served. It
     * returns false when the current page is not cached or neither case applies.
     */
    private boolean tryServeFromCache(OfferLoadCallback callback) {
        OfferBean offerBean = cachedPages.get(currentPage);
        if (offerBean == null) {
            return false;
        }
        if (offerBean.offers != null &&  offerBean.offers.length > offerIndex) {
            // 有更多广告，服务掉
            if (callback != null) {
                callback.onOffer(offerBean.offers[offerIndex]);
            }
            offerIndex += 1;
            return true;
        }
        
        int nextPage = currentPage + 1;
        OfferBean nextPageBean = cachedPages.get(nextPage);
        // 缓存中有下一页数据
        if (nextPageBean != null && nextPageBean.offers != null && nextPageBean.offers.length > 0) {
            if (callback != null) {
                callback.onOffer(nextPageBean.offers[0]);
            }
            currentPage += 1;
            offerIndex = 1;
            return true;
        }
        return false;
    }
    
    /**
     * Without refresh, a cached page is returned at once with fromCachedPage true. Otherwise, or
     * on a cache miss, the page is fetched. A page beyond the total known from cached page 1 ends
     * early with onOffers(null, false); for example, page 5 with pages=4.
     */
    public void loadOffers(int page, boolean refresh, OffersCallback callback) {
        if (refresh) {
            // 强制刷新请求数据
        } else {
            // 尝试从缓存获取数据
            if (serveCachedPage(page, callback)) {
                return;
            }
        }
        // 已知页数的前提下，如果请求大于总页数，直接返回空
        if (page > 1) {
            OfferBean offerBean = cachedPages.get(1);
            if (offerBean != null && page > offerBean.pages) {
                callback.onOffers(null, false);
                return;
            }
        }
        
        // The caller's onStart fires only on this network path; cached and out-of-range results
        // skip it.
        requestPage(page, new PageLoadCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }
            
            @Override
            public void onPageLoaded(OfferBean data) {
                if (data != null && data.offers != null) {
                    List<FyberOffer> offers = new ArrayList<>();
                    for (OfferBean.Offer offer : data.offers) {
                        offers.add(new FyberOffer(offer));
                    }
                    if (callback != null) {
                        callback.onOffers(offers, false);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onError();
                }
            }
            
            @Override
            public void onPageError() {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }
    
    /**
     * Succeeds only when the page is cached with a non-null offers array; a cached page whose
     * offers are null falls through to a fetch.
     */
    private boolean serveCachedPage(int page, OffersCallback callback) {
        OfferBean offerBean = cachedPages.get(page);
        if (offerBean != null && offerBean.offers != null) {
            // 有缓存数据, 返回缓存
            List<FyberOffer> offers = new ArrayList<>();
            
            for (OfferBean.Offer offer : offerBean.offers) {
                offers.add(new FyberOffer(offer));
            }
            if (callback != null) {
                callback.onOffers(offers, true);
            }
            return true;
        }
        return false;
    }
    
    /**
     * Fires onStart, then fetches asynchronously. OfferBean.isValid decides whether a result
     * counts. A valid page 1 clears every cached page before it is stored, so a fresh first page
     * restarts the cache; other pages are added or replace the same key. Invalid results and
     * network failures both end in onPageError.
     */
    private void requestPage(final int page, final PageLoadCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        final PageLoadCallback finalCallback = callback;
        
        OfferClient.fetchOffers("YOUR_FYBER_APP_ID", "YOUR_FYBER_SECURITY_TOKEN",
                AdManager.getInstance().getUserId(),
                page, new OfferClient.ResultCallback() {
                    @Override
                    public void onSuccess(OfferBean result) {
                        if (result.isValid()) {
                            // 第一页 清空缓存数据
                            if (page == 1) {
                                cachedPages.clear();
                            }
                            // 缓存数据
                            cachedPages.put(page, result);
                            if (finalCallback != null) {
                                finalCallback.onPageLoaded(result);
                            }
                            return;
                        }
                        if (finalCallback != null) {
                            finalCallback.onPageError();
                        }
                    }
    
                    @Override
                    public void onFailure(Exception e) {
                        if (finalCallback != null) {
                            finalCallback.onPageError();
                        }
                    }
                });
    }
}
