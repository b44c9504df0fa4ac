/*
 * Loads and shows game ads through AdManager and logs each stage of an ad's life to Analytics. A
 * caller usually starts with showAd, which stores the target container and marks the type as both
 * awaiting and in progress; requestAd then picks a placement and hands AdManager a listener, while
 * loadAd only prefetches. The listener either puts the ad view into the stored container or shows
 * a full-screen ad, reports results through callback, and resets the per-type flags that gate
 * later requests. Timers posted on the activity clear stale flags after five seconds, and failed
 * reward or interstitial loads are retried after three seconds.
 */
package com.ads.adapter

import com.zentafen.winner.R
import com.ads.adapter.AppUtil.reportAdPlacementChance
import com.ads.adapter.AppUtil.reportAdPlacementImpression
import com.zentafen.winner.adlibrary.AdContainer
import com.zentafen.winner.adlibrary.AdError
import com.zentafen.winner.adlibrary.AdListener
import com.zentafen.winner.adlibrary.AdManager
import com.zentafen.winner.adlibrary.AdSize
import com.zentafen.winner.common.bean.AdConfigBean
import com.zentafen.winner.common.utils.DensityUtils
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.ui.base.BaseActivity
import android.view.ViewGroup
import java.util.HashMap

/**
 * Game-specific ad loader.
 * Handles game ad placements (prize, reward, interstitial, banner, native)
 * and event reporting (request/fail/fill/show/click/impression/reward/close).
 */
class GameAdLoader(activity: BaseActivity?) {
    var activity: BaseActivity? = activity
        private set

    /**
     * Receives the caller's tag, the ad type and whether the request succeeded; for reward ads,
     * success means onAdRewarded fired before the ad closed.
     */
    var callback: ((tag: String?, type: String, success: Boolean) -> Unit)? = null

    // type -> a show request is still waiting for its ad
    private val loadedFlags = HashMap<String, Boolean>()
    // type -> a load for this type is in progress
    private val showingFlags = HashMap<String, Boolean>()
    /**
     * Target view per type, set by showAd when a container is given; while one is stored for a
     * type, loaded ads of that type go into it instead of being shown full-screen.
     */
    private val containers = HashMap<String, ViewGroup>()
    // type -> number of the latest show request, so an older timeout leaves a newer request alone
    private val showSeqs = HashMap<String, Int>()
    /**
     * Shared across all types and reset only when a full-screen ad is shown in onAdLoaded; with
     * maxRetry 5, failures keep retrying while the count is 0 through 5, so up to six retries in a
     * row.
     */
    var retryCount = 0
    private val maxRetry = 5

    @JvmOverloads
    fun loadAd(placeName: String, type: String, tag: String? = null) {
        // Prefetch path with localHeight 0; loadedFlags is not set here, so the loaded ad is shown
        // only if a container is already stored for this type.
        requestAd(placeName, type, tag, 0)
    }

    fun requestAd(placeName: String, type: String, tag: String?, localHeight: Int) {
        Logger.debug("GameAdLoader", "placeName${placeName}type${type}localHeight$localHeight")

        // One listener per request; it captures placeName, type, tag and localHeight, so retries
        // and preloads reuse the same arguments.
        val listener = object : AdListener() {
            override fun onAdRequested(adUnit: AdConfigBean.AdConfig.AdUnit) {
                Analytics.logEvent("ga_pv_game", "ga_ad_request_$placeName", adUnit.platform, adUnit.ad_id)
            }

            override fun onAdFailed(errorCode: AdError, adUnit: AdConfigBean.AdConfig.AdUnit) {
                activity?.dismissProgress()
                // Only a pending show request is told of the failure; a failed prefetch does not
                // call callback.
                if (loadedFlags[type] == true) {
                    loadedFlags[type] = false
                    Logger.debug("H5Game", "ad load failed:${placeName}${adUnit.ad_id}")
                    callback?.invoke(tag, type, false)
                }
                showingFlags[type] = false
                Analytics.logEvent("ga_pv_game", "ga_ad_fail_$placeName", adUnit.platform, adUnit.ad_id, errorCode.code, errorCode.message)

                // Retries pass tag "preload", so a callback caused by the retried request carries
                // that tag instead of the original one.
                if ((type == "reward" || type == "int") && retryCount <= maxRetry) {
                    retryCount++
                    activity?.post(object : Runnable {
                        override fun run() {
                            // Skipped when a new show request for this type is in progress, since
                            // that request already issued its own load.
                            if (showingFlags[type] != true) {
                                Logger.debug("H5Game", "retry on load error:$placeName")
                                requestAd(placeName, type, "preload", localHeight)
                            }
                        }
                    }, 3000)
                }
            }

            override fun onAdLoaded(container: AdContainer, fromCache: Boolean) {
                Logger.log("GameAdLoader-> onAdLoaded")
                // Inline case: a stored container for the type takes priority over a pending
                // full-screen show.
                if (!isHostFinished() && containers[type] != null) {
                    try {
                        // The ad view is detached from any earlier parent before addView, because
                        // a view can have only one parent.
                        if (container.view.parent != null) {
                            val parent = container.view.parent
                            (parent as ViewGroup).removeView(container.view)
                        }
                        if (container.view != null) {
                            val wrapper: ViewGroup? = containers[type]
                            wrapper?.alpha = 1.0f
                            wrapper?.removeAllViews()
                            wrapper?.addView(container.view)
                            showingFlags[type] = false
                            Analytics.logEvent("ga_pv_game", "ga_ad_show_$placeName", container.platform, container.adId, fromCache)
                            reportAdPlacementImpression(placeName)
                        }
                    } catch (e: Exception) {
                        Logger.error("GameAdLoader", e.message)
                    }
                } else if (!isHostFinished() && loadedFlags[type] == true) {
                    Logger.debug("GameAdLoader", "loadAd", "showAd", type)
                    retryCount = 0
                    activity?.dismissProgress()
                    container.show(activity)
                    loadedFlags[type] = false
                    Analytics.logEvent("ga_pv_game", "ga_ad_show_$placeName", container.platform, container.adId, fromCache)
                    reportAdPlacementImpression(placeName)
                }
                // Fill is logged only for fresh loads, so an ad served from cache counts as a show
                // but not as a fill.
                if (!fromCache) {
                    Analytics.logEvent("ga_pv_game", "ga_ad_fill_$placeName", container.platform, container.adId)
                }
            }

            override fun onAdShown(adUnit: AdConfigBean.AdConfig.AdUnit) {
                Analytics.logEvent("ga_pv_game", "ga_ad_click_$placeName", adUnit.platform, adUnit.ad_id)
            }

            override fun onAdImpression(adUnit: AdConfigBean.AdConfig.AdUnit) {
                Analytics.logEvent("ga_pv_game", "ga_ad_impression_$placeName", adUnit.platform, adUnit.ad_id)
            }

            // Kept per listener, so each request tracks its own reward and one ad's reward cannot
            // count for another.
            private var rewarded = false
            override fun onAdRewarded(adUnit: AdConfigBean.AdConfig.AdUnit) {
                rewarded = true
                Analytics.logEvent("ga_pv_game", "ga_ad_reward_$placeName", adUnit.platform, adUnit.ad_id)
            }

            override fun onVideoFinished(adUnit: AdConfigBean.AdConfig.AdUnit) {
                Analytics.logEvent("ga_pv_game", "ga_ad_playvideofinished_$placeName", adUnit.platform, adUnit.ad_id)
            }

            override fun onAdClosed(adUnit: AdConfigBean.AdConfig.AdUnit) {
                Analytics.logEvent("ga_pv_game", "ga_ad_close_$placeName", adUnit.platform, adUnit.ad_id)
                showingFlags[type] = false
                Logger.debug("GameAdLoader", "ad closed, callback:$tag")
                // Example: a reward ad closed before onAdRewarded reports false, while ads of
                // every other type report true on close.
                if (type == "reward") {
                    if (rewarded) {
                        callback?.invoke(tag, type, true)
                    } else {
                        callback?.invoke(tag, type, false)
                    }
                } else {
                    callback?.invoke(tag, type, true)
                }
                // Immediately requests the next ad of the same type under tag "preload".
                requestAd(placeName, type, "preload", localHeight)
            }
        }

        // Game-specific reward ads: prizereward and prizerewaredx2 use the "game_reward" unit
        if ((placeName == "prizereward" || placeName == "prizerewaredx2") && type == "reward") {
            // Both prize reward names map to the shared game_reward placement and use
            // showPlacement with the activity, unlike the load calls below.
            AdManager.instance.showPlacement(activity, "game_reward", listener)
        } else if (placeName == "prizebanner" && type == "banner") {
            AdManager.instance.loadPlacement("prize_banner", AdSize.FLUID_BANNER, listener)
        } else when (type) {
            "native" -> {
                if (localHeight > 0) {
                    // Width -1 with a height converted from dp; for example, localHeight 100
                    // becomes 100 dp in pixels for the activity's density.
                    AdManager.instance.loadPlacement(placeName, AdSize(-1, DensityUtils.dpToPx(activity, localHeight)), listener)
                } else {
                    AdManager.instance.loadPlacement(placeName, AdSize.NATIVE, listener)
                }
            }
            "banner" -> {
                // Falls back to the generic game_banner placement when this placement is not
                // enabled.
                val unitId = if (!AdManager.instance.hasEnabledPlacement(placeName)) "game_banner" else placeName
                AdManager.instance.loadPlacement(unitId, AdSize.FLUID_BANNER, listener)
            }
            "int" -> {
                val placementId = if (!AdManager.instance.hasEnabledPlacement(placeName)) "game_int" else placeName
                AdManager.instance.loadInterstitial(placementId, listener)
            }
            "reward" -> {
                AdManager.instance.showPlacement(activity, "game_reward", listener)
            }
        }
    }

    @JvmOverloads
    fun showAd(placeName: String, type: String, container: ViewGroup? = null, tag: String? = null) {
        showAdInternal(placeName, type, container, tag, 0)
    }

    fun showAd(placeName: String, type: String, container: ViewGroup?, localHeight: Int) {
        showAdInternal(placeName, type, container, null, localHeight)
    }

    fun showAdInternal(placeName: String, type: String, container: ViewGroup? = null, tag: String? = null, localHeight: Int) {
        reportAdPlacementChance(placeName)
        Logger.debug("GameAdLoader", "showAd:%s,%s", placeName, type)
        // A second show of the same type while one is in progress is dropped without calling
        // callback.
        if (showingFlags[type] == true) {
            Logger.debug("GameAdLoader", "previous showAd in progress ignored...")
            return
        }
        // A null container keeps whatever container was stored earlier for this type.
        container?.let { containers[type] = it }
        if (type == "int" || type == "reward") {
            activity?.showProgress(R.string.ad_load_message)
        }
        // Both flags are set before requestAd, so listener callbacks that arrive right away
        // already see the pending request.
        loadedFlags[type] = true
        showingFlags[type] = true
        requestAd(placeName, type, tag, localHeight)
        if (type == "int" || type == "reward") {
            // Example: the first show sets seq 1; if a second show sets 2 before the first timer
            // fires, that timer sees 2 and returns, leaving the newer request's progress dialog
            // and flags alone.
            val seq = (showSeqs[type] ?: 0) + 1
            showSeqs[type] = seq
            activity?.post(object : Runnable {
                override fun run() {
                    if (showSeqs[type] != seq) return
                    activity?.dismissProgress()
                    // If the ad has not arrived within five seconds, the caller gets false; a
                    // later onAdLoaded then finds loadedFlags false and does not show the ad
                    // full-screen.
                    if (loadedFlags[type] == true) {
                        loadedFlags[type] = false
                        Logger.debug("H5Game", "show timeout:$placeName")
                        callback?.invoke(tag, type, false)
                    }
                }
            }, 5000)
        }
        // Five-second guard for every type, so a load that never reports back cannot block showAd
        // for that type indefinitely.
        activity?.post(object : Runnable {
            override fun run() {
                if (showingFlags[type] == true) {
                    showingFlags[type] = false
                }
            }
        }, 5000)
    }

    fun destroy() {
        // Pauses the three generic game placements by name.
        AdManager.instance.pausePlacement("game_int")
        AdManager.instance.pausePlacement("game_banner")
        AdManager.instance.pausePlacement("game_native")
        containers.clear()
        loadedFlags.clear()
        // From here on, isHostFinished returns true, so late onAdLoaded calls neither insert nor
        // show ads; this is the only assignment allowed by the private setter.
        activity = null
    }

    private fun isHostFinished(): Boolean {
        return activity == null || (activity != null && activity!!.isFinishing)
    }

    companion object
}
