/*
 * Fills the recent-winner holder's avatar field by looking up the required image view by id in the
 * item view, and nulls it again on unbind.
 */
package com.zentafen.winner.ui.common.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.R;

public class MeRecentWinnerAdapter$ViewHolder_ViewBinding implements Unbinder {

    private MeRecentWinnerAdapter.ViewHolder target;

    public MeRecentWinnerAdapter$ViewHolder_ViewBinding(MeRecentWinnerAdapter.ViewHolder target, View source) {
        this.target = target;

        target.avatarView = Utils.findRequiredViewAsType(source, R.id.recent_winner_image, "field 'avatarView'", ImageView.class);
    }

    @Override
    public void unbind() {
        MeRecentWinnerAdapter.ViewHolder target = this.target;
        // Unbinding twice throws, because the first call nulled the stored target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatarView = null;
    }

}
