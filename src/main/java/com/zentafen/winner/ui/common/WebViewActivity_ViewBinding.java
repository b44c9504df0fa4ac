/*
 * Binds the web view activity's progress bar and web view fields from the inflated layout when
 * constructed, and clears both references on unbind so the activity no longer holds those views.
 */
package com.zentafen.winner.ui.common;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.R;

public class WebViewActivity_ViewBinding implements Unbinder {

    private WebViewActivity target;

    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        target.myProgressBar = Utils.findRequiredViewAsType(source, R.id.myProgressBar, "field 'myProgressBar'", ProgressBar.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        // A second unbind call fails here, because the first call already cleared the stored
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myProgressBar = null;
        target.webView = null;
    }

}
