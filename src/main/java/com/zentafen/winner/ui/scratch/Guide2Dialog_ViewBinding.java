/*
 * ButterKnife binding for Guide2Dialog. The constructor finds each annotated view by id under the
 * given root, checks its type and assigns it to the dialog's field. unbind sets those same fields
 * to null and works only once.
 */
package com.zentafen.winner.ui.scratch;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.R;
import com.zentafen.winner.jackpocket.scratchoff.views.ScratchableLinearLayout;
import com.zentafen.winner.widget.CustomImageView;

public class Guide2Dialog_ViewBinding implements Unbinder {
  private Guide2Dialog target;
  
  public Guide2Dialog_ViewBinding(Guide2Dialog paramGuide2Dialog, View paramView) {
    this.target = paramGuide2Dialog;
    paramGuide2Dialog.scratchableLinearLayout = Utils.findRequiredViewAsType(paramView, 2131297248, "field 'scratchableLinearLayout'", ScratchableLinearLayout.class);
    paramGuide2Dialog.ivReward1 = Utils.findRequiredViewAsType(paramView, 2131296846, "field 'ivReward1'", ScaleAnimationImageView.class);
    paramGuide2Dialog.ivReward2 = Utils.findRequiredViewAsType(paramView, 2131296847, "field 'ivReward2'", ScaleAnimationImageView.class);
    paramGuide2Dialog.ivReward3 = Utils.findRequiredViewAsType(paramView, 2131296848, "field 'ivReward3'", ScaleAnimationImageView.class);
    paramGuide2Dialog.ivReward4 = Utils.findRequiredViewAsType(paramView, 2131296849, "field 'ivReward4'", ScaleAnimationImageView.class);
    paramGuide2Dialog.ivReward5 = Utils.findRequiredViewAsType(paramView, 2131296850, "field 'ivReward5'", ScaleAnimationImageView.class);
    paramGuide2Dialog.ivReward6 = Utils.findRequiredViewAsType(paramView, 2131296851, "field 'ivReward6'", ScaleAnimationImageView.class);
    paramGuide2Dialog.ivReward7 = Utils.findRequiredViewAsType(paramView, 2131296852, "field 'ivReward7'", ScaleAnimationImageView.class);
    paramGuide2Dialog.ivReward8 = Utils.findRequiredViewAsType(paramView, 2131296853, "field 'ivReward8'", ScaleAnimationImageView.class);
    paramGuide2Dialog.tvCoin = Utils.findRequiredViewAsType(paramView, 2131297597, "field 'tvCoin'", TextView.class);
    paramGuide2Dialog.ivCoin = Utils.findRequiredViewAsType(paramView, 2131296823, "field 'ivCoin'", CustomImageView.class);
    paramGuide2Dialog.llReward = Utils.findRequiredViewAsType(paramView, R.id.ll_reward, "field 'llReward'", LinearLayout.class);
    paramGuide2Dialog.mNoCardEmptyView = Utils.findRequiredViewAsType(paramView, 2131296894, "field 'mNoCardEmptyView'", LinearLayout.class);
    paramGuide2Dialog.mNineLayout = Utils.findRequiredViewAsType(paramView, 2131297215, "field 'mNineLayout'", RelativeLayout.class);
    paramGuide2Dialog.refreshView = Utils.findRequiredViewAsType(paramView, 2131297247, "field 'refreshView'", ScratchRefreshView.class);
    // These two fields are plain Views, so no type check applies.
    paramGuide2Dialog.scratchLayer = Utils.findRequiredView(paramView, R.id.scratch_layer, "field 'scratchLayer'");
    paramGuide2Dialog.fingerView = Utils.findRequiredView(paramView, R.id.fingerView, "field 'fingerView'");
  }

  /**
   * Clearing target first makes a second call throw IllegalStateException. The fields cleared
   * match the ones the constructor assigns, so no bound view stays referenced through the dialog.
   */
  @Override
  public void unbind() {
    Guide2Dialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scratchableLinearLayout = null;
    target.ivReward1 = null;
    target.ivReward2 = null;
    target.ivReward3 = null;
    target.ivReward4 = null;
    target.ivReward5 = null;
    target.ivReward6 = null;
    target.ivReward7 = null;
    target.ivReward8 = null;
    target.tvCoin = null;
    target.ivCoin = null;
    target.llReward = null;
    target.mNoCardEmptyView = null;
    target.mNineLayout = null;
    target.refreshView = null;
    target.scratchLayer = null;
    target.fingerView = null;
  }
}
