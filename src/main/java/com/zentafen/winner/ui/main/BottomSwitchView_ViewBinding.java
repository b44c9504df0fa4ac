/*
 * Sets the BottomSwitchView fields to views found by id inside the given source view, and sets
 * them back to null on unbind. findRequiredView and findRequiredViewAsType throw when an id is
 * missing or has the wrong type, naming the field in the message. A layout that lacks any of these
 * ids therefore fails at bind time.
 */
package com.zentafen.winner.ui.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.R;

public class BottomSwitchView_ViewBinding implements Unbinder {
    private BottomSwitchView target;

    public BottomSwitchView_ViewBinding(BottomSwitchView target, View source) {
        this.target = target;

        target.homeButton = Utils.findRequiredView(source, R.id.home, "field 'homeButton'");
        target.playstationButton = Utils.findRequiredView(source, R.id.playstation, "field 'playstationButton'");
        target.gameButton = Utils.findRequiredView(source, R.id.game, "field 'gameButton'");
        target.winnerButton = Utils.findRequiredView(source, R.id.winner, "field 'winnerButton'");
        target.meButton = Utils.findRequiredView(source, R.id.me, "field 'meButton'");
        // meDotView is looked up as a TextView because showMeDot sets its text; the task dot only
        // needs to be a View.
        target.meDotView = Utils.findRequiredViewAsType(source, R.id.meDotView, "field 'meDotView'", TextView.class);
        target.mTaskDotView = Utils.findRequiredView(source, R.id.taskDotView, "field 'mTaskDotView'");

        target.homeTextView = Utils.findRequiredViewAsType(source, R.id.home_text_view, "field 'homeTextView'", TextView.class);
        target.taskTextView = Utils.findRequiredViewAsType(source, R.id.task_text_view, "field 'taskTextView'", TextView.class);
        target.gameTextView = Utils.findRequiredViewAsType(source, R.id.game_text_view, "field 'gameTextView'", TextView.class);
        target.winnerTextView = Utils.findRequiredViewAsType(source, R.id.winner_text_view, "field 'winnerTextView'", TextView.class);
        target.meTextView = Utils.findRequiredViewAsType(source, R.id.me_text_view, "field 'meTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        BottomSwitchView target = this.target;
        // target is set to null before the fields are cleared, so a second unbind throws here
        // rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, any BottomSwitchView method that touches these fields would throw a
        // NullPointerException.
        target.homeButton = null;
        target.playstationButton = null;
        target.gameButton = null;
        target.winnerButton = null;
        target.meButton = null;
        target.meDotView = null;
        target.mTaskDotView = null;

        target.homeTextView = null;
        target.taskTextView = null;
        target.gameTextView = null;
        target.winnerTextView = null;
        target.meTextView = null;
    }
}
