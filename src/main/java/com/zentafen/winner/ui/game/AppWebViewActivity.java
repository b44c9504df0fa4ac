/*
 * Hosts an H5 game page in an AppWebView and connects it to native ads, analytics and back
 * handling. startGame builds the intent with url and landscape extras, and onCreate wires the
 * views, a GameAdLoader whose results are pushed into the page as JavaScript calls, the WebView
 * settings and clients, then loads the url behind a mask. A failure of the main url swaps the page
 * for about:blank and shows an error view with retry, while onPageFinished lifts the mask and
 * marks the page ready. GameInterface, exposed to the page, reads and writes the package-visible
 * fields directly.
 */
package com.zentafen.winner.ui.game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zentafen.winner.BuildConfig;
import com.zentafen.winner.R;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.config.AppConfig;
import com.zentafen.winner.strategy.GameType;
import com.zentafen.winner.strategy.ExitGamePopupStrategy;
import com.zentafen.winner.ui.base.BaseActivity;
import com.zentafen.winner.widget.EmptyLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.ads.adapter.GameAdLoader;
import com.ads.adapter.Analytics;

import java.util.WeakHashMap;

import kotlin.Unit;

public class AppWebViewActivity extends BaseActivity {

    /**
     * Name under which GameInterface is exposed, so page scripts reach it as
     * luckygame.methodName(...).
     */
    public static final String H5JSOBECT = "luckygame";
    private static String TAG = "H5Game";
    private EmptyLayout mErrorView;
    /**
     * Set in onPageFinished and never reset. Ad results that arrive before it is true are dropped,
     * not queued.
     */
    public boolean isLoadComplete;
    GameInterface mGameInterface;
    String mGameId;
    private String mUrl;
    private ImageView mMaskLayout;
    /**
     * Wall-clock millis of the page's initGame call. A value of 0 means the game never started, so
     * no play duration is reported on back.
     */
    long mStartTime = 0;
    private long mPauseTime = 0;
    /**
     * Sum of time spent paused, subtracted from the play time in onBackPressed.
     */
    private long mPauseDuration = 0;
    GameAdLoader mAdLoader;
    AppWebView mWebView;
    FrameLayout mAdBannerView;
    FrameLayout mNativeAdContainer;

    /**
     * Set by the page through GameInterface.customBack. While true and the web view is visible,
     * back presses are handed to the page's onBackPressed() instead of closing the activity.
     */
    boolean mCustomBack = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When landscape is requested but the current configuration is not landscape, only the
        // orientation request runs and the method returns before any view, bridge or ad loader is
        // created. Setup happens only in an onCreate that already sees landscape.
        if (getIntent().getBooleanExtra("landscape", false)) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                Logger.debug(TAG + " set orientation to landscape");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return;
            }
        }

        mGameInterface = new GameInterface(this);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        mWebView = (AppWebView) findViewById(R.id.appWebView);
        mErrorView = findViewById(R.id.error_layout);
        mAdBannerView = findViewById(R.id.adBanner);
        mNativeAdContainer = findViewById(R.id.nativeAdContainer);
        mMaskLayout = findViewById(R.id.maskLayout);

        mAdLoader = new GameAdLoader(this);
        // Routes ad results back to the page: banner results are ignored, an empty adslot calls
        // the page's adCallback, and any other slot name except preload is used as the page
        // function name. For example, adslot rewardDone with success true runs
        // javascript:rewardDone(1).
        mAdLoader.setCallback((adslot, placement, success) -> {
            if ("banner".equals(placement)) {
                // ignore
            } else if (TextUtils.isEmpty(adslot)) {
                Logger.debug(TAG, "adCallback:" + success);
                // The checks run inside the posted task because onDestroy may have nulled mWebView
                // by the time it executes.
                post(() -> {
                    if (mWebView != null && isLoadComplete) {
                        String js = "javascript:adCallback(" + (success ? "1" : "0") + ")";
                        mWebView.loadUrl(js);
                    }
                });
            } else if (!"preload".equals(adslot)) {
                Logger.debug(TAG, adslot + ":" + success);
                post(() -> {
                    if (mWebView != null && isLoadComplete) {
                        String js = "javascript:" + adslot + "(" + (success ? "1" : "0") + ")";
                        mWebView.loadUrl(js);
                    }
                });
            }
            // The callback is a Kotlin function type returning Unit, so Java code must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });

        // Remote debugging of page content is enabled only in debug builds.
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptEnabled(true);
        // The bridge is registered before any url is loaded, so the game page sees it from its
        // first script.
        mWebView.addJavascriptInterface(mGameInterface, H5JSOBECT);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Network images stay blocked during the initial load and are unblocked in onPageFinished.
        webSettings.setBlockNetworkImage(true);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.info("WebViewLoad onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This also fires for the about:blank loaded after an error. The web view is made
                // visible again only when the error view is not showing, so that blank load does
                // not hide the error view.
                isLoadComplete = true;
                Logger.info("WebViewLoad onPageFinished");
                view.getSettings().setBlockNetworkImage(false);
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                onLoadComplete();
                super.onPageFinished(view, url);
                if (view.getVisibility() == View.GONE && mErrorView.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Both onReceivedError variants end in handleLoadError and pass the failing url as
                // its description argument.
                handleLoadError(view, error.getErrorCode(), request.getUrl().toString());
            }

            private void handleLoadError(WebView view, int errorCode, String description) {
                Logger.error(TAG, "onReceivedError:" + description);
                Logger.info(TAG, "onReceivedError:" + errorCode);
                // Reacts only to the WebViewClient codes for host lookup (-2), connect (-6),
                // timeout (-8) and unknown (-1), and only when the failing url equals mUrl. A
                // failed image or script therefore leaves the page up. Loading about:blank clears
                // the broken page before the error view is shown.
                if (errorCode == -2 || errorCode == -6 || errorCode == -8 || errorCode == -1) {
                    if (mUrl.equals(description)) {
                        view.loadUrl("about:blank");
                        onLoadError();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                handleLoadError(view, errorCode, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int errorCode = errorResponse.getStatusCode();
                Logger.error(TAG, "onReceivedHttpError code = "+errorCode+" url:"+request.getUrl().toString());
                // Uses the same main-url check as handleLoadError. Only 404, 500 and 403 responses
                // count as page failures.
                if (mUrl.equals(request.getUrl().toString())) {
                    if (404 == errorCode || 500 == errorCode || 403 == errorCode) {
                        view.loadUrl("about:blank");
                        onLoadError();
                    }
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // onReceivedHttpError is delivered only from API 23, so older devices fall back to
                // finding 404, 500 or Error in the page title.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                        view.loadUrl("about:blank");
                        onLoadError();
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Runs on every progress update, so it is called many times during one load.
                CrashReport.setJavascriptMonitor(view, true);
                super.onProgressChanged(view, newProgress);
            }
        });

        // With an empty url extra, nothing is loaded and no ads are requested.
        mGameId = getIntent().getStringExtra("game_id");
        mUrl = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(mUrl)) {
            Analytics.trackUrl(mUrl);
            // Urls containing luckyknife request the game_reward and game_int slots before the
            // page starts loading.
            if (mUrl.contains("luckyknife")) {
                mAdLoader.loadAd("game_reward", "reward");
                mAdLoader.loadAd("game_int", "int");
            }
            loadUrl(mUrl);
            // The mask is shown for the duration of the load and is hidden again by onLoadComplete
            // or onLoadError.
            mMaskLayout.setVisibility(View.VISIBLE);
        }

        ExitGamePopupStrategy.INSTANCE.setExitGameType(this, GameType.H5GAME.getFlagName());//设置当前游戏类型
    }

    /**
     * Called from the load-failure callbacks and from the page through
     * GameInterface.onNetworkError. Retry is skipped while the activity is finishing; otherwise it
     * restores the web view, reloads mUrl and shows the mask again.
     */
    public void onLoadError() {
        Logger.error(TAG, "web page load error" + mUrl);
        mMaskLayout.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        if(mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
        mErrorView.setOnRetryListener(() -> {
            if (isFinishing()) {
                return;
            }
            mErrorView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            loadUrl(mUrl);
            mMaskLayout.setVisibility(View.VISIBLE);
        });
    }

    public void onLoadComplete() {
        mMaskLayout.setVisibility(View.GONE);
    }

    public void loadUrl(String url) {
        Logger.debug("h5loadUrl");
        // A null url is ignored.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // The page handles back only while its view is visible, so in the error state back always
        // closes the activity.
        if(mWebView != null && mCustomBack && mWebView.getVisibility() == View.VISIBLE) {
            mWebView.loadUrl("javascript:onBackPressed()");
        } else {
            if (mStartTime > 0) {
                long time = System.currentTimeMillis();
                // Play time in seconds, excluding pauses. For example, a start at 1000 ms, back at
                // 126000 ms and 20000 ms paused gives (126000 - 1000 - 20000) / 1000 = 105.
                time = (time - mStartTime - mPauseDuration) / 1000;
                Logger.debug("H5GameTime", mGameId, time, mPauseDuration / 1000);
                WeakHashMap<String, String> params = new WeakHashMap<>();
                params.put("way",mGameId);
                params.put("value", String.valueOf(time));
                Analytics.logEvent("ga_game_use_duration", params);
            }
            // The game id is recorded in StatusManager before the activity closes.
            StatusManager.getInstance().statusTag = mGameId;
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPauseTime = System.currentTimeMillis();
        Logger.debug("H5GameTime","pauseGame");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume after onCreate finds mPauseTime at 0 and adds nothing. Each later
        // resume adds the time since the latest pause: a pause at 10000 ms and a resume at 25000
        // ms add 15000 ms.
        if (mPauseTime > 0) {
            mPauseDuration += System.currentTimeMillis() - mPauseTime;
        }
        Logger.debug("H5GameTime","resumeGame");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bridge is removed and the view destroyed, then the field is nulled, so posted ad
        // callbacks and bridge calls that check mWebView skip the destroyed view.
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(H5JSOBECT);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        // views and ad loader are not set up when onCreate returned early for the orientation change
        if (mErrorView != null) {
            mErrorView.setOnRetryListener(null);
        }
        if (mAdLoader != null) {
            mAdLoader.destroy();
        }
    }

    /**
     * Passes the url through AppConfig's resolveUrl before it becomes the url extra that onCreate
     * reads.
     */
    public static void startGame(Context context, String url, boolean landscape) {
        Intent intent = new Intent(context, AppWebViewActivity.class)
                .putExtra("url", AppConfig.configConstants.resolveUrl(url))
                .putExtra("landscape", landscape);
        context.startActivity(intent);
    }

    public void addCoin(int coin) {
        // Only while the page view exists and is visible, for example addCoin(50) runs the page's
        // javascript:addCoin(50).
        if (mWebView != null && mWebView.getVisibility() == View.VISIBLE) {
            String callbackJS = "javascript:addCoin(" + coin + ")";
            mWebView.loadUrl(callbackJS);
        }
    }
}
