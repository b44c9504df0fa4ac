/*
 * Binds a LottoListAdapter.AdViewHolder to its item view by looking up the required ad_container
 * FrameLayout and storing it in adsView. Unbind clears both the holder reference and that field.
 */
package com.zentafen.winner.ui.lotto;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.adlibrary.R;

public class LottoListAdapter$AdViewHolder_ViewBinding implements Unbinder {
  private LottoListAdapter.AdViewHolder target;

  /**
   * 属性绑定。
   */
  public LottoListAdapter$AdViewHolder_ViewBinding(LottoListAdapter.AdViewHolder target,
      View source) {
    this.target = target;

    target.adsView = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adsView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    LottoListAdapter.AdViewHolder target = this.target;
    if (target == null) {
      return;
    }
    // The target is cleared before the field, so a second unbind call finds null and returns
    // early.
    this.target = null;
    target.adsView = null;
  }
}
