/*
 * Connects the fragment's three view fields to views found in an inflated layout, and clears them
 * again on unbind. The constructor fails if a required view is missing or has the wrong type.
 * unbind works once; a second call throws because the target reference is already gone.
 */
package com.zentafen.winner.ui.winner;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.R;
import com.zentafen.winner.ui.common.GiftBox;
import com.zentafen.winner.widget.EmptyLayout;

public class WinnerFragment_ViewBinding implements Unbinder {
    private WinnerFragment target;

    public WinnerFragment_ViewBinding(WinnerFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
        target.giftBox = Utils.findRequiredViewAsType(source, R.id.giftBox, "field 'giftBox'", GiftBox.class);
    }

    @Override
    public void unbind() {
        WinnerFragment target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so any repeat call hits the guard above.
        this.target = null;

        target.recyclerView = null;
        target.emptyLayout = null;
        target.giftBox = null;
    }
}
