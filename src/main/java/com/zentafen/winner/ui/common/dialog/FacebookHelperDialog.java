/*
 * Shows a non-cancellable prompt from layout_face_book_helper with a confirm button and a close
 * button. Confirming dismisses the dialog and then notifies the callback given to setListener.
 * Closing only logs an analytics event and dismisses, so the callback fires on the confirm path
 * alone.
 */
package com.zentafen.winner.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zentafen.winner.R;
import com.ads.adapter.Analytics;
import com.ads.adapter.ViewEffects;

/**
 * Facebook 登录提示弹窗。
 */
public class FacebookHelperDialog extends Dialog {

  private View confirmButton;
  private View closeButton;
  /**
   * Optional and null until setListener is called; with no listener, confirming just dismisses.
   */
  private FacebookHelperCallback listener;

  public FacebookHelperDialog(Context context) {
    super(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.layout_face_book_helper);
    Window dialogWindow = getWindow();
    if (dialogWindow != null) {
      dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
      dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      dialogWindow.setGravity(Gravity.CENTER);
      dialogWindow.setDimAmount(0.7f);
    }

    // Back presses and outside touches are both blocked, so the two buttons are the only way out.
    setCancelable(false);
    setCanceledOnTouchOutside(false);

    confirmButton = findViewById(R.id.button);
    closeButton = findViewById(R.id.close);
   
    ViewEffects.addPressEffect(confirmButton);
    ViewEffects.addPressEffect(closeButton);

    confirmButton.setOnClickListener(this::onConfirmClick);
    closeButton.setOnClickListener(this::onCloseClick);
  }

  /**
   * Dismisses first and then calls onDone, so the callback runs after the dialog has started
   * closing.
   */
  private void onConfirmClick(View view) {
    dismiss();
    if (listener != null) {
      listener.onDone();
    }
  }

  private void onCloseClick(View view) {
    Analytics.trackEvent("ga_bu_me_loginpopup_closebut_clcik");
    dismiss();
  }

  public void setListener(FacebookHelperCallback listener) {
    this.listener = listener;
  }

  public interface FacebookHelperCallback{
    void onDone();
  }
}
