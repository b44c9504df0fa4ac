/*
 * Assigns MainFragment's list, empty state, refresh layout, title, coin display and floating image
 * from the source view. Clicks on two views are routed to the fragment's onCoinsLayoutClick. Those
 * two views are kept in this binding's own fields, so unbind can detach their listeners as well as
 * clear the fragment's fields. Each lookup throws if its id is missing, naming the field or method
 * in the message.
 */
package com.zentafen.winner.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.winner.R;
import com.zentafen.winner.widget.EmptyLayout;

public class MainFragment_ViewBinding implements Unbinder {
    private MainFragment target;

    /**
     * Kept only so unbind can remove the click listeners; the fragment holds equalView separately
     * as a TextView.
     */
    private View equalViewTarget;
    private View coinsLayoutView;

    public MainFragment_ViewBinding(final MainFragment target, View source) {
        this.target = target;

        target.recycleview = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recycleview'", RecyclerView.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);

        target.coinsView = Utils.findRequiredViewAsType(source, 2131296528, "field 'coinsView'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'tvTitle'", TextView.class);

        // This view is both a field and a click target. It is found once as a plain View, cast for
        // the field (castView throws if it is not a TextView) and kept uncast for the listener.
        View equalView = Utils.findRequiredView(source, R.id.equal, "field 'equalView' and method 'onCoinsLayoutClick'");
        target.equalView = Utils.castView(equalView, R.id.equal, "field 'equalView'", TextView.class);
        equalViewTarget = equalView;
        // DebouncingOnClickListener ignores repeat taps that arrive before it re-enables itself,
        // which limits repeated calls to onCoinsLayoutClick from rapid tapping.
        equalViewTarget.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCoinsLayoutClick();
            }
        });

        target.mFloatingView = Utils.findRequiredViewAsType(source, R.id.offerwall_floating_view, "field 'mFloatingView'", ImageView.class);

        // coinsLayout triggers the same handler as equal but has no field on the fragment, only
        // the listener.
        coinsLayoutView = Utils.findRequiredView(source, R.id.coinsLayout, "method 'onCoinsLayoutClick'");
        coinsLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCoinsLayoutClick();
            }
        });
    }

    @Override
    public void unbind() {
        MainFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycleview = null;
        target.emptyLayout = null;
        target.refreshLayout = null;

        target.coinsView = null;
        target.tvTitle = null;
        target.equalView = null;

        target.mFloatingView = null;

        // Listeners are detached before the references are dropped, because the anonymous
        // listeners capture the fragment and would otherwise keep it reachable from the view tree.
        equalViewTarget.setOnClickListener(null);
        equalViewTarget = null;

        coinsLayoutView.setOnClickListener(null);
        coinsLayoutView = null;
    }
}
