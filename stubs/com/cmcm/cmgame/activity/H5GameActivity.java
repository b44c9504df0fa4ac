// Stand-in for the CM game SDK's H5 game screen (com.cmcm.cmgame; not served by any registry here):
// opens the game's URL in a plain full-screen WebView (started for result 4660, which the mini-game tab
// answers), feeds the play-time statistics the app reads (PlayTimeTracker: touches while playing, reported
// when the game screen pauses; PlayTimeReporter: levels the page reports passed through the "cmgame"
// bridge) and shows the app's in-game timer (TimeFloatingView) over the game.
package com.cmcm.cmgame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ads.adapter.GameInfo2;
import com.ads.adapter.PlayTimeReporter;
import com.ads.adapter.PlayTimeTracker;
import com.zentafen.winner.ui.base.BaseActivity;
import com.zentafen.winner.ui.baoqu.TimeFloatingView;

public class H5GameActivity extends BaseActivity {
    private static final String EXTRA_URL = "game_url";
    private static final String EXTRA_NAME = "game_name";
    private static final String EXTRA_ID = "game_id";

    private WebView webView;

    public static void show(Context context, GameInfo2 game) {
        if (game == null || game.getH5Game() == null) {
            return;
        }
        Intent intent = new Intent(context, H5GameActivity.class);
        intent.putExtra(EXTRA_URL, game.getH5Game().buildGameUrl());
        intent.putExtra(EXTRA_NAME, game.getGameName());
        intent.putExtra(EXTRA_ID, game.getGameId());
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 4660);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        setTitle(getIntent().getStringExtra(EXTRA_NAME));
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient());
        String gameId = getIntent().getStringExtra(EXTRA_ID);
        webView.addJavascriptInterface(new GameJs(gameId), "cmgame");
        setContentView(webView);
        webView.loadUrl(url);
        PlayTimeTracker.getInstance().startPlay("cmcp", gameId);
        new TimeFloatingView(this).showForGame(gameId);
    }

    /** What the game page calls: a level passed. */
    public static class GameJs {
        private final String gameId;

        GameJs(String gameId) {
            this.gameId = gameId;
        }

        @JavascriptInterface
        public void levelPassed() {
            PlayTimeReporter.addPassTimes(gameId, 1);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        PlayTimeTracker.getInstance().onTouch(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlayTimeTracker.getInstance().reportNow();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
