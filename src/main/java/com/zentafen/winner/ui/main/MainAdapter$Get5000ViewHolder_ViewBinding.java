/*
 * Fills the thirteen view fields of a Get5000ViewHolder from its row, the same ids MainViewHolder
 * binds since both holders inflate one layout, and unbind() nulls them again. Construction fails
 * with an exception if any id is absent or its view is of the wrong class, and unbind() may be
 * called only once per binding object.
 */
package com.zentafen.winner.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.R;
import com.zentafen.winner.widget.StrokeTextView;

public class MainAdapter$Get5000ViewHolder_ViewBinding implements Unbinder {
  private MainAdapter.Get5000ViewHolder target;

  public MainAdapter$Get5000ViewHolder_ViewBinding(MainAdapter.Get5000ViewHolder target,
      View source) {
    this.target = target;

    // rv_whole must be a RelativeLayout; the holder uses it as the tappable area of the card.
    target.rvWhole = Utils.findRequiredViewAsType(source, R.id.rv_whole, "field 'rvWhole'", RelativeLayout.class);
    target.tvMatch = Utils.findRequiredViewAsType(source, R.id.tv_match, "field 'tvMatch'", TextView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.ivScratcherBg = Utils.findRequiredViewAsType(source, R.id.iv_scratcher_bg, "field 'ivScratcherBg'", ImageView.class);
    target.ivMatch = Utils.findRequiredViewAsType(source, R.id.iv_match, "field 'ivMatch'", ImageView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.ivReward = Utils.findRequiredViewAsType(source, R.id.iv_reward, "field 'ivReward'", ImageView.class);
    // tv_number must be an AppCompatTextView, not merely a TextView, for the typed lookup to
    // succeed.
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", AppCompatTextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.llLotto = Utils.findRequiredViewAsType(source, R.id.ll_lotto, "field 'llLotto'", LinearLayout.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    // checkResultView is typed as ImageView here, unlike the plain View lookup of the same id in
    // the config tile binding.
    target.checkResultView = Utils.findRequiredViewAsType(source, R.id.checkResultView, "field 'checkResultView'", ImageView.class);
    // get5000CountDownView must be the app's StrokeTextView, whose gradient colors the holder sets
    // on every bind.
    target.get5000CountDownView = Utils.findRequiredViewAsType(source, R.id.get5000CountDownView, "field 'get5000CountDownView'", StrokeTextView.class);
  }

  @Override
  public void unbind() {
    MainAdapter.Get5000ViewHolder target = this.target;
    // A second unbind() throws IllegalStateException because the target was nulled on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvWhole = null;
    target.tvMatch = null;
    target.ivBg = null;
    target.ivScratcherBg = null;
    target.ivMatch = null;
    target.llBottom = null;
    target.ivReward = null;
    target.tvNumber = null;
    target.tvTime = null;
    target.llLotto = null;
    target.tvResult = null;
    target.checkResultView = null;
    target.get5000CountDownView = null;
  }
}
