/*
 * Binds the scratch screen's view fields to views found by id under a root view, and clears those
 * fields again. The constructor looks up each required id, checks it against the field's declared
 * type and writes the result straight into the activity's field. unbind nulls the same fields and
 * drops the held activity reference. unbind works once per binding; a second call throws.
 */
package com.zentafen.winner.ui.scratch;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.R;
import com.zentafen.winner.widget.CustomImageView;
import com.zentafen.winner.widget.MergeCoinView;
import com.zentafen.winner.widget.ScratchProgressView;
import com.zentafen.winner.widget.StrokeTextView;
import com.zentafen.winner.widget.TitleBar;

public class ScratchActivity_ViewBinding implements Unbinder {
  /**
   * Each lookup passes a description naming the field, so a missing id or wrong view type fails at
   * bind time with an error that names the field, instead of leaving a null.
   */
  public ScratchActivity_ViewBinding(ScratchActivity target, View source) {
    // The activity is kept so that unbind knows which fields to clear; it also marks the binding
    // as live.
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.mBannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'mBannerContainer'", RelativeLayout.class);
    target.mCoinView = Utils.findRequiredViewAsType(source, R.id.combine_coin_view, "field 'mCoinView'", MergeCoinView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.ivReward = Utils.findRequiredViewAsType(source, R.id.iv_reward, "field 'ivReward'", CustomImageView.class);
    target.ivMatch = Utils.findRequiredViewAsType(source, R.id.iv_match, "field 'ivMatch'", CustomImageView.class);
    target.tvMatch = Utils.findRequiredViewAsType(source, R.id.tv_match, "field 'tvMatch'", TextView.class);
    target.mWinTextView = Utils.findRequiredViewAsType(source, R.id.win_text_view, "field 'mWinTextView'", StrokeTextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    // The lookup is typed as TextView, so the layout view with this id must be a TextView or a
    // subclass of it.
    target.everydayProgressView = Utils.findRequiredViewAsType(source, R.id.everydayProgressView, "field 'everydayProgressView'", TextView.class);
    target.boxGifView = Utils.findRequiredViewAsType(source, R.id.box_gif, "field 'boxGifView'", ImageView.class);
    target.scratchProgressView = Utils.findRequiredViewAsType(source, R.id.progress_box, "field 'scratchProgressView'", ScratchProgressView.class);
    target.boxPopup = Utils.findRequiredViewAsType(source, R.id.box_popup, "field 'boxPopup'", RelativeLayout.class);
    target.boxClose = Utils.findRequiredViewAsType(source, R.id.box_close, "field 'boxClose'", ImageView.class);
    target.boxFreeGet = Utils.findRequiredViewAsType(source, R.id.box_free_get, "field 'boxFreeGet'", TextView.class);
    target.boxText = Utils.findRequiredViewAsType(source, R.id.box_text, "field 'boxText'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled before the views are cleared, so a repeated unbind
    // sees null and throws.
    ScratchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views once the screen is torn
    // down.
    target.titleBar = null;
    target.mBannerContainer = null;
    target.mCoinView = null;
    target.mRecyclerView = null;
    target.ivReward = null;
    target.ivMatch = null;
    target.tvMatch = null;
    target.mWinTextView = null;
    target.tvNumber = null;
    target.everydayProgressView = null;
    target.boxGifView = null;
    target.scratchProgressView = null;
    target.boxPopup = null;
    target.boxClose = null;
    target.boxFreeGet = null;
    target.boxText = null;
  }

  /**
   * Null after unbind; this is the marker for a binding that has already been cleared.
   */
  private ScratchActivity target;
}
