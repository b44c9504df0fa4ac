// Stand-in for NewbieGuide (not served by any registry here): one guide page. a() makes a page;
// a(view[, round], options) highlights a view (with that corner radius in px); a(listener) is told
// when the page's layout is inflated; a(boolean) says whether a tap anywhere closes the page
// (default true); a(layoutRes, ids) sets the page's layout and the ids in it that close the page.
package com.app.hubert.guide.model;

import android.content.Context;
import android.view.View;

import com.app.hubert.guide.listener.OnLayoutInflatedListener;

import java.util.ArrayList;
import java.util.List;

public class a {
    final List<HighLight> highLights = new ArrayList<>();
    OnLayoutInflatedListener onLayoutInflatedListener;
    boolean everywhereCancelable = true;
    int layoutResId;
    int[] dismissIds = new int[0];

    public static a a() {
        return new a();
    }

    public a a(View view, int round, b options) {
        highLights.add(new HighLight(view, round, options));
        return this;
    }

    public a a(View view, b options) {
        return a(view, 0, options);
    }

    public a a(OnLayoutInflatedListener listener) {
        this.onLayoutInflatedListener = listener;
        return this;
    }

    public a a(boolean everywhereCancelable) {
        this.everywhereCancelable = everywhereCancelable;
        return this;
    }

    public a a(int layoutResId, int... dismissIds) {
        this.layoutResId = layoutResId;
        this.dismissIds = dismissIds == null ? new int[0] : dismissIds;
        return this;
    }

    /** The full-screen layer of this page; onDismiss runs when the page closes itself. */
    public View createView(Context context, com.app.hubert.guide.core.b controller, Runnable onDismiss) {
        return new GuideLayout(context, this, controller, onDismiss);
    }

    static final class HighLight {
        final View view;
        final int round;
        final b options;

        HighLight(View view, int round, b options) {
            this.view = view;
            this.round = round;
            this.options = options;
        }
    }
}
