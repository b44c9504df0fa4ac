/*
 * start and openUrl launch with a url extra, startData with a data extra; onCreate makes this
 * activity the Browser's PageLoadListener and load decides what to show. The data extra wins over
 * the url: its presence alone loads the rules HTML, while a missing url closes the activity. The
 * page callbacks drive the progress bar and the title, and onDestroy detaches the listener before
 * destroying the view.
 */
package com.zentafen.winner.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.ads.adapter.RulesLoader;
import com.zentafen.winner.R;
import com.zentafen.winner.common.utils.ToastUtils;
import com.zentafen.winner.ui.base.BaseActivity;

/**
 * Shows an H5 page in the Browser WebView, whose "Lucky" bridge the page talks to. The title bar
 * takes the page title; back goes back in the page history first.
 */
public class BrowserActivity extends BaseActivity implements PageLoadListener {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_DATA = "data";

    private Browser webView;
    private ProgressBar progressBar;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        launch(context, intent);
    }

    public static void openUrl(Context context, String url) {
        start(context, url);
    }

    /**
     * Opens a page the app holds itself instead of a url: "data" is the rules page (the cash or
     * no-cash rules, as WithdrawChecker decides).
     */
    public static void startData(Context context, String data) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(EXTRA_DATA, data);
        launch(context, intent);
    }

    private static void launch(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.myProgressBar);
        // The listener is set before loading, so the first page callbacks already reach this
        // activity.
        webView.setListener(this);
        load(getIntent());
    }

    private void load(Intent intent) {
        if (intent.hasExtra(EXTRA_DATA)) {
            // Only the presence of the data extra matters; its value is never read.
            setTitle(R.string.lbl_ll_rules);
            String html = RulesLoader.loadRulesHtml();
            // A null base url leaves relative links in the HTML unresolved; a null result from
            // RulesLoader shows an empty page.
            webView.loadDataWithBaseURL(null, html != null ? html : "", "text/html", "utf-8", null);
            return;
        }
        String url = intent.getStringExtra(EXTRA_URL);
        // A null or empty url closes the activity without showing anything.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onPageStart(String title) {
        // A non-empty title changes only the title bar; an empty one shows the progress bar
        // instead.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadResource() {
        // Called for each loaded resource, so the bar follows the view's load progress.
        progressBar.setProgress(webView.getProgress());
    }

    @Override
    public void onLoadError() {
        progressBar.setVisibility(View.GONE);
        // The progress bar is hidden first, so the toast is the only sign of the failed load.
        ToastUtils.showShort(R.string.network_error);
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
            // Detached first, so callbacks fired while the view is destroyed do not reach this
            // finishing activity.
            webView.setListener(null);
            webView.destroy();
        }
        super.onDestroy();
    }
}
