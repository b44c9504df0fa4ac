/*
 * Looks up the twelve views a ConfigViewHolder draws with, from the tile view passed as source,
 * and stores them in the holder's fields; unbind() sets all twelve back to null. Any id missing
 * from the tile layout makes construction throw, so every id listed here must stay in that layout,
 * including for the two tiles a StackViewHolder inflates into its frames.
 */
package com.zentafen.winner.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.R;
import com.zentafen.winner.widget.CircleProgressView;

public class MainAdapter$ConfigViewHolder_ViewBinding implements Unbinder {
  private MainAdapter.ConfigViewHolder target;

  public MainAdapter$ConfigViewHolder_ViewBinding(MainAdapter.ConfigViewHolder target,
      View source) {
    this.target = target;

    // Typed lookups also throw when the view found is not of the requested class, so titleView
    // must be a TextView and coverView an ImageView.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.subTitleView = Utils.findRequiredViewAsType(source, R.id.subTitleView, "field 'subTitleView'", TextView.class);
    target.coverView = Utils.findRequiredViewAsType(source, R.id.coverView, "field 'coverView'", ImageView.class);
    target.tagView = Utils.findRequiredViewAsType(source, R.id.tagView, "field 'tagView'", TextView.class);
    // lottoLayout, lottoTimeView, checkResultView, bigMaskView and titleLayout use the untyped
    // lookup, so only their presence is checked, not their widget class.
    target.lottoLayout = Utils.findRequiredView(source, R.id.lottoLayout, "field 'lottoLayout'");
    target.lottoTimeView = Utils.findRequiredView(source, R.id.lottoTimeView, "field 'lottoTimeView'");
    target.timeView = Utils.findRequiredViewAsType(source, R.id.timeView, "field 'timeView'", TextView.class);
    target.checkResultView = Utils.findRequiredView(source, R.id.checkResultView, "field 'checkResultView'");
    target.bigMaskView = Utils.findRequiredView(source, R.id.bigMaskView, "field 'bigMaskView'");
    target.maskTitleView = Utils.findRequiredViewAsType(source, R.id.maskTitleView, "field 'maskTitleView'", TextView.class);
    target.circleProgressView = Utils.findRequiredViewAsType(source, R.id.circleProgressView, "field 'circleProgressView'", CircleProgressView.class);
    target.titleLayout = Utils.findRequiredView(source, R.id.titleLayout, "field 'titleLayout'");
  }

  @Override
  public void unbind() {
    MainAdapter.ConfigViewHolder target = this.target;
    // The stored target is nulled before any field is cleared, so a repeated unbind() throws
    // before touching the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.subTitleView = null;
    target.coverView = null;
    target.tagView = null;
    target.lottoLayout = null;
    target.lottoTimeView = null;
    target.timeView = null;
    target.checkResultView = null;
    target.bigMaskView = null;
    target.maskTitleView = null;
    target.circleProgressView = null;
    target.titleLayout = null;
  }
}
