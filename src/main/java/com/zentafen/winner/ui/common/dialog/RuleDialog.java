/*
 * A simpler rules dialog with a title, a message or custom view, and a close icon. onCreate
 * inflates layout_rule_dialog and finds the views. The builder calls create() in its constructor
 * so that its setters can use those views before show.
 */
package com.zentafen.winner.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.winner.R;
import com.ads.adapter.ViewEffects;

/**
 * 规则说明弹窗
 *
 */
public class RuleDialog extends Dialog {

  protected TextView titleView;
  protected TextView messageView;
  protected FrameLayout customLayout;
  protected ImageView closeButton;
  public RuleDialog(Context context) {
    super(context, R.style.LuckyDialog);

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.layout_rule_dialog);
    Window dialogWindow = getWindow();
    if (dialogWindow != null) {
      dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
      dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      dialogWindow.setGravity(Gravity.CENTER);
      dialogWindow.setDimAmount(0.7f);
    }

    // Only outside touches are blocked; cancelable stays at the Dialog default of true, so the
    // back key can still close it.
    setCanceledOnTouchOutside(false);

    titleView = findViewById(R.id.title);
    messageView = findViewById(R.id.message);
    customLayout = findViewById(R.id.customLayout);

    closeButton = findViewById(R.id.close);

    ViewEffects.addPressEffect(closeButton);
    closeButton.setOnClickListener(this::onCloseClick);
  }


  private void onCloseClick(View view) {
    dismiss();
  }

  /**
   * The builder's setTitleRes goes through the inherited setTitle(int), which resolves the string
   * and lands here.
   */
  @Override
  public void setTitle(CharSequence title) {
    titleView.setText(title);
  }


  /**
   * Appends without clearing, so a second call shows both views; null shows the message view
   * instead.
   */
  public void setCustomView(View view) {
    if (view != null) {
      customLayout.setVisibility(View.VISIBLE);
      messageView.setVisibility(View.GONE);
      customLayout.addView(view);
    } else {
      customLayout.setVisibility(View.GONE);
      messageView.setVisibility(View.VISIBLE);
    }
  }


  public void setCloseVisible(boolean isVisible) {
    closeButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }



  /**
   * Exposes only the title, the custom view and close visibility; this class has no setter for the
   * message text.
   */
  public static class RuleDialogBuilder {
    private RuleDialog dialog;

    public RuleDialogBuilder(Context context) {
      dialog = new RuleDialog(context);
      dialog.create();
    }

    public RuleDialogBuilder setTitleRes(int title) {
      dialog.setTitle(title);
      return this;
    }



    public RuleDialogBuilder setCustomView(View view) {
      dialog.setCustomView(view);
      return this;
    }


    public RuleDialogBuilder setCloseVisible(boolean isVisible) {
      dialog.setCloseVisible(isVisible);
      return this;
    }


    public void show() {
      dialog.show();
    }
  }

}
