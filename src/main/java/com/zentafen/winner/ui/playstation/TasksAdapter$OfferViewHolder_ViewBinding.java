/*
 * Binds the six view fields of TasksAdapter.OfferViewHolder to views in the item layout and clears
 * them again on unbind. The constructor looks up each id under source. ButterKnife's required-view
 * helpers fail with the quoted field name when a view is missing or has the wrong type.
 */
package com.zentafen.winner.ui.playstation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.R;

public class TasksAdapter$OfferViewHolder_ViewBinding implements Unbinder {
    private TasksAdapter.OfferViewHolder target;

    public TasksAdapter$OfferViewHolder_ViewBinding(TasksAdapter.OfferViewHolder target, View source) {
        this.target = target;

        target.topBg = Utils.findRequiredView(source, R.id.topBg, "field 'topBg'");
        target.fyberLogo = Utils.findRequiredViewAsType(source, R.id.fyberLogo, "field 'fyberLogo'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
        target.greyTextView = Utils.findRequiredViewAsType(source, R.id.grey_text_view, "field 'greyTextView'", TextView.class);
        target.otherTextView = Utils.findRequiredViewAsType(source, R.id.other_color_text_view, "field 'otherTextView'", TextView.class);
        target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", TextView.class);
    }

    @Override
    public void unbind() {
        TasksAdapter.OfferViewHolder target = this.target;
        // Unbinding is single-use: target is cleared before the fields, so a second call throws
        // instead of running again on an already-released holder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBg = null;
        target.fyberLogo = null;
        target.titleView = null;
        target.greyTextView = null;
        target.otherTextView = null;
        target.button = null;
    }
}
