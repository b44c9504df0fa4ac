/*
 * Connects LottoOneNumberActivity's view fields to its inflated layout and routes taps on the
 * tv_num3 view to the activity's onClick. The constructor fills the fields in place. unbind clears
 * them and detaches that single click listener.
 */
package com.zentafen.winner.ui.lotto;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.winner.R;
import com.zentafen.winner.widget.TitleBar;

public class LottoOneNumberActivity_ViewBinding implements Unbinder {
  private LottoOneNumberActivity target;

  private View num3View;

  public LottoOneNumberActivity_ViewBinding(final LottoOneNumberActivity target, View source) {
    this.target = target;

    target.rvLotto = Utils.findRequiredViewAsType(source, R.id.rv_lotto, "field 'rvLotto'", RecyclerView.class);
    // tv_num3 is both a field and a click source, so the raw view is kept in num3View and its
    // listener can be detached in unbind. ButterKnife's debouncing listener filters rapid repeat
    // taps into one onClick call.
    View view = Utils.findRequiredView(source, R.id.tv_num3, "field 'tvNum3' and method 'onClick'");
    target.tvNum3 = Utils.castView(view, R.id.tv_num3, "field 'tvNum3'", TextView.class);
    num3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAdContainer = Utils.findRequiredViewAsType(source, com.zentafen.winner.adlibrary.R.id.ad_container,
        "field 'mAdContainer'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.mFiveBallView = Utils.findRequiredViewAsType(source, R.id.lotto_five_ball, "field 'mFiveBallView'", LottoBallView.class);
    target.quickPickButton = Utils.findRequiredView(source, R.id.quickPickButton, "field 'quickPickButton'");
    target.buttonTextView = Utils.findRequiredViewAsType(source, R.id.buttonTextView, "field 'buttonTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    LottoOneNumberActivity target = this.target;
    // A second unbind throws. target is nulled before the fields so the binding counts as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvLotto = null;
    target.tvNum3 = null;
    target.mAdContainer = null;
    target.titleBar = null;
    target.mFiveBallView = null;
    target.quickPickButton = null;
    target.buttonTextView = null;

    // Removing the listener drops the anonymous class that captures the activity.
    num3View.setOnClickListener(null);
    num3View = null;
  }
}
