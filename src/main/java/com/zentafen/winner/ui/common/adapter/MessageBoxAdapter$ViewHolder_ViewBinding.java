/*
 * Looks up each view the message row holder needs by id inside the inflated item view and stores
 * it in the holder's fields. Four are kept as plain views and five are cast to text or image
 * views, and unbind releases all nine.
 */
package com.zentafen.winner.ui.common.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.R;

public class MessageBoxAdapter$ViewHolder_ViewBinding implements Unbinder {

    private MessageBoxAdapter.ViewHolder target;

    public MessageBoxAdapter$ViewHolder_ViewBinding(MessageBoxAdapter.ViewHolder target, View source) {
        this.target = target;

        target.timeView = Utils.findRequiredViewAsType(source, R.id.timeView, "field 'timeView'", TextView.class);
        // findRequiredView returns an uncast View, which matches the View-typed layout, button and
        // content fields in the holder.
        target.plainLayout = Utils.findRequiredView(source, R.id.plainLayout, "field 'plainLayout'");
        target.gameLayout = Utils.findRequiredView(source, R.id.gameLayout, "field 'gameLayout'");
        target.coverView = Utils.findRequiredViewAsType(source, R.id.coverView, "field 'coverView'", ImageView.class);
        target.gameDescView = Utils.findRequiredViewAsType(source, R.id.gameDescView, "field 'gameDescView'", TextView.class);
        target.playButton = Utils.findRequiredView(source, R.id.playButton, "field 'playButton'");
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
        // Each typed lookup throws, naming the field, if the layout lacks the id or the view there
        // has a different type.
        target.descView = Utils.findRequiredViewAsType(source, R.id.descView, "field 'descView'", TextView.class);
        target.gameContentView = Utils.findRequiredView(source, R.id.gameContentView, "field 'gameContentView'");
    }

    @Override
    public void unbind() {
        MessageBoxAdapter.ViewHolder target = this.target;
        // A repeated unbind throws, since the target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timeView = null;
        target.plainLayout = null;
        target.gameLayout = null;
        target.coverView = null;
        target.gameDescView = null;
        target.playButton = null;
        target.titleView = null;
        target.descView = null;
        target.gameContentView = null;
    }

}
