/*
 * Binds the five recent-winner row fields (title, avatar, name, time and check-days view) by
 * looking each one up by id in the item view with a type check. unbind clears all five so the
 * holder stops referencing the views.
 */
package com.zentafen.winner.ui.common.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.R;

public class RecentWinnerAdapter$ViewHolder_ViewBinding implements Unbinder {

    private RecentWinnerAdapter.ViewHolder target;

    public RecentWinnerAdapter$ViewHolder_ViewBinding(RecentWinnerAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the layout lacks the id or the view
        // there has a different type.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", ImageView.class);
        target.userNameView = Utils.findRequiredViewAsType(source, R.id.user_name_view, "field 'userNameView'", TextView.class);
        target.userTimeView = Utils.findRequiredViewAsType(source, R.id.user_time_view, "field 'userTimeView'", TextView.class);
        target.checkDaysView = Utils.findRequiredViewAsType(source, R.id.check_days_view, "field 'checkDaysView'", TextView.class);
    }

    @Override
    public void unbind() {
        RecentWinnerAdapter.ViewHolder target = this.target;
        // Calling unbind a second time throws because the target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.avatarView = null;
        target.userNameView = null;
        target.userTimeView = null;
        target.checkDaysView = null;
    }

}
