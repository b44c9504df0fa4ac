/*
 * Assigns the activity's recycleview and emptyLayout from views found by id in source, each
 * required to exist and match its class; unbind only drops the stored target and leaves both
 * fields assigned.
 */
package com.zentafen.winner.ui.playstation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.R;
import com.zentafen.winner.widget.EmptyLayout;

public class FyberOfferWallActivity_ViewBinding implements Unbinder {
  private FyberOfferWallActivity target;

  public FyberOfferWallActivity_ViewBinding(FyberOfferWallActivity target, View source) {
    this.target = target;

    target.recycleview = Utils.findRequiredViewAsType(source, R.id.taskRecyclerView, "field 'recycleview'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
  }

  @Override
  public void unbind() {
    this.target = null;
  }
}
