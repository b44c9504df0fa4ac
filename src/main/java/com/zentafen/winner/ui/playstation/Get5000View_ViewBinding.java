/*
 * Fills thirteen view fields of a Get5000View from the given source view, one
 * findRequiredViewAsType call per id. Each call looks the view up by id and casts it to the listed
 * class. When the view is missing or has another type, the call fails with an error that names the
 * field in the quoted string. Get5000View binds after inflating layout_main_adapter into itself,
 * so every id here has to exist in that layout. unbind only drops the stored target; the view
 * fields it assigned stay set.
 */
package com.zentafen.winner.ui.playstation;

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

public class Get5000View_ViewBinding implements Unbinder {
  private Get5000View target;

  public Get5000View_ViewBinding(Get5000View target, View source) {
    this.target = target;

    target.rvWhole = Utils.findRequiredViewAsType(source, R.id.rv_whole, "field 'rvWhole'", RelativeLayout.class);
    target.tvMatch = Utils.findRequiredViewAsType(source, R.id.tv_match, "field 'tvMatch'", TextView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.ivScratcherBg = Utils.findRequiredViewAsType(source, R.id.iv_scratcher_bg, "field 'ivScratcherBg'", ImageView.class);
    target.ivMatch = Utils.findRequiredViewAsType(source, R.id.iv_match, "field 'ivMatch'", ImageView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.ivReward = Utils.findRequiredViewAsType(source, R.id.iv_reward, "field 'ivReward'", ImageView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", AppCompatTextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.llLotto = Utils.findRequiredViewAsType(source, R.id.ll_lotto, "field 'llLotto'", LinearLayout.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.checkResultView = Utils.findRequiredViewAsType(source, R.id.checkResultView, "field 'checkResultView'", ImageView.class);
    target.countDownView = Utils.findRequiredViewAsType(source, R.id.get5000CountDownView, "field 'countDownView'", StrokeTextView.class);
  }

  @Override
  public void unbind() {
    this.target = null;
  }
}
