/*
 * A reusable dialog frame with a title, a message or custom content view, an optional extra view,
 * a checkbox row, a confirm button, a close icon and an official-text link. onCreate inflates the
 * layout and finds every view, so each setter needs onCreate to have run first; the builder calls
 * create() in its constructor for this reason. The three listener fields are set through setters
 * and read only by the click handlers. Subclasses use the protected views directly after calling
 * super.onCreate.
 */
package com.zentafen.winner.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zentafen.winner.R;
import com.ads.adapter.ViewEffects;

/**
 * 通用基础弹窗：标题、消息或自定义内容、按钮与关闭按钮。
 *
 */
public class LuckyBaseDialog extends Dialog {
  protected CardView parentContainer;
  protected TextView titleView;
  protected TextView messageView;
  /**
   * Holds content added by setCustomView; subclasses also pass it as the parent when inflating
   * their content.
   */
  protected FrameLayout customLayout;

  protected TextView confirmButton;
  protected ImageView closeButton;
  /**
   * Hidden in onCreate and shown only once setExtraView puts a view into it.
   */
  private FrameLayout extraContainer;

  private View checkboxContainer;
  private View checkbox;
  private RelativeLayout flagTop;

  private TextView officialText;

  public LuckyBaseDialog(Context context) {
    super(context, R.style.LuckyDialog);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.layout_lucky_base_dialog);
    Window dialogWindow = getWindow();
    if (dialogWindow != null) {
      dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
      dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      dialogWindow.setGravity(Gravity.CENTER);
      dialogWindow.setDimAmount(0.7f);
    }

    // Back presses and outside touches are disabled, so the dialog closes only through its click
    // handlers or an explicit dismiss.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    parentContainer = findViewById(R.id.parent_container);
    titleView = findViewById(R.id.title);
    messageView = findViewById(R.id.message);
    customLayout = findViewById(R.id.customLayout);
    checkboxContainer = findViewById(R.id.check_box);
    checkbox = findViewById(R.id.checkbox);
    confirmButton = findViewById(R.id.button);
    closeButton = findViewById(R.id.close);
    extraContainer = findViewById(R.id.extraContainer);
    flagTop = findViewById(R.id.flag_top);
    extraContainer.setVisibility(View.GONE);

    officialText = findViewById(R.id.official_text_view);

    checkboxContainer.setOnClickListener(this::onCheckboxClick);
    ViewEffects.addPressEffect(confirmButton);
    confirmButton.setOnClickListener(this::onConfirmClick);
    ViewEffects.addPressEffect(closeButton);
    closeButton.setOnClickListener(this::onCloseClick);
    ViewEffects.addPressEffect(officialText);
    officialText.setOnClickListener(this::onOfficialTextClick);
  }

  /**
   * Dismisses and then calls the custom CancelListener; this is separate from DialogInterface
   * cancel listeners, which dismiss does not trigger.
   */
  private void onOfficialTextClick(View view) {
    dismiss();
    if (cancelListener != null) {
      cancelListener.onCancel();
    }
  }

  /**
   * Toggles the selected flag and reports the new value; for example, an unselected box becomes
   * selected and the listener receives true.
   */
  private void onCheckboxClick(View view) {
    checkbox.setSelected(!checkbox.isSelected());
    if (checkedListener != null) {
      checkedListener.onCheckedChanged(checkbox.isSelected());
    }
  }

  /**
   * The submit listener runs before dismiss, so it sees the dialog still showing and can use its
   * context; with no listener, the button only dismisses.
   */
  private void onConfirmClick(View view) {
    if (submitListener != null) {
      submitListener.onSubmit(this);
    }
    dismiss();
  }

  private void onCloseClick(View view) {
    dismiss();
  }

  /**
   * The inherited setTitle(int) overload resolves the string and reaches this override, which
   * writes to the layout's title view because FEATURE_NO_TITLE removes the window title.
   */
  @Override
  public void setTitle(CharSequence title) {
    titleView.setText(title);
  }

  public void setTitleBackground(int resId) {
    titleView.setBackgroundResource(resId);
  }

  public void setMessageRes(int resId) {
    messageView.setText(getContext().getText(resId));
  }

  public void setMessage(CharSequence message) {
    messageView.setText(message);
  }

  /**
   * A non-null view replaces the message area and is appended without removing earlier views, so
   * repeated calls stack them. Passing null shows the message again but leaves added views inside
   * the hidden container.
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

  public void setButtonTextRes(int resId) {
    confirmButton.setText(resId);
  }

  public void setButtonText(CharSequence text) {
    confirmButton.setText(text);
  }

  public void setButtonVisible(boolean isVisible) {
    confirmButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  public void setOfficialTextVisible(boolean isVisible) {
    officialText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  public void setCloseVisible(boolean isVisible) {
    closeButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  public void setCheckboxVisible(boolean isVisible) {
    checkboxContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  /**
   * Unlike setCustomView, this clears the container first, so only the latest extra view is shown.
   */
  public void setExtraView(View view) {
    extraContainer.removeAllViews();
    extraContainer.addView(view);
    extraContainer.setVisibility(View.VISIBLE);
  }

  /**
   * Requires the card's parent in the layout to be a LinearLayout, or the cast throws
   * ClassCastException; the margins are in pixels.
   */
  public void setMargins(int leftMargin, int rightMargin){
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parentContainer.getLayoutParams();
    layoutParams.leftMargin = leftMargin;
    layoutParams.rightMargin = rightMargin;
    parentContainer.setLayoutParams(layoutParams);
  }

  /**
   * Takes a View visibility constant such as View.GONE rather than a boolean.
   */
  public void setTopFlagVisibility(int visibility){
    flagTop.setVisibility(visibility);
  }


  public interface SubmitListener {
    void onSubmit(DialogInterface dialog);
  }

  public interface CheckedChangeListener {
    void onCheckedChanged(boolean isChecked);
  }

  private SubmitListener submitListener;
  private CheckedChangeListener checkedListener;
  private CancelListener cancelListener;

  public interface CancelListener {
    void onCancel();
  }

  public void setSubmitListener(SubmitListener submitListener) {
    this.submitListener = submitListener;
  }

  public void setCheckedListener(CheckedChangeListener checkedListener) {
    this.checkedListener = checkedListener;
  }

  public void setCancelListener(CancelListener cancelListener) {
    this.cancelListener = cancelListener;
  }


  /**
   * 直接链式编程方式建立
   */
  public static class LuckyBaseDialogBuilder {
    private LuckyBaseDialog dialog;

    /**
     * Calling create here runs onCreate at once, so every later builder call finds the views in
     * place before show.
     */
    public LuckyBaseDialogBuilder(Context context) {
      dialog = new LuckyBaseDialog(context);
      dialog.create();
    }

    public LuckyBaseDialogBuilder setTitleRes(int title) {
      dialog.setTitle(title);
      return this;
    }

    public LuckyBaseDialogBuilder setTitle(CharSequence title) {
      dialog.setTitle(title);
      return this;
    }

    public LuckyBaseDialogBuilder setTitleBackground(int resId) {
      dialog.setTitleBackground(resId);
      return this;
    }

    public LuckyBaseDialogBuilder setMessageRes(int message) {
      dialog.setMessageRes(message);
      return this;
    }


    public LuckyBaseDialogBuilder setMessageText(CharSequence message) {
      dialog.setMessage(message);
      return this;
    }

    public LuckyBaseDialogBuilder setCustomView(View view) {
      dialog.setCustomView(view);
      return this;
    }

    public LuckyBaseDialogBuilder setButtonTextRes(int text) {
      dialog.setButtonTextRes(text);
      return this;
    }

    public LuckyBaseDialogBuilder setButtonText(CharSequence text) {
      dialog.setButtonText(text);
      return this;
    }

    public LuckyBaseDialogBuilder setOfficialTextVisible(boolean isVisible) {
      dialog.setOfficialTextVisible(isVisible);
      return this;
    }

    public LuckyBaseDialogBuilder setCloseVisible(boolean isVisible) {
      dialog.setCloseVisible(isVisible);
      return this;
    }

    public LuckyBaseDialogBuilder setButtonVisible(boolean isVisible) {
      dialog.setButtonVisible(isVisible);
      return this;
    }

    public LuckyBaseDialogBuilder setOnDismissListener(OnDismissListener onDismissListener) {
      dialog.setOnDismissListener(onDismissListener);
      return this;
    }

    public LuckyBaseDialogBuilder setSubmitListener(SubmitListener submitListener) {
      dialog.setSubmitListener(submitListener);
      return this;
    }

    /**
     * Reaches into the message view directly because the dialog has no gravity setter of its own.
     */
    public LuckyBaseDialogBuilder setMessageGravity(int gravity) {
      dialog.messageView.setGravity(gravity);
      return this;
    }

    public LuckyBaseDialogBuilder setMargins(int leftMargin, int rightMargin) {
      dialog.setMargins(leftMargin, rightMargin);
      return this;
    }

    public LuckyBaseDialogBuilder setTopFlagVisibility(int visibility) {
      dialog.setTopFlagVisibility(visibility);
      return this;
    }
    public LuckyBaseDialogBuilder setCancelListener(CancelListener cancelListener) {
      dialog.setCancelListener(cancelListener);
      return this;
    }
    /**
     * Returns the same instance the builder changes, so builder calls made after build still
     * affect it.
     */
    public LuckyBaseDialog build() {
      return dialog;
    }

    public void show() {
      dialog.show();
    }
  }

}
