package com.zentafen.winner.ui.scratch;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;

import com.zentafen.winner.R;
import com.zentafen.winner.jackpocket.scratchoff.views.ScratchableLinearLayout;
import com.zentafen.winner.widget.CustomImageView;

public class Guide2Dialog_ViewBinding implements Unbinder {
  private Guide2Dialog target;
  
  public Guide2Dialog_ViewBinding(Guide2Dialog paramGuide2Dialog, View paramView) {
    this.target = paramGuide2Dialog;
    paramGuide2Dialog.scratchableLinearLayout = b.a(paramView, 2131297248, "field 'scratchableLinearLayout'", ScratchableLinearLayout.class);
    paramGuide2Dialog.ivReward1 = b.a(paramView, 2131296846, "field 'ivReward1'", ScaleAnimationImageView.class);
    paramGuide2Dialog.ivReward2 = b.a(paramView, 2131296847, "field 'ivReward2'", ScaleAnimationImageView.class);
    paramGuide2Dialog.ivReward3 = b.a(paramView, 2131296848, "field 'ivReward3'", ScaleAnimationImageView.class);
    paramGuide2Dialog.ivReward4 = b.a(paramView, 2131296849, "field 'ivReward4'", ScaleAnimationImageView.class);
    paramGuide2Dialog.ivReward5 = b.a(paramView, 2131296850, "field 'ivReward5'", ScaleAnimationImageView.class);
    paramGuide2Dialog.ivReward6 = b.a(paramView, 2131296851, "field 'ivReward6'", ScaleAnimationImageView.class);
    paramGuide2Dialog.ivReward7 = b.a(paramView, 2131296852, "field 'ivReward7'", ScaleAnimationImageView.class);
    paramGuide2Dialog.ivReward8 = b.a(paramView, 2131296853, "field 'ivReward8'", ScaleAnimationImageView.class);
    paramGuide2Dialog.tvCoin = b.a(paramView, 2131297597, "field 'tvCoin'", TextView.class);
    paramGuide2Dialog.ivCoin = b.a(paramView, 2131296823, "field 'ivCoin'", CustomImageView.class);
    paramGuide2Dialog.llReward = b.a(paramView, R.id.ll_reward, "field 'llReward'", LinearLayout.class);
    paramGuide2Dialog.mNoCardEmptyView = b.a(paramView, 2131296894, "field 'mNoCardEmptyView'", LinearLayout.class);
    paramGuide2Dialog.mNineLayout = b.a(paramView, 2131297215, "field 'mNineLayout'", RelativeLayout.class);
    paramGuide2Dialog.refreshView = b.a(paramView, 2131297247, "field 'refreshView'", ScratchRefreshView.class);
    // scratchLayer and fingerView are bound as plain View, since the dialog only changes their
    // visibility and translation.
    paramGuide2Dialog.scratchLayer = b.a(paramView, R.id.scratch_layer, "field 'scratchLayer'");
    paramGuide2Dialog.fingerView = b.a(paramView, R.id.fingerView, "field 'fingerView'");
  }
}
