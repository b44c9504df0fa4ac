/*
 * Binds the five-number lotto screen's views into the activity's fields and routes taps on the
 * five number labels to the activity's single onClick. The constructor looks up each required view
 * by id in the given root and casts it to the field's type. The five clickable views are also kept
 * here, so that unbind can detach their listeners after it has cleared the activity's fields. The
 * binding works once: unbind nulls the target first, and a second call throws
 * IllegalStateException.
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

public class LottoFiveNumberActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, which uses null here to detect a repeated call.
   */
  private LottoFiveNumberActivity target;

  /**
   * Kept only so unbind can remove the click listener later, since the activity's field is nulled
   * first.
   */
  private View num1View;

  private View num2View;

  private View num3View;

  private View num4View;

  private View num5View;

  public LottoFiveNumberActivity_ViewBinding(LottoFiveNumberActivity target, View source) {
    this.target = target;

    View view;
    target.rvLotto = Utils.findRequiredViewAsType(source, R.id.rv_lotto, "field 'rvLotto'", RecyclerView.class);
    // A missing id makes the lookup throw, and the quoted text names the field and method in that
    // error; the same view is then cast and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_num1, "field 'tvNum1' and method 'onClick'");
    target.tvNum1 = Utils.castView(view, R.id.tv_num1, "field 'tvNum1'", TextView.class);
    num1View = view;
    // Butter Knife's debouncing listeners share one enabled flag, so taps that land before the
    // main thread re-enables clicks are dropped, even across different number labels.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_num2, "field 'tvNum2' and method 'onClick'");
    target.tvNum2 = Utils.castView(view, R.id.tv_num2, "field 'tvNum2'", TextView.class);
    num2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_num3, "field 'tvNum3' and method 'onClick'");
    target.tvNum3 = Utils.castView(view, R.id.tv_num3, "field 'tvNum3'", TextView.class);
    num3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_num4, "field 'tvNum4' and method 'onClick'");
    target.tvNum4 = Utils.castView(view, R.id.tv_num4, "field 'tvNum4'", TextView.class);
    num4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_num5, "field 'tvNum5' and method 'onClick'");
    target.tvNum5 = Utils.castView(view, R.id.tv_num5, "field 'tvNum5'", TextView.class);
    num5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This id comes from the ad library's R class rather than the app's.
    target.mAdContainer = Utils.findRequiredViewAsType(source, com.zentafen.winner.adlibrary.R.id.ad_container,
        "field 'mAdContainer'", LinearLayout.class);
    // Bound as a plain View with no cast, because only View methods are needed from it.
    target.quickPickButton = Utils.findRequiredView(source, R.id.quickPickButton, "field 'quickPickButton'");
    target.buttonTextView = Utils.findRequiredViewAsType(source, R.id.buttonTextView, "field 'buttonTextView'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    LottoFiveNumberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvLotto = null;
    target.tvNum1 = null;
    target.tvNum2 = null;
    target.tvNum3 = null;
    target.tvNum4 = null;
    target.tvNum5 = null;
    target.mAdContainer = null;
    target.quickPickButton = null;
    target.buttonTextView = null;
    target.titleBar = null;

    // Clearing each listener drops the anonymous class, which holds a reference to the activity.
    num1View.setOnClickListener(null);
    num1View = null;
    num2View.setOnClickListener(null);
    num2View = null;
    num3View.setOnClickListener(null);
    num3View = null;
    num4View.setOnClickListener(null);
    num4View = null;
    num5View.setOnClickListener(null);
    num5View = null;
  }
}
