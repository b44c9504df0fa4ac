/*
 * Binds LuckPanActivity's view fields to views in its inflated layout and clears them again, in
 * ButterKnife's Unbinder style. The constructor looks each view up by id, checks its class where a
 * type is given, and assigns it straight into the activity's fields, so those fields cannot be
 * private. unbind() later nulls the same fields so the activity stops holding its views.
 * Construction must come after the layout is inflated, and each binding can be unbound only once.
 */
package com.zentafen.winner.ui.luckpan;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.R;
import com.zentafen.winner.widget.BoxProgressView;
import com.zentafen.winner.widget.CountDownTextView;
import com.zentafen.winner.widget.MergeCoinView;
import com.zentafen.winner.widget.TitleBar;

public class LuckPanActivity_ViewBinding implements Unbinder {
  private LuckPanActivity activity;

  /**
   * Utils.findRequiredView and findRequiredViewAsType throw an IllegalStateException when an id is
   * missing from the layout or the view has the wrong class. The quoted field name is only used in
   * that message. Adding a field means adding a lookup here and a matching null assignment in
   * unbind.
   */
  public LuckPanActivity_ViewBinding(LuckPanActivity activity, View view) {
    this.activity = activity;
    activity.titleBar = Utils.findRequiredViewAsType(view, R.id.title_bar, "field \'titleBar\'", TitleBar.class);
    activity.luckPanLayout = Utils.findRequiredViewAsType(view, R.id.luckpan_layout, "field \'luckPanLayout\'", LuckPanLayout.class);
    activity.mRotatePan = Utils.findRequiredViewAsType(view, R.id.rotatePan, "field \'mRotatePan\'", TurntableView.class);
    activity.mGoButton = Utils.findRequiredViewAsType(view, R.id.go, "field \'mGoButton\'", ImageView.class);
    activity.mCountDownTextView = Utils.findRequiredViewAsType(view, R.id.luck_pan_count_down_text_view, "field \'mCountDownTextView\'", CountDownTextView.class);
    activity.mFreePlayButton = Utils.findRequiredView(view, R.id.free_play_button, "field \'mFreePlayButton\'");
    activity.costCoinButton = Utils.findRequiredView(view, R.id.cost_coin_button, "field \'costCoinButton\'");
    activity.mCountDownLayout = Utils.findRequiredViewAsType(view, R.id.count_down_layout, "field \'mCountDownLayout\'", LinearLayout.class);
    activity.mCoinView = Utils.findRequiredViewAsType(view, R.id.combine_coin_view, "field \'mCoinView\'", MergeCoinView.class);
    activity.costCoinView = Utils.findRequiredViewAsType(view, R.id.cost_coin_text, "field \'costCoinView\'", TextView.class);
    activity.layoutCostView = Utils.findRequiredView(view, R.id.cost_coins_line_layout, "field \'layoutCostView\'");
    activity.watchAdPlayIconView = Utils.findRequiredView(view, R.id.watch_ad_icon, "field \'watchAdPlayIconView\'");
    activity.maskView = Utils.findRequiredView(view, R.id.v_mask, "field \'maskView\'");
    activity.everydayProgressView = Utils.findRequiredViewAsType(view, R.id.everydayProgressView, "field \'everydayProgressView\'", TextView.class);
    // This id comes from the ad library's R class, not the app's, so the ad container must appear
    // in the inflated view tree under that library id.
    activity.mAdContainer = Utils.findRequiredViewAsType(view, com.zentafen.winner.adlibrary.R.id.ad_container, "field \'mAdContainer\'", FrameLayout.class);
    activity.boxGifView = Utils.findRequiredViewAsType(view, R.id.box_gif, "field \'boxGifView\'", ImageView.class);
    activity.boxProgressView = Utils.findRequiredViewAsType(view, R.id.progress_box, "field \'boxProgressView\'", BoxProgressView.class);
    activity.boxPopup = Utils.findRequiredViewAsType(view, R.id.box_popup, "field \'boxPopup\'", RelativeLayout.class);
    activity.boxClose = Utils.findRequiredViewAsType(view, R.id.box_close, "field \'boxClose\'", ImageView.class);
    activity.boxFreeGet = Utils.findRequiredViewAsType(view, R.id.box_free_get, "field \'boxFreeGet\'", TextView.class);
    activity.boxText = Utils.findRequiredViewAsType(view, R.id.box_text, "field \'boxText\'", TextView.class);
  }

  @Override
  public void unbind() {
    // The activity reference is copied and cleared first. A second call finds it null and throws,
    // so unbinding twice is an error rather than a silent no-op.
    LuckPanActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Every field set in the constructor is nulled here, which lets the views be collected even if
    // the activity object outlives them.
    activity.titleBar = null;
    activity.luckPanLayout = null;
    activity.mRotatePan = null;
    activity.mGoButton = null;
    activity.mCountDownTextView = null;
    activity.mFreePlayButton = null;
    activity.costCoinButton = null;
    activity.mCountDownLayout = null;
    activity.mCoinView = null;
    activity.costCoinView = null;
    activity.layoutCostView = null;
    activity.watchAdPlayIconView = null;
    activity.maskView = null;
    activity.everydayProgressView = null;
    activity.mAdContainer = null;
    activity.boxGifView = null;
    activity.boxProgressView = null;
    activity.boxPopup = null;
    activity.boxClose = null;
    activity.boxFreeGet = null;
    activity.boxText = null;
  }
}
