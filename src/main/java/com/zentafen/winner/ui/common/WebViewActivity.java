/*
 * Loads the url from the launching intent into a WebView with JavaScript and DOM storage on,
 * finishing at once when that extra is missing or empty. The progress bar follows load progress,
 * back steps through the page history before leaving the screen, and the WebView is destroyed with
 * the activity.
 */
package com.zentafen.winner.ui.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zentafen.winner.R;
import com.zentafen.winner.ui.base.BaseActivity;

/**
 * A plain web page (the "url" extra) with a loading bar; links open in the same view.
 */
public class WebViewActivity extends BaseActivity {
    ProgressBar myProgressBar;
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps clicked links inside this view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                myProgressBar.setProgress(newProgress);
                // The bar hides at 100 and shows again when a later navigation restarts progress.
                myProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            // Back first walks the page history, so leaving takes as many presses as pages visited
            // plus one.
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
