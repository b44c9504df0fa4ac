/*
 * Object exposed to the game page's JavaScript under AppWebViewActivity.H5JSOBECT that turns page
 * calls into native actions on the owning activity: start timing and analytics, ad preload and
 * display in the activity's banner and native containers, sharing, vibration, progress dialogs,
 * navigation and parameter encoding. Bridge methods run on a WebView background thread, so the
 * ones that touch views hand the work to activity.post, and private helpers do it there. It reads
 * and writes the activity's package-visible fields directly, so those fields form part of this
 * class's contract.
 */
package com.zentafen.winner.ui.game;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.sylelix.innosecure.InnoSecureUtils;
import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.utils.DensityUtils;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.common.utils.ToastUtils;
import com.zentafen.winner.strategy.EnterGamePopupStrategy;
import com.zentafen.winner.strategy.ExitGamePopupStrategy;
import com.zentafen.winner.strategy.GameType;
import com.zentafen.winner.ui.share.SharePopup;
import com.ads.adapter.GameLauncher;
import com.ads.adapter.Analytics;

import java.util.HashMap;
import java.util.WeakHashMap;

public class GameInterface {

    /**
     * Static, so all instances share it. When it is above 0, the next initGame reports the time
     * since it as load time and resets it to 0, so each value is reported once.
     */
    public static long loadStartTime = 0;
    private final AppWebViewActivity activity;

    public GameInterface(AppWebViewActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void initGame(String gameId) {
        if (activity == null) return;
        // Overwrites the id taken from the intent and starts the play clock that onBackPressed
        // reads.
        activity.mGameId = gameId;
        activity.mStartTime = System.currentTimeMillis();
        Logger.debug("H5GameTime","startGame");
        if (loadStartTime > 0) {
            long time = System.currentTimeMillis() - loadStartTime;
            WeakHashMap<String, String> params = new WeakHashMap<>();
            params.put("way",gameId);
            params.put("value", String.valueOf(time));
            // Per-game flag that defaults to true. The first measured load is logged as
            // ga_game_load_time_first, then the flag is stored as false so later loads go to
            // ga_game_load_time.
            boolean firstLoad = PrefsStore.getInstance().getBoolean("gameFirstLoad_"+gameId, true);
            if (firstLoad) {
                Analytics.logEvent("ga_game_load_time_first", params);
            } else {
                Analytics.logEvent("ga_game_load_time", params);
            }
            Logger.debug("H5Game", gameId,time,firstLoad);
            loadStartTime = 0;
            PrefsStore.getInstance().setBoolean("gameFirstLoad_"+gameId, false);
        }
        Analytics.countEvent(gameId +"_play");
    }

    @JavascriptInterface
    public void preloadAd(String adslot, String placement) {
        if (activity == null) return;
        // Passes preload as the third argument to the loader.
        activity.mAdLoader.loadAd(adslot, placement, "preload");
    }

    @JavascriptInterface
    public void preloadAd(String adslot, String placement, int height) {
        if (activity == null) return;
        // Scales the page's height by screen height / 1280. For example, on a 1920 px tall screen
        // a height of 200 becomes 1920 / 1280 * 200 = 300 px.
        int length = (int) ((DensityUtils.getScreenHeight(activity) *1.0f/ 1280.0f) * height);
        activity.mAdLoader.requestAd(adslot, placement, "preload", length);
    }

    @JavascriptInterface
    public void preloadAdHeight(String adslot, String placement, int height) {
        if (activity == null) return;
        int length = (int) ((DensityUtils.getScreenHeight(activity) *1.0f/ 1280.0f) * height);
        activity.mAdLoader.requestAd(adslot, placement, "preload", length);
        Logger.debug("H5Game", "data=preloadAdHeight="+height+"localHeight="+length);
    }

    @JavascriptInterface
    public void showSharePop() {
        Logger.debug("H5Game", "showSharePop");
        if (activity == null) return;
        // View work is handed to activity.post rather than run on the bridge thread.
        activity.post(this::showSharePopup);
    }

    private void showSharePopup() {
        new SharePopup(activity, 5).show();
    }

    @JavascriptInterface
    public void share(int type, String cb) {
        if (activity == null) return;
        activity.post(() -> shareGame(type, cb));
    }

    private void shareGame(int type, String cb) {
        // Type 0 shows the popup and reports success to the page at once, without waiting for the
        // outcome. Other types pass the shareContent result to the page, so a callback named
        // onShare with success runs javascript:onShare(1).
        if (type == 0) {
            SharePopup sharePopup = new SharePopup(activity, 5);
            sharePopup.show();
            activity.mWebView.loadUrl("javascript:" + cb + "(1)");
        } else {
            SharePopup.shareContent(activity, type, 5, b -> callJsCallback(cb, b));
        }
    }
    
    private void callJsCallback(String cb, Boolean b) throws Exception {
        activity.mWebView.loadUrl("javascript:" + cb + "(" + (b ? "1" : "0") + ")");
    }

    @JavascriptInterface
    public String encodeParams(String params){
        String encodeParams = "";
        try {
            // Returns the NO_WRAP Base64 of secureSo's bytes. If secureSo or the encoding throws,
            // the empty string is returned.
            byte[] encode = InnoSecureUtils.secureSo(AppGlobals.getApplication(), params, "com.zentafen.winner");
            encodeParams = Base64.encodeToString(encode, Base64.NO_WRAP);
            Logger.debug("H5Game","origin:"+params);
            Logger.debug("H5Game","encoded:"+encodeParams);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger.error("H5Game", throwable.toString());
        }
        return encodeParams;
    }

    @JavascriptInterface
    public void customBack(boolean enable) {
        if (activity == null) return;
        // Read by AppWebViewActivity.onBackPressed to decide whether the page handles back.
        activity.mCustomBack = enable;
    }

    @JavascriptInterface
    public void enableScroll(boolean enable) {
        if (activity == null) return;
        // The null check covers calls that arrive after onDestroy has nulled the view.
        if (activity.mWebView != null) {
            activity.mWebView.setScrollEnabled(enable);
        }
    }

    @JavascriptInterface
    public void quitGame() {
        if (activity == null) return;
        activity.finish();
    }

    @JavascriptInterface
    public void onNetworkError() {
        if (activity == null) return;
        // Shows the same error view and retry as a failed main-page load.
        activity.post(activity::onLoadError);
    }

    @JavascriptInterface
    public void showAd(String adslot, String placement) {
        if (activity == null) return;
        activity.post(() -> showAdSlot(adslot, placement));
    }

    private void showAdSlot(String adslot, String placement) {
        activity.mAdLoader.showAd(adslot, placement);
    }

    @JavascriptInterface
    public void showAd(String adslot, String placement, String callback) {
        Logger.debug("H5Game", "showAd");
        if (activity == null) return;
        activity.post(() -> showAdInSlot(adslot, placement, callback));
    }

    private void showAdInSlot(String adslot, String placement, String callback) {
        // Passes the page's callback name as the fourth argument, with no container.
        activity.mAdLoader.showAd(adslot, placement, null, callback);
    }

    @JavascriptInterface
    public void showBanner(String adslot) {
        Logger.debug("H5Game", "showBanner");
        if (activity == null) return;
        activity.post(() -> showBannerAd(adslot));
    }

    private void showBannerAd(String adslot) {
        // The banner container is made visible before the ad is shown into it.
        activity.mAdBannerView.setVisibility(View.VISIBLE);
        activity.mAdLoader.showAd(adslot, "banner", activity.mAdBannerView);
    }

    @JavascriptInterface
    public void hideBanner() {
        Logger.debug("H5Game", "hideBanner");
        if (activity == null) return;
        activity.post(this::hideBannerAd);
    }

    private void hideBannerAd() {
        activity.mAdBannerView.setVisibility(View.GONE);
    }

    @JavascriptInterface
    public void showNativeAd(String adslot, int left, int top, int width, int height) {
        Logger.debug("H5Game", "showNativeAd"+adslot);
        if (activity == null) return;
        activity.post(() -> showNativeAdView(width, height, left, top, adslot));
    }

    private void showNativeAdView(int width, int height, int left, int top, String adslot) {
        int screenWidth = DensityUtils.getScreenWidth(activity);
        int screenHeight = DensityUtils.getScreenHeight(activity);

        // Horizontal values scale by screen width / 720 and vertical ones by screen height / 1280.
        // On a 1080x1920 screen, left 60, top 200, width 600 and height 300 become margins of 90
        // and 300 and a size of 900x450.
        float fw = screenWidth * 1.0f / 720;
        float fh = screenHeight * 1.0f / 1280;

        activity.mNativeAdContainer.setVisibility(View.VISIBLE);
        // The container is set fully transparent when it has no children yet.
        if (activity.mNativeAdContainer.getChildCount() == 0) {
            activity.mNativeAdContainer.setAlpha(0.0f);
        }

        int localHeight = (int) (height * fh);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width * fw), localHeight);
        params.leftMargin = (int) (left * fw);
        params.topMargin = (int) (top * fh);
        activity.mNativeAdContainer.setLayoutParams(params);
        Logger.debug("H5Game", "data=showNativeAdHeight="+height+"localHeight="+localHeight);
        activity.mAdLoader.showAd(adslot, "native", activity.mNativeAdContainer, localHeight);
    }

    @JavascriptInterface
    public void hideNativeAd() {
        Logger.debug("H5Game", "hideNativeAd");
        if (activity == null) return;
        activity.post(this::hideNativeAdView);
    }

    private void hideNativeAdView() {
        activity.mNativeAdContainer.setVisibility(View.GONE);
    }

    @JavascriptInterface
    public void vibrate(long time) {
        if (activity == null) return;
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Time is in milliseconds, and -1 is VibrationEffect.DEFAULT_AMPLITUDE. Devices below API
        // 26 use the older vibrate(long).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(time, -1));
        } else {
            vibrator.vibrate(time);
        }
    }

    @JavascriptInterface
    public void reportEvent(String key, String param) {
        Logger.info("H5Game reportEvent:" + key + " " + param);
        // Parses param as key=value pairs joined by &. For example, "level=3&mode=hard" becomes
        // {level=3, mode=hard}, while pieces such as "x" or "a=b=c" are skipped.
        String[] split = param.split("&");
        if (split != null && split.length > 0) {
            HashMap<String, String> params = new HashMap<>();
            for (String kv : split) {
                String[] s = kv.split("=");
                if (s != null && s.length == 2) {
                    params.put(s[0], s[1]);
                }
            }
            Analytics.logEvent(key, params);
        } else {
            Analytics.logSimpleEvent(key);
        }
    }

    @JavascriptInterface
    public void toggleProgress(int status) {
        if (activity == null) return;
        activity.post(() -> toggleProgressDialog(status));
    }

    private void toggleProgressDialog(int status) {
        // Status 0 dismisses the progress dialog and any other value shows it.
        if(status == 0) {
            activity.dismissProgress();
        }else {
            activity.showProgress();
        }
    }

    @JavascriptInterface
    public void showTips(String tips) {
        if (activity == null) {
            return;
        }

        ToastUtils.showToast(tips);
    }

    @JavascriptInterface
    public String getUserToken() {
        // Reads the stored token from PrefsStore without checking the activity.
        return PrefsStore.getInstance().getToken().getToken();
    }

    @JavascriptInterface
    public void startGame(String game_id) {
        if (activity == null) {
            return;
        }
        activity.post(() -> exitGameWithAd(game_id));
    }

    private void exitGameWithAd(String game_id) {
        // The reward interstitial request is made before the target game is opened from this
        // activity.
        ExitGamePopupStrategy.INSTANCE.requestRewardInt(null);
        GameLauncher.openTarget(activity, game_id, true);
    }

    /**
     * h5游戏点击退出：设置当前游戏类型后退出游戏
     *
     * @param exitType 退出类型，仅用于日志
     */
    @JavascriptInterface
    public void showExtraReward(String exitType) {
        Logger.debug("ExitGameType:", exitType);
        ExitGamePopupStrategy.INSTANCE.setExitGameType(activity, GameType.H5GAME.getFlagName());//设置当前游戏类型
        quitGame();
    }

    @JavascriptInterface
    public void showEnterIntAd(String enterType) {
        if (activity == null) {
            return;
        }
        Logger.debug("ExitGameType:", enterType);
        // The game flag is set before onGameEnter is called.
        EnterGamePopupStrategy.INSTANCE.setGameFlag(GameType.H5GAME.getFlagName());
        EnterGamePopupStrategy.INSTANCE.onGameEnter(activity);
    }

}
