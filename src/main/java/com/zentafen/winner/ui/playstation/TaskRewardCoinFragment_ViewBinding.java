package com.zentafen.winner.ui.playstation;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.R;
import com.zentafen.winner.ui.checkinview.TaskCheckInHeaderView;

/**
 * Assigns the fragment's scroll view, mission list layout and check-in header from views found by
 * id in source. unbind clears the target reference and the view fields.
 */
public class TaskRewardCoinFragment_ViewBinding implements Unbinder {
  private TaskRewardCoinFragment target;

  public TaskRewardCoinFragment_ViewBinding(TaskRewardCoinFragment target, View source) {
    this.target = target;

    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.missions_scroll_view, "field 'mNestedScrollView'", NestedScrollView.class);
    target.missionLayout = Utils.findRequiredViewAsType(source, R.id.layout_mission_list, "field 'missionLayout'", LinearLayout.class);
    target.checkInHeaderView = Utils.findRequiredViewAsType(source, R.id.checkInHeaderView, "field 'checkInHeaderView'", TaskCheckInHeaderView.class);
  }

  @Override
  public void unbind() {
    TaskRewardCoinFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNestedScrollView = null;
    target.missionLayout = null;
    target.checkInHeaderView = null;
  }
}
