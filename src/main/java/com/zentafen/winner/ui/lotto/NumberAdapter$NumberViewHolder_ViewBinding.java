/*
 * Binds one number cell's view holder. The constructor finds the required tv_num TextView in the
 * item view and stores it; unbind clears it and throws if called twice.
 */
package com.zentafen.winner.ui.lotto;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.R;

public class NumberAdapter$NumberViewHolder_ViewBinding implements Unbinder {
  private NumberAdapter.NumberViewHolder target;

  public NumberAdapter$NumberViewHolder_ViewBinding(NumberAdapter.NumberViewHolder target,
      View source) {
    this.target = target;

    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
  }

  @Override
  public void unbind() {
    NumberAdapter.NumberViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNum = null;
  }
}
