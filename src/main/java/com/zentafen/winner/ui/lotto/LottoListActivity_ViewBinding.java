/*
 * Binds the lotto list screen's RecyclerView, title bar and daily progress label into the
 * activity's fields, and unbind clears them again. Each lookup throws if its id is missing from
 * the layout. No listeners are attached, so unbind only nulls fields; a second call throws
 * IllegalStateException because the target is cleared first.
 */
package com.zentafen.winner.ui.lotto;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.R;
import com.zentafen.winner.widget.TitleBar;

public class LottoListActivity_ViewBinding implements Unbinder {
  private LottoListActivity target;

  public LottoListActivity_ViewBinding(LottoListActivity target, View source) {
    this.target = target;

    target.mLottoRecyclerView = Utils.findRequiredViewAsType(source, R.id.lotto_list, "field 'mLottoRecyclerView'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.everydayProgressView = Utils.findRequiredViewAsType(source, R.id.everydayProgressView, "field 'everydayProgressView'", TextView.class);
  }

  @Override
  public void unbind() {
    LottoListActivity target = this.target;
    // The stored target is nulled before the fields are cleared, so a repeated call fails here
    // instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLottoRecyclerView = null;
    target.titleBar = null;
    target.everydayProgressView = null;
  }
}
