/*
 * Shows a non-cancellable, full-width dialog with two buttons. The action button opens the address
 * from AppConfig's getTwoDollarUrl in BrowserActivity and then dismisses the dialog. The close
 * button only dismisses it. Both buttons get the press-scale effect from ViewEffects.
 */
package com.ads.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zentafen.winner.R;
import com.zentafen.winner.config.AppConfig;
import com.zentafen.winner.hybrid.BrowserActivity;

public class TwoDollarEntryDialog extends Dialog {

    private View closeButton;
    private View actionButton;

    public TwoDollarEntryDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.layout_two_dollor_entry_dialog);

        // 设置对话框的布局参数
        Window window = getWindow();
        if (window != null) {
            // A transparent window background means only the layout's own shapes show. The dialog
            // fills the screen width, and its height wraps the content.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.7f); // 设置背景对话框的透明度
        }

        // Back presses and outside taps do nothing, so the two buttons are the only ways out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        actionButton = findViewById(R.id.button);
        closeButton = findViewById(R.id.close);

        // The press effect consumes the release and calls performClick after its scale-back
        // animation. The click listeners below therefore fire only once the button has returned to
        // full size.
        ViewEffects.addPressEffect(actionButton);
        ViewEffects.addPressEffect(closeButton);

        actionButton.setOnClickListener(this::onActionClicked);

        closeButton.setOnClickListener(this::onCloseClicked);

    }

    private void onActionClicked(View view) {
        BrowserActivity.start(this.getContext(), AppConfig.INSTANCE.getTwoDollarUrl());
        dismiss();
    }

    private void onCloseClicked(View view) {
        this.dismiss();
    }

}
