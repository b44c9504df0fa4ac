/*
 * Generated binder that looks up each view by id in the source view, casts it to the field's type
 * and stores it on the activity. It also hooks the submit view's clicks to the activity's onClick.
 * unbind clears all of this and works only once per binder.
 */
package com.zentafen.winner.ui.common;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.winner.R;
import com.zentafen.winner.widget.FilterFaceEditText;
import com.zentafen.winner.widget.TitleBar;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View viewIvSubmit;

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.etFeebback = Utils.findRequiredViewAsType(source, R.id.et_feebback, "field 'etFeebback'", FilterFaceEditText.class);
    target.etMail = Utils.findRequiredViewAsType(source, R.id.et_mail, "field 'etMail'", FilterFaceEditText.class);
    // The submit view is kept in viewIvSubmit so unbind can later detach the debouncing click
    // listener that forwards taps to onClick.
    view = Utils.findRequiredView(source, R.id.iv_submit, "field 'ivSubmit' and method 'onClick'");
    target.ivSubmit = Utils.castView(view, R.id.iv_submit, "field 'ivSubmit'", TextView.class);
    viewIvSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind finds target already null and throws, so bindings cannot be cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.etFeebback = null;
    target.etMail = null;
    target.ivSubmit = null;

    viewIvSubmit.setOnClickListener(null);
    viewIvSubmit = null;
  }
}
