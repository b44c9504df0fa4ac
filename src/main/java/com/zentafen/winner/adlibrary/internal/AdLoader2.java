/*
 * Loads ads for configured placements as a waterfall: each layer is one configured unit, whose
 * parallel properties are requested together through platform adapters. Messages on a Handler
 * drive the work: loadAd posts a layer-0 message, loadLayer starts the adapters and arms timeouts,
 * and adapter callbacks or the timeout then deliver an ad, move to the next layer, or report
 * failure. Progress per placement sits in an AdLoader state keyed by name, and loaded ads sit in a
 * cache keyed by the Placement object. After two failed passes a placement moves to second_units,
 * and a periodic message refreshes cached ads of registered placements.
 */
package com.zentafen.winner.adlibrary.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.ads.adapter.AdListener;
import com.ads.adapter.AdapterFactory;
import com.ads.adapter.BaseAdapter;
import com.zentafen.winner.adlibrary.AdContainer;
import com.zentafen.winner.adlibrary.AdError;
import com.zentafen.winner.adlibrary.AdLoadListener;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.AdSize;
import com.zentafen.winner.adlibrary.LoadedAd;
import com.zentafen.winner.common.bean.AdConfigBean.AdConfig;
import com.zentafen.winner.common.bean.AdConfigBean.AdConfig.AdUnit;
import com.zentafen.winner.common.bean.AdConfigBean.AdConfig.Placement;
import com.zentafen.winner.common.bean.AdConfigBean.AdConfig.Property;
import com.zentafen.winner.common.utils.Foreground;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AdLoader2 {
   private Context context;
   /**
    * Load progress per placement, keyed by Placement.name; an entry exists from the first loadAd
    * until destroy(), and most internal checks look it up.
    */
   private HashMap<String, AdLoader> placementStates = new HashMap<>();
   /**
    * Loaded ad per placement, keyed by the Placement object rather than its name. A key may map to
    * null: onLoadFailed stores null for refresh placements so refreshCache still visits them, and
    * hasCache treats such an entry as no cache.
    */
   private HashMap<Placement, LoadedAd> placementCache = new HashMap<>();
   /**
    * Both defaults are overwritten by the constructor; the values are held in milliseconds though
    * configured in seconds, and a refresh interval of 0 turns the periodic refresh loop off.
    */
   private int refreshIntervalMs = 60000;
   private int loadTimeoutMs = 20000;
   /**
    * Activity used for banner loads while it is still alive; otherwise banners load with the
    * loader's context.
    */
   public WeakReference<Activity> activityRef;
   /**
    * Activity for rewarded-video loads; a reward unit is not started at all when this is null or
    * cleared.
    */
   private WeakReference<Activity> rewardActivityRef;
   /**
    * Built with the default Handler constructor, so it runs messages on the Looper of the thread
    * that creates this loader.
    */
   private LoaderHandler handler = new LoaderHandler();
   /**
    * Names registered through addRefreshPlacement; refreshCache reloads only these.
    */
   private HashSet<String> refreshPlacements = new HashSet<>();
   /**
    * Set by destroy(), cleared by loadAd and resume(); adapter callbacks check it to drop late
    * results.
    */
   private boolean shutdown = false;
   /**
    * Total impressions, persisted under ad_show_count so the count continues across restarts for
    * the milestones in saveShowCount.
    */
   private int showCount = 0;

   /**
    * Both intervals arrive in seconds, so 30 and 20 give 30000 ms and 20000 ms. The refresh loop
    * is not started here; resume() or onConfigUpdate starts it.
    */
   public AdLoader2(Context context, int refreshIntervalSec, int loadTimeoutSec) {
      this.context = context;
      this.refreshIntervalMs = refreshIntervalSec * 1000;
      this.loadTimeoutMs = loadTimeoutSec * 1000;
      // Mode 0 is Context.MODE_PRIVATE; saveShowCount writes the same file and key.
      this.showCount = context.getSharedPreferences("adsdk_prefs", 0).getInt("ad_show_count", 0);
      AdLogger.info("AdLoader:refresh interval:%d, load timeout:%d, ad_show:%d", this.refreshIntervalMs, this.loadTimeoutMs, this.showCount);
   }

   /**
    * Registers the caller's listener and size on the placement's state, answers from cache when
    * allowed, and otherwise posts a layer-0 load message; results reach the listener later through
    * onLayerEvent or onLoadFailed.
    */
   public void loadAd(AdConfig.Placement placement, AdSize size, AdLoadListener listener, boolean useCache) {
      // A load asked for after destroy() (a shell restarted in the same process released the ads
      // after its successor started) serves again; destroy() dropped every earlier load's state.
      this.shutdown = false;
      AdLoader state = this.placementStates.get(placement.name);
      if (state != null) {
         // Callers treat isIdle() as a load in progress: the new listener and size replace the old
         // ones so the running load reports to this caller, and no second load is started.
         if (state.isIdle()) {
            state.listener = listener;
            state.callback = size;
            AdLogger.info("too frequent load request(%s), ignore...", placement.name);
            return;
         }
      } else {
         // A fresh state gets one single-slot batch per configured layer; onConfigUpdate later
         // resizes batches to the parallel unit counts.
         state = new AdLoader();
         state.batches = new AdLoader.AdBatch[placement.units.size()];

         for (int i = 0; i < state.batches.length; i++) {
            state.batches[i] = new AdLoader.AdBatch(1);
         }
      }

      state.listener = listener;
      state.callback = size;
      // lastRequestTime feeds the interval check in refreshCache and the 60-second floor in the
      // last-layer timeout.
      state.lastRequestTime = System.currentTimeMillis();
      // State 0 is set whenever a load is about to start; success sets 1 and onLoadFailed sets 2.
      state.state = 0;
      this.placementStates.put(placement.name, state);
      LoadedAd cachedAd;
      if (useCache) {
         // An expired ad falls through to a network load; its entry stays in the map until a new
         // result overwrites it or it is removed.
         cachedAd = this.placementCache.get(placement);
         if (cachedAd != null && !cachedAd.isExpired()) {
            AdLogger.info("load ad from cache:" + placement.name);
            state.state = 1;
            if (listener != null) {
               // true as the second argument marks a cache hit; network results pass false.
               listener.onAdLoaded(cachedAd, true);
            }

            return;
         }

         // Only once the placement has switched to second units is the second-unit ad kept in
         // state.currentAd a valid answer.
         if (this.hasSecondUnits(placement)) {
            cachedAd = state.currentAd;
            if (cachedAd != null && !cachedAd.isExpired()) {
               AdLogger.info("load ad from second cache:" + placement.name);
               state.state = 1;
               if (listener != null) {
                  listener.onAdLoaded(cachedAd, true);
               }

               return;
            }

            // Resetting the retry count sends this load back to the primary units, because
            // hasSecondUnits needs at least two retries.
            state.retryCount = 0;
         }
      }

      LoaderHandler loaderHandler = this.handler;
      // what 1 with arg1 0 asks LoaderHandler to start at the first layer; the Placement travels
      // in obj.
      loaderHandler.sendMessage(Message.obtain(loaderHandler, 1, 0, 0, placement));
   }

   /**
    * Same as loadAd, but remembers the activity for banner units; a null activity keeps the
    * previous reference.
    */
   public void loadAdFromActivity(Activity activity, AdConfig.Placement placement, AdSize size, AdLoadListener listener, boolean useCache) {
      if (activity != null) {
         this.activityRef = new WeakReference<>(activity);
      }

      this.loadAd(placement, size, listener, useCache);
   }

   /**
    * Loads with no size and cache allowed, which suits interstitial, splash, offerwall and reward
    * units; banners and native types other than nativeint only log a config error without a size.
    */
   public void loadAdWithCallback(AdConfig.Placement placement, AdLoadListener listener) {
      this.loadAd(placement, null, listener, true);
   }

   /**
    * Remembers the activity for rewarded-video units, which cannot start without it, then loads
    * like loadAdWithCallback.
    */
   public void loadAdFromActivityWithCallback(Activity activity, AdConfig.Placement placement, AdLoadListener listener) {
      if (activity != null) {
         this.rewardActivityRef = new WeakReference<>(activity);
      }

      this.loadAd(placement, null, listener, true);
   }

   /**
    * True only for a non-null cached ad; expiry is not checked, and the null entries left by
    * onLoadFailed count as absent.
    */
   public boolean hasCache(AdConfig.Placement placement) {
      boolean cached;
      if (this.placementCache.get(placement) != null) {
         cached = true;
      } else {
         cached = false;
      }

      return cached;
   }

   /**
    * Runs every 5 s from the what 3 message, and only while the app is in the foreground. For each
    * cached entry of a refresh placement it drops and destroys the ad and posts a fresh layer-0
    * load once the interval since the last request has passed.
    */
   public void refreshCache() {
      if (!Foreground.getInstance().isBackground()) {
         if (this.placementCache.size() == 0) {
            AdLogger.debug("no ad cache, no need to refresh");
         } else {
            Iterator<Map.Entry<Placement, LoadedAd>> iterator = this.placementCache.entrySet().iterator();

            while (iterator.hasNext()) {
               Map.Entry<Placement, LoadedAd> entry = iterator.next();
               Placement placement = entry.getKey();
               if (this.refreshPlacements.contains(placement.name)) {
                  LoadedAd cachedAd = entry.getValue();
                  AdLoader state = this.placementStates.get(placement.name);
                  // a cached ad whose view is not attached yet is kept as it is
                  boolean canRefresh;
                  if (cachedAd != null) {
                     View view = cachedAd.getView();
                     canRefresh = view == null || view.getParent() != null;
                  } else {
                     canRefresh = true;
                  }

                  if (canRefresh) {
                     if (state == null) {
                        AdLogger.info("no listener(%s), ignore...", placement.name);
                     } else {
                        // A refresh never interrupts a load that is still running.
                        if (state.isIdle()) {
                           AdLogger.info("ad placement(%s) is loading, ignore...", placement.name);
                        } else {
                           // A negative placement interval opts the placement out of refresh. From
                           // 0 to 9 the global interval applies, and 10 or more is taken as
                           // seconds, so 30 gives 30000 ms while 5 falls back to
                           // refreshIntervalMs.
                           int interval = placement.refresh_interval;
                           if (interval >= 0) {
                              interval = this.refreshIntervalMs;
                              if (placement.refresh_interval >= 10) {
                                 interval = placement.refresh_interval * 1000;
                              }

                              // Measured from lastRequestTime, which loadAd also sets, so a manual
                              // load postpones the next refresh.
                              if (System.currentTimeMillis() - state.lastRequestTime < (long)interval) {
                                 continue;
                              }

                              state.lastRequestTime = System.currentTimeMillis();
                              // Removing through the iterator drops the entry mid-iteration
                              // without a ConcurrentModificationException; the new load fills the
                              // cache again.
                              iterator.remove();
                              if (cachedAd != null) {
                                 cachedAd.destroy();
                              }

                              state.state = 0;
                              AdLogger.debug("refresh ad placement(%s)...", placement.name);
                              LoaderHandler loaderHandler = this.handler;
                              loaderHandler.sendMessage(Message.obtain(loaderHandler, 1, 0, 0, placement));
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Destroys and forgets the cached ad, then detaches the listener so later events for the
    * placement reach no one; the load state itself stays.
    */
   public void removeCache(AdConfig.Placement placement) {
      if (this.placementCache.containsKey(placement)) {
         LoadedAd cachedAd = this.placementCache.get(placement);
         if (cachedAd != null) {
            cachedAd.destroy();
         }

         this.placementCache.remove(placement);
      }

      this.clearListener(placement);
   }

   /**
    * Only the listener is cleared; loading and refresh go on, and onLayerEvent and onLoadFailed
    * simply skip notification.
    */
   public void clearListener(AdConfig.Placement placement) {
      if (this.placementStates.containsKey(placement.name)) {
         this.placementStates.get(placement.name).listener = null;
      }
   }

   /**
    * Applies new timings from config, converting seconds to milliseconds, starts or stops the
    * refresh loop when the interval crosses zero, empties the cache and resizes the batches of
    * already known placements.
    */
   public void onConfigUpdate(AdConfig config) {
      AdLogger.info("config update, reset adcache and layer info");
      int previousInterval = this.refreshIntervalMs;
      this.loadTimeoutMs = config.getAd_load_timeout() * 1000;
      int refreshInterval = config.getAd_refresh_interval();
      this.refreshIntervalMs = refreshInterval * 1000;
      // Interval 0 stops the loop, and a change from 0 to non-zero restarts it after 5 s; any
      // other change only alters the threshold refreshCache uses.
      if (this.refreshIntervalMs == 0) {
         AdLogger.info("refresh interval is 0, stop refresh");
         this.handler.removeMessages(3);
      } else if (previousInterval == 0) {
         this.handler.sendEmptyMessageDelayed(3, 5000L);
      }

      // The map is emptied so the next request for each placement loads under the new config.
      this.placementCache.clear();
      Iterator<Placement> placements = config.placements.iterator();

      while (placements.hasNext()) {
         Placement placement = placements.next();
         // Placements never loaded yet get their state on their first loadAd instead.
         if (this.placementStates.containsKey(placement.name)) {
            AdLoader state = this.placementStates.get(placement.name);
            state.batches = new AdLoader.AdBatch[placement.units.size()];

            for (int layer = 0; layer < state.batches.length; layer++) {
               // A layer with 0 or 1 parallel units gets one slot, otherwise one slot per parallel
               // unit; units with 3, 0 and 2 parallel entries give batches of 3, 1 and 2 slots.
               int parallelCount = placement.units.get(layer).parallel_units.size();
               int batchSize = 1;
               if (parallelCount > 1) {
                  batchSize = placement.units.get(layer).parallel_units.size();
               }

               state.batches[layer] = new AdLoader.AdBatch(batchSize);
            }
         }
      }
   }

   /**
    * Central event fan-out: tracks analytics for every code except 0, marks success, and forwards
    * to the listener. Codes are -1 requested, 0 loaded, 1 clicked, 2 impression, 3 video finished,
    * 4 closed, 5 rewarded. Events after destroy() or for unknown placements are dropped.
    */
   private void onLayerEvent(final LoadedAd ad, final Placement placement, final AdUnit unit, final int event) {
      if (!this.shutdown && this.placementStates.containsKey(placement.name)) {
         if (event != 0) {
            String platform;
            if (ad != null) {
               platform = ad.getPlatform();
            } else {
               platform = unit.platform;
            }

            this.trackEvent(event, placement.name, platform);
         }

         // Success resets lastIndex to -1 so pending failures and timeouts of the layer no longer
         // pass isLayerCurrent.
         if (event == 0) {
            this.placementStates.get(placement.name).state = 1;
            this.placementStates.get(placement.name).lastIndex = -1;
         }

         // The listener is read at event time, so clearListener or a later loadAd changes who
         // receives the event.
         final AdLoadListener listener = this.placementStates.get(placement.name).listener;
         if (listener != null) {
            // Off the main thread the call is posted to this loader's handler; event, listener,
            // unit and ad are final captures and arrive unchanged.
            if (Looper.myLooper() != Looper.getMainLooper()) {
               this.handler.post(new Runnable() {
                  @Override
                  public void run() {
                     AdLoader2.dispatchEvent(event, listener, unit, ad);
                  }
               });
            } else if (event == -1) {
               listener.onAdRequested(unit);
            } else if (event == 0) {
               listener.onAdLoaded(ad, false);
            } else if (event == 1) {
               listener.onAdShown(unit);
            } else if (event == 2) {
               listener.onAdImpression(unit);
            } else if (event == 3) {
               listener.onVideoFinished(unit);
            } else if (event == 4) {
               listener.onAdClosed(unit);
            } else if (event == 5) {
               listener.onAdRewarded(unit);
            }
         }
      }
   }

   /**
    * Same mapping as the inline chain in onLayerEvent, used for events posted from other threads;
    * unknown codes do nothing.
    */
   private static void dispatchEvent(int event, AdLoadListener listener, AdUnit unit, LoadedAd ad) {
      if (event == -1) {
         listener.onAdRequested(unit);
      } else if (event == 0) {
         listener.onAdLoaded(ad, false);
      } else if (event == 1) {
         listener.onAdShown(unit);
      } else if (event == 2) {
         listener.onAdImpression(unit);
      } else if (event == 3) {
         listener.onVideoFinished(unit);
      } else if (event == 4) {
         listener.onAdClosed(unit);
      } else if (event == 5) {
         listener.onAdRewarded(unit);
      }
   }

   /**
    * Ends a load as failed: state 2, no current layer, and priorityLimit 9999 so the adapter's
    * onAdLoaded accepts a late ad from any layer afterwards.
    */
   private void onLoadFailed(AdError error, Placement placement, AdUnit unit) {
      AdLogger.error("%s %s ad(%s) load failed:%s", unit != null ? unit.platform : null, unit != null ? unit.type : null, placement.name, error.message);
      if (this.placementStates.containsKey(placement.name)) {
         AdLoader state = this.placementStates.get(placement.name);
         AdLoadListener listener = state.listener;
         state.state = 2;
         state.lastIndex = -1;
         state.priorityLimit = 9999;
         if (listener != null) {
            listener.onAdFailed(error, unit);
            // The null entry lets refreshCache, which only walks cache entries, retry this
            // placement later; it is added only when a listener was present.
            if (!this.placementCache.containsKey(placement) && this.refreshPlacements.contains(placement.name)) {
               this.placementCache.put(placement, null);
            }
         }
      }
   }

   /**
    * Maps codes to event names: 0 ads_response, 1 ads_click, 2 ads_imp, 4 ads_closed, 3
    * ads_finishclosed, and any other code (-1 and 5 here) ads_request. Nothing is sent when no
    * event callback is registered.
    */
   private void trackEvent(int event, String placementName, String platform) {
      AdManager.EventCallback eventCallback = AdManager.getInstance().getEventListener();
      if (eventCallback != null) {
         String eventName;
         if (event == 0) {
            eventName = "ads_response";
         } else if (event == 1) {
            eventName = "ads_click";
         } else if (event == 2) {
            eventName = "ads_imp";
         } else if (event == 4) {
            eventName = "ads_closed";
         } else if (event == 3) {
            eventName = "ads_finishclosed";
         } else {
            eventName = "ads_request";
         }

         WeakHashMap<String, String> params = new WeakHashMap<>();
         params.put("placement", placementName);
         params.put("platform", platform);
         params.put("country", AdManager.getInstance().getExtraInfo());
         params.put("channel", AdManager.getInstance().getExtraTag());
         AdLoader state = this.placementStates.get(placementName);
         if (state != null) {
            // An impression stamps lastShowTime; a close reports the seconds since then, so 7400
            // ms rounds to 7.
            if (event == 2) {
               state.lastShowTime = System.currentTimeMillis();
            } else if (event == 4) {
               params.put("value", String.valueOf(Math.round((float)(System.currentTimeMillis() - state.lastShowTime) / 1000.0F)));
            }
         }

         eventCallback.onEvent("ad", eventName, params);
      }
   }

   /**
    * Messages longer than 100 characters are cut to their first 100 before being sent as errormsg
    * next to the numeric code.
    */
   private void trackFailure(int errorCode, String errorMessage, String placementName, String platform) {
      AdManager.EventCallback eventCallback = AdManager.getInstance().getEventListener();
      if (eventCallback != null) {
         WeakHashMap<String, String> params = new WeakHashMap<>();
         params.put("placement", placementName);
         params.put("platform", platform);
         params.put("country", AdManager.getInstance().getExtraInfo());
         params.put("channel", AdManager.getInstance().getExtraTag());
         params.put("errorcode", String.valueOf(errorCode));
         if (errorMessage.length() > 100) {
            errorMessage = errorMessage.substring(0, 100);
         }

         params.put("errormsg", errorMessage);
         eventCallback.onEvent("ad", "ads_fail", params);
      }
   }

   /**
    * True while layer is the one most recently started; success and failure reset lastIndex to -1,
    * which turns stale failures and timeouts into no-ops.
    */
   private boolean isLayerCurrent(String placementName, int layer) {
      boolean current;
      if (this.placementStates.containsKey(placementName) && this.placementStates.get(placementName).lastIndex == layer) {
         current = true;
      } else {
         current = false;
      }

      return current;
   }

   /**
    * Returns the state's isIdle() flag, which callers read as a load in progress; false for an
    * unknown placement.
    */
   private boolean isLoading(String placementName) {
      boolean known = this.placementStates.containsKey(placementName);
      boolean loading = false;
      if (known) {
         loading = this.placementStates.get(placementName).isIdle();
      }

      return loading;
   }

   /**
    * Milliseconds since the last load request or refresh of the placement; 0 when the placement is
    * unknown.
    */
   private long elapsedSinceLoad(String placementName) {
      long elapsed;
      if (this.placementStates.containsKey(placementName)) {
         elapsed = System.currentTimeMillis() - this.placementStates.get(placementName).lastRequestTime;
      } else {
         elapsed = 0L;
      }

      return elapsed;
   }

   /**
    * Starts every unit of one layer: builds the property list, resets the layer's batch, and hands
    * each property to its platform adapter with a listener bound to this layer and slot. Results
    * flow back through that listener, and a timeout message per started unit guards the layer.
    */
   private void loadLayer(final Placement placement, final int layer, final boolean useSecondUnits) {
      final List<AdUnit> layerUnits;
      if (useSecondUnits) {
         layerUnits = placement.second_units;
      } else {
         layerUnits = placement.units;
      }

      if (useSecondUnits) {
         AdLogger.info("call adapter using second units(%s)", placement.name);
      }

      final AdUnit unit = layerUnits.get(layer);
      List<Property> parallelUnits;
      // Without parallel entries the unit's own platform, id and option values form a
      // single-property list.
      if (unit.parallel_units.size() > 0) {
         parallelUnits = unit.parallel_units;
         AdLogger.info("load %d ad units parallelly for %s layer %d", parallelUnits.size(), placement.name, layer);
      } else {
         parallelUnits = new ArrayList<>();
         parallelUnits.add(new Property(unit.platform, unit.ad_id, unit.clickable_area, unit.closebutton_size));
      }

      AdLoader state = this.placementStates.get(placement.name);
      if (state == null) {
         return;
      }

      final AdLoader.AdBatch[] batches = state.batches;
      // Batches are sized from placement.units, and the same array serves second units; a missing
      // array or a layer beyond its length ends the load with INTERNAL_ERROR.
      if (batches != null && batches.length > layer) {
         // filled, the failed-slot set in indexes, and ads for slots loaded while earlier ones
         // were still pending all start over on each run of the layer.
         batches[layer].filled = parallelUnits.size();
         batches[layer].indexes.clear();
         batches[layer].ads = new AdContainer[parallelUnits.size()];

         for (int index = 0; index < parallelUnits.size(); index++) {
            final Property property = parallelUnits.get(index);
            // Overwritten for each unit, so response times in onAdLoaded are measured from the
            // last unit started in the layer.
            batches[layer].timestamp = System.currentTimeMillis();
            AdLogger.debug("load %s %s ad:%s(%s)", property.platform, unit.type, placement.name, property.ad_id);
            final int unitIndex = index;
            final AdLoader layerState = state;
            // Each property gets its own listener with layer, slot index and list choice fixed at
            // creation; failures count only while the layer is still current.
            AdListener adapterListener = new AdListener() {
               @Override
               public void onAdFailed(AdError error) {
                  AdLoader2.this.trackFailure(error.code, error.message, placement.name, property.platform);
                  AdLogger.error("[%d:%d]%s %s ad(%s) load failed:%s", layer, unitIndex, property.platform, unit.type, placement.name, error.message + " code:" + error.code);
                  if (AdLoader2.this.shutdown) {
                     AdLogger.info("AdLoader shutdown, don't request layer");
                  } else if (AdLoader2.this.isLayerCurrent(placement.name, layer)) {
                     AdLoader currentState = AdLoader2.this.placementStates.get(placement.name);
                     if (layer >= currentState.batches.length) {
                        AdLogger.error("layer out of bound");
                     } else {
                        AdLoader.AdBatch batch = currentState.batches[layer];
                        batch.indexes.add(unitIndex);
                        if (batch.isFull()) {
                           // Not the last layer: continue with the next one, and LoaderHandler
                           // picks the list again from hasSecondUnits.
                           if (layer + 1 < layerUnits.size()) {
                              LoaderHandler loaderHandler = AdLoader2.this.handler;
                              loaderHandler.sendMessage(Message.obtain(loaderHandler, 1, layer + 1, 0, placement));
                           } else {
                              // Each pass that ends in failure counts as a retry. The first failed
                              // pass makes it 1 and reports failure; after the next loadAd fails
                              // too it is 2, so with second_units configured the restart below
                              // runs on them.
                              currentState.retryCount = currentState.retryCount + 1;
                              if (!useSecondUnits && AdLoader2.this.hasSecondUnits(placement)) {
                                 LoaderHandler loaderHandler = AdLoader2.this.handler;
                                 loaderHandler.sendMessage(Message.obtain(loaderHandler, 1, 0, 0, placement));
                              } else {
                                 AdLogger.info("%s load complete: failed", placement.name);
                                 // Clears every pending timeout of this placement so none fires
                                 // after the failure.
                                 AdLoader2.this.handler.removeMessages(2, placement);
                                 AdLoader2.this.onLoadFailed(error, placement, unit);
                              }
                           }
                        } else {
                           // a loaded ad wins once every unit ahead of it in the layer has failed
                           int adIndex;
                           search:
                           for (adIndex = 0; adIndex < batch.ads.length; adIndex++) {
                              if (batch.ads[adIndex] != null) {
                                 int failedBefore = 0;

                                 for (int i = 0; i < adIndex; i++) {
                                    if (batch.indexes.contains(i)) {
                                       failedBefore++;
                                    }
                                 }

                                 // With three slots, slot 1 loaded early and was parked; slot 0
                                 // now fails, so indexes is {0}, failedBefore for slot 1 is 1, and
                                 // slot 1 wins.
                                 if (failedBefore >= adIndex) {
                                    AdLoader2.this.handler.removeMessages(2, placement);
                                    AdLoader2.this.placementCache.put(placement, batch.ads[adIndex]);
                                    break search;
                                 }
                              }
                           }

                           // adIndex below the length means the labeled break found a winner;
                           // otherwise the layer keeps waiting for its other units or its timeout.
                           if (adIndex < batch.ads.length) {
                              AdLoader2.this.onLayerEvent(batch.ads[adIndex], placement, unit, 0);
                              AdLogger.info("%s load complete: success[%d:%d]", placement.name, layer, adIndex);
                           }
                        }
                     }
                  }
               }

               @Override
               public void onAdLoaded(AdContainer ad) {
                  StringBuilder platformName = new StringBuilder(property.platform);
                  if (!ad.getPlatform().equals(platformName.toString())) {
                     platformName.append("(");
                     platformName.append(ad.getPlatform());
                     platformName.append(")");
                  }

                  String platformLabel = platformName.toString();
                  AdLogger.info("[%d:%d]%s %s ad loaded %s", layer, unitIndex, platformLabel, unit.type, placement.name);
                  AdManager.EventCallback eventCallback = AdManager.getInstance().getEventListener();
                  if (eventCallback != null) {
                     if (layer < layerState.batches.length) {
                        // Seconds since the batch timestamp, rounded half up, so 2500 ms reports
                        // 3.
                        int seconds = Math.round((float)(System.currentTimeMillis() - layerState.batches[layer].timestamp) / 1000.0F);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("value", String.valueOf(seconds));
                        params.put("platform", ad.getPlatform());
                        params.put("placement", placement.name);
                        params.put("country", AdManager.getInstance().getExtraInfo());
                        params.put("channel", AdManager.getInstance().getExtraTag());
                        eventCallback.onEvent("ad", "ads_response", params);
                     }
                  }

                  // After destroy() the ad is released at once instead of being cached.
                  if (AdLoader2.this.shutdown) {
                     AdLogger.info("AdLoader shutdown, ignore loaded ad");
                     ad.destroy();
                  } else {
                     AdLoader currentState = AdLoader2.this.placementStates.get(placement.name);
                     // Load still in progress: the ad wins only if every earlier slot in the layer
                     // has already failed.
                     if (AdLoader2.this.isLoading(placement.name)) {
                        if (currentState == null || layer >= currentState.batches.length) {
                           AdLogger.error("layer out of bound");
                           return;
                        }

                        AdLoader.AdBatch batch = currentState.batches[layer];
                        int failedBefore = 0;

                        for (int i = 0; i < unitIndex; i++) {
                           if (batch.indexes.contains(i)) {
                              failedBefore++;
                           }
                        }

                        // Slot 2 loading while indexes holds {0,1} gives failedBefore 2, so it
                        // wins; with only {0} failedBefore is 1 and the ad is parked in ads[2] for
                        // the failure handler or the timeout.
                        if (failedBefore >= unitIndex) {
                           LoaderHandler loaderHandler = AdLoader2.this.handler;
                           // Second-unit ads go to state.currentAd, where loadAd looks for them;
                           // primary ads go to the cache and reset the retry count, which keeps
                           // the placement on primary units.
                           if (useSecondUnits) {
                              currentState.currentAd = ad;
                           } else {
                              AdLoader2.this.placementCache.put(placement, ad);
                              currentState.retryCount = 0;
                           }

                           // priorityLimit remembers the winning layer; a late ad from a
                           // lower-numbered layer can still replace it in the branch below.
                           currentState.priorityLimit = layer;
                           loaderHandler.removeMessages(2, placement);
                           AdLoader2.this.onLayerEvent(ad, placement, unit, 0);
                           AdLogger.info("%s load complete: success[%d:%d]", placement.name, layer, unitIndex);
                        } else {
                           // units ahead of this one are still pending, keep the ad for later
                           currentState.batches[layer].ads[unitIndex] = ad;
                        }
                     } else if (currentState != null) {
                        // Load already finished: a late ad replaces the cache only when it comes
                        // from an earlier layer than the one that filled it, or after a failure,
                        // when the limit is 9999.
                        if (layer < currentState.priorityLimit) {
                           AdLogger.info("[%d:%d] %s %s (%s) ad loaded, replace current(%d layer) cache", layer, unitIndex, property.platform, unit.type, placement.name, currentState.priorityLimit);
                           currentState.priorityLimit = layer;
                           AdLoader2.this.placementCache.put(placement, ad);
                           AdLoader2.this.onLayerEvent(ad, placement, unit, 0);
                        } else {
                           ad.destroy();
                           AdLogger.info("[%d:%d]%s %s (%s) ad loaded, but placement ad has been filled by higher layer ad, ignored", layer, unitIndex, property.platform, unit.type, placement.name);
                        }
                     }
                  }

               }

               @Override
               public void onAdClicked() {
                  AdLogger.debug("%s %s ad clicked %s", property.platform, unit.type, placement.name);
                  // Click and later events report whatever ad is cached for the placement, which
                  // may be null or another ad when the shown one came from second units and sits
                  // in currentAd.
                  AdLoader2.this.onLayerEvent(AdLoader2.this.placementCache.get(placement), placement, unit, 1);
               }

               @Override
               public void onAdDisplayed(String platform) {
                  AdLoader2 loader = AdLoader2.this;
                  // Every impression raises the persisted count before the event is tracked.
                  loader.showCount = loader.showCount + 1;
                  AdLoader2.this.saveShowCount();
                  AdLogger.debug("%s %s ad impression %s", platform, unit.type, placement.name);
                  AdLoader2.this.onLayerEvent(AdLoader2.this.placementCache.get(placement), placement, unit, 2);
               }

               @Override
               public void onAdClosed() {
                  AdLogger.debug("%s %s ad closed %s", property.platform, unit.type, placement.name);
                  // For second-unit interstitial types a close also emits event 5 (rewarded)
                  // before event 4 (closed).
                  if (useSecondUnits && (unit.type.equals("int") || unit.type.equals("nativeint"))) {
                     AdLoader2.this.onLayerEvent(AdLoader2.this.placementCache.get(placement), placement, unit, 5);
                  }

                  AdLoader2.this.onLayerEvent(AdLoader2.this.placementCache.get(placement), placement, unit, 4);
               }

               @Override
               public void onVideoCompleted() {
                  AdLogger.debug("%s %s ad completed %s", property.platform, unit.type, placement.name);
                  AdLoader2.this.onLayerEvent(AdLoader2.this.placementCache.get(placement), placement, unit, 3);
               }

               @Override
               public void onRewardEarned() {
                  AdLogger.debug("%s %s ad rewarded %s", property.platform, unit.type, placement.name);
                  AdLoader2.this.onLayerEvent(AdLoader2.this.placementCache.get(placement), placement, unit, 5);
               }
            };
            // The adapter is chosen by each property's platform, so parallel entries in one layer
            // may go to different adapters.
            BaseAdapter adapter = AdapterFactory.getInstance().getAdapter(property.platform);
            if (adapter != null) {
               // Marks this layer as current before starting, so failures and timeouts of older
               // layers are ignored.
               if (this.placementStates.containsKey(placement.name)) {
                  this.placementStates.get(placement.name).lastIndex = layer;
               }

               boolean isInterstitial = unit.type.equals("int");
               boolean started;
               if (!isInterstitial) {
                  if (unit.type.startsWith("native")) {
                     started = false;
                     if (this.placementStates.containsKey(placement.name)) {
                        AdSize size = this.placementStates.get(placement.name).callback;
                        // nativeint may load without a size while other native types need one.
                        // started becomes true even when only the error is logged, so the armed
                        // timeout still moves the layer on.
                        if (!unit.type.equals("nativeint") && size == null) {
                           AdLogger.error("native ad doesn't have a size property, check config!");
                        } else {
                           adapter.loadMrec(this.context, property.ad_id, this.placementStates.get(placement.name).callback, NativeType.fromString(unit.type), new NativeAdOptions(property.clickable_area, property.closebutton_size), adapterListener);
                        }

                        started = true;
                     }
                  } else if (unit.type.equals("banner")) {
                     started = false;
                     if (this.placementStates.containsKey(placement.name)) {
                        AdSize size = this.placementStates.get(placement.name).callback;
                        Activity activity;
                        if (this.activityRef != null) {
                           activity = this.activityRef.get();
                        } else {
                           activity = null;
                        }

                        // A banner prefers the live activity from loadAdFromActivity and falls
                        // back to the loader's context.
                        if (size != null) {
                           if (activity != null) {
                              adapter.loadBanner(activity, property.ad_id, size, adapterListener);
                           } else {
                              adapter.loadBanner(this.context, property.ad_id, size, adapterListener);
                           }
                        } else {
                           AdLogger.error("banner ad doesn't have a size property, check config!");
                        }

                        started = true;
                     }
                  } else if (unit.type.equals("reward")) {
                     Activity rewardActivity = this.rewardActivityRef != null ? this.rewardActivityRef.get() : null;
                     if (rewardActivity != null) {
                        adapter.loadRewardedVideo(rewardActivity, property.ad_id, adapterListener);
                        started = true;
                     } else {
                        AdLogger.info("activity weak ref is null, don't load reward");
                        started = false;
                     }
                  } else if (unit.type.equals("splash")) {
                     started = false;
                     if (this.placementStates.containsKey(placement.name)) {
                        adapter.loadSplash(this.context, property.ad_id, new NativeAdOptions(property.clickable_area, property.closebutton_size), adapterListener);
                        started = true;
                     }
                  } else if (unit.type.equals("offerwall")) {
                     adapter.loadOfferwall(this.context, property.ad_id, adapterListener);
                     started = true;
                  } else {
                     AdLogger.error("unknown ad type");
                     started = false;
                  }
               } else {
                  adapter.loadInterstitial(this.context, property.ad_id, adapterListener);
                  started = true;
               }

               // A started unit reports event -1 and arms a what 2 timeout for this layer after
               // loadTimeoutMs; parallel units queue several such messages, and removeMessages(2,
               // placement) clears them together.
               if (started) {
                  this.onLayerEvent(null, placement, unit, -1);
                  LoaderHandler loaderHandler = this.handler;
                  loaderHandler.sendMessageDelayed(Message.obtain(loaderHandler, 2, layer, 0, placement), (long)this.loadTimeoutMs);
               } else {
                  // A unit that could not start skips to the next layer, or fails the load with
                  // UNIT_DISABLED on the last one.
                  int nextLayer = layer + 1;
                  if (nextLayer < layerUnits.size()) {
                     AdLogger.error("%s %s ad(%s) load failed:%s", unit.platform, unit.type, placement.name, "unit error");
                     LoaderHandler loaderHandler = this.handler;
                     loaderHandler.sendMessage(Message.obtain(loaderHandler, 1, nextLayer, 0, placement));
                  } else {
                     this.onLoadFailed(AdError.UNIT_DISABLED, placement, unit);
                  }
               }
            } else {
               AdLogger.error("%s %s ad(%s) load failed:%s", unit.platform, unit.type, placement.name, "unit error");
               // A unit without an adapter counts as a failed unit of this layer, so the layer
               // moves on only once all of its units are done.
               state.lastIndex = layer;
               adapterListener.onAdFailed(AdError.NOT_IMPLEMENTED);
            }
         }

      } else {
         AdLogger.error("layer index out of range, check placement config");
         this.onLoadFailed(AdError.INTERNAL_ERROR, placement, unit);
      }
   }

   /**
    * Only registered names are refreshed by refreshCache; adding a name twice changes nothing.
    */
   public void addRefreshPlacement(String placementName) {
      this.refreshPlacements.add(placementName);
   }

   /**
    * Clears the shutdown flag and, unless refresh is off, starts the 5-second refresh loop after 5
    * s.
    */
   public void resume() {
      this.shutdown = false;
      if (this.refreshIntervalMs > 0) {
         this.handler.sendEmptyMessageDelayed(3, 5000L);
      }

   }

   /**
    * Fires af_ad_show_20, _50 or _100 when the count equals that value and a callback is set, then
    * persists the count with apply(), which writes asynchronously.
    */
   private void saveShowCount() {
      AdManager.EventCallback eventCallback = AdManager.getInstance().getEventListener();
      int count;
      if (eventCallback != null) {
         count = this.showCount;
         if (count == 20 || count == 50 || count == 100) {
            eventCallback.onEvent("ad", "af_ad_show_" + this.showCount, null);
         }
      }

      this.context.getSharedPreferences("adsdk_prefs", 0).edit().putInt("ad_show_count", this.showCount).apply();
   }

   public void destroy() {
      // The flag makes late adapter callbacks discard their ads until the next loadAd. Removing
      // all handler messages also stops the periodic refresh until resume().
      this.shutdown = true;
      WeakReference<Activity> rewardRef = this.rewardActivityRef;
      if (rewardRef != null) {
         rewardRef.clear();
      }

      // Each non-null cached ad is destroyed before the maps are cleared; null entries from
      // onLoadFailed are skipped.
      Iterator<LoadedAd> cachedAds = this.placementCache.values().iterator();

      while (cachedAds.hasNext()) {
         LoadedAd cachedAd = cachedAds.next();
         if (cachedAd != null) {
            cachedAd.destroy();
         }
      }

      this.placementCache.clear();
      this.placementStates.clear();
      // A null token removes every queued message and posted Runnable, including pending timeouts,
      // refresh ticks and listener events.
      this.handler.removeCallbacksAndMessages(null);
   }

   /**
    * True once the placement has second_units and at least two failed passes; it reads the
    * placement's state, so one must exist. Each message calls it afresh, which is how a load
    * switches lists.
    */
   private boolean hasSecondUnits(Placement placement) {
      boolean useSecond;
      if (placement.second_units != null && placement.second_units.size() > 0 && this.placementStates.get(placement.name).retryCount >= 2) {
         useSecond = true;
      } else {
         useSecond = false;
      }

      return useSecond;
   }

   // what 1: load a layer, 2: layer load timeout, 3: periodic cache refresh
   private class LoaderHandler extends Handler {
      @Override
      public void handleMessage(Message msg) {
         // Layer start: the list is chosen again from hasSecondUnits, so a restart at layer 0
         // after the retry count reaches 2 lands on second_units.
         if (msg.what == 1) {
            int layer = msg.arg1;
            Placement placement = (Placement)msg.obj;
            boolean useSecondUnits = AdLoader2.this.hasSecondUnits(placement);
            List<AdUnit> layerUnits;
            if (useSecondUnits) {
               layerUnits = placement.second_units;
            } else {
               layerUnits = placement.units;
            }

            if (layer >= layerUnits.size()) {
               AdLogger.error("nolayer, check code");
               return;
            }

            AdUnit unit = layerUnits.get(layer);
            // Disabled or null units are skipped; when none remain the pass counts as a retry and
            // either restarts on second units or fails with UNIT_DISABLED.
            if (unit != null && unit.enable) {
               AdLoader2.this.loadLayer(placement, layer, useSecondUnits);
            } else {
               layer++;
               if (layer < layerUnits.size()) {
                  this.sendMessage(Message.obtain(this, 1, layer, 0, placement));
               } else {
                  AdLoader2.this.placementStates.get(placement.name).retryCount++;
                  if (AdLoader2.this.hasSecondUnits(placement)) {
                     this.sendMessage(Message.obtain(this, 1, 0, 0, placement));
                  } else {
                     AdLoader2.this.onLoadFailed(AdError.UNIT_DISABLED, placement, unit);
                  }
               }
            }
         } else if (msg.what == 3) {
            AdLoader2.this.refreshCache();
            this.sendEmptyMessageDelayed(3, 5000L);
         } else if (msg.what == 2) {
            int layer = msg.arg1;
            Placement placement = (Placement)msg.obj;
            boolean useSecondUnits = AdLoader2.this.hasSecondUnits(placement);
            List<AdUnit> layerUnits;
            if (useSecondUnits) {
               layerUnits = placement.second_units;
            } else {
               layerUnits = placement.units;
            }

            AdLoader state = AdLoader2.this.placementStates.get(placement.name);
            if (state == null) {
               return;
            }

            if (AdLoader2.this.isLayerCurrent(placement.name, layer)) {
               if (layer >= state.batches.length) {
                  AdLogger.error("layer out of bound");
                  return;
               }

               AdLoader.AdBatch batch = state.batches[layer];
               boolean found = false;

               int adIndex;
               for (adIndex = 0; adIndex < batch.ads.length; adIndex++) {
                  if (batch.ads[adIndex] != null) {
                     AdLoader2.this.handler.removeMessages(2, placement);
                     if (useSecondUnits) {
                        state.currentAd = batch.ads[adIndex];
                     } else {
                        AdLoader2.this.placementCache.put(placement, batch.ads[adIndex]);
                     }
                     AdLoader2.this.onLayerEvent(batch.ads[adIndex], placement, layerUnits.get(layer), 0);
                     AdLogger.info("%s load complete: success[%d, %d]", placement.name, layer, adIndex);
                     found = true;
                     break;
                  }
               }

               if (!found) {
                  int nextLayer = layer + 1;
                  if (nextLayer < layerUnits.size()) {
                     AdUnit timedOutUnit = layerUnits.get(layer);
                     AdLogger.info("layer %d %s(%s) ad load timeout, try next layer...", layer, timedOutUnit.type, placement.name);
                     this.sendMessage(Message.obtain(this, 1, nextLayer, 0, placement));
                  } else {
                     // The last layer gets at least 60 s from the load request: at 25000 ms
                     // elapsed the timeout is posted again for the remaining 35000 ms. After that
                     // the pass counts as a retry and moves to second units or fails with
                     // LOAD_TIMEOUT.
                     long elapsed = AdLoader2.this.elapsedSinceLoad(placement.name);
                     if (elapsed < 60000L) {
                        AdLoader2.this.handler.sendMessageDelayed(Message.obtain(AdLoader2.this.handler, 2, layer, 0, placement), 60000L - elapsed);
                     } else if (layer < layerUnits.size()) {
                        state.retryCount++;
                        if (!useSecondUnits && AdLoader2.this.hasSecondUnits(placement)) {
                           LoaderHandler loaderHandler = AdLoader2.this.handler;
                           loaderHandler.sendMessage(Message.obtain(loaderHandler, 1, 0, 0, placement));
                        } else {
                           AdUnit lastUnit = layerUnits.get(layer);
                           AdLogger.info("%s %s(%s) ad load timeout, all layers done.", lastUnit.platform, lastUnit.type, placement.name);
                           AdLoader2.this.onLoadFailed(AdError.LOAD_TIMEOUT, placement, layerUnits.get(layer));
                        }
                     }
                  }
               }
            }
         }

      }
   }
}
