/*
 * Connects LottoResultActivity's annotated view fields to its inflated layout. The constructor
 * looks up each id in the source view, casts it to the field's type and assigns it; unbind nulls
 * the same fields. ButterKnife's findRequired calls throw IllegalStateException when an id is
 * missing or has the wrong view type, so the layout must contain every one of these ids. No click
 * listeners are attached here, so unbind has none to remove.
 */
package com.zentafen.winner.ui.lotto;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.R;
import com.zentafen.winner.widget.TitleBar;

public class LottoResultActivity_ViewBinding implements Unbinder {
  private LottoResultActivity target;

  public LottoResultActivity_ViewBinding(LottoResultActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    // This id comes from the ad library's R class rather than the app's, so the layout must
    // include that library's container.
    target.mAdContainer = Utils.findRequiredViewAsType(source, com.zentafen.winner.adlibrary.R.id.ad_container,
        "field 'mAdContainer'", LinearLayout.class);
    target.mResultBallView = Utils.findRequiredViewAsType(source, R.id.lotto_result_ball_view, "field 'mResultBallView'", LottoBallView.class);
    target.mOwnBallView = Utils.findRequiredViewAsType(source, R.id.lotto_own_ball_view, "field 'mOwnBallView'", LottoBallView.class);
    target.mLottoCountDownTextView = Utils.findRequiredViewAsType(source, R.id.lotto_count_down_time, "field 'mLottoCountDownTextView'", TextView.class);
    target.mWattingLayout = Utils.findRequiredViewAsType(source, R.id.rl_watting, "field 'mWattingLayout'", RelativeLayout.class);
    target.mWinLayout = Utils.findRequiredViewAsType(source, R.id.rl_win, "field 'mWinLayout'", RelativeLayout.class);
    target.mWinTextView = Utils.findRequiredViewAsType(source, R.id.tv_result_cash, "field 'mWinTextView'", TextView.class);
    target.mWattingResultInTextView = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mWattingResultInTextView'", TextView.class);
    target.mWinNumberTextView = Utils.findRequiredViewAsType(source, R.id.win_number_text_view, "field 'mWinNumberTextView'", TextView.class);
    target.mTryAgainLayout = Utils.findRequiredViewAsType(source, R.id.rl_try_again, "field 'mTryAgainLayout'", RelativeLayout.class);
    target.mOkButton = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'mOkButton'", TextView.class);
    // winLayout is bound as a plain View, so any view type with that id is accepted.
    target.winLayout = Utils.findRequiredView(source, R.id.winLayout, "field 'winLayout'");
    target.mRepickBtn = Utils.findRequiredViewAsType(source, R.id.btn_repick, "field 'mRepickBtn'", CardView.class);
  }

  @Override
  public void unbind() {
    LottoResultActivity target = this.target;
    // A second unbind throws. target is nulled before the fields so the binding counts as spent
    // even if a later step fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mAdContainer = null;
    target.mResultBallView = null;
    target.mOwnBallView = null;
    target.mLottoCountDownTextView = null;
    target.mWattingLayout = null;
    target.mWinLayout = null;
    target.mWinTextView = null;
    target.mWattingResultInTextView = null;
    target.mWinNumberTextView = null;
    target.mTryAgainLayout = null;
    target.mOkButton = null;
    target.winLayout = null;
    target.mRepickBtn = null;
  }
}
