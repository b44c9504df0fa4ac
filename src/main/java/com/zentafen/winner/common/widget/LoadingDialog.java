/*
 * Builds a dark rounded panel in code, a spinner above a hidden text line, inside a dialog with no
 * title and a transparent window. Callers get it from create and change the text with setMessage,
 * where a null or empty message hides the text line so only the spinner shows.
 */
package com.zentafen.winner.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Spinner with an optional message, shown while a request runs. The views are built in the
 * constructor, so setMessage works before and after show. It is not dismissed by a touch outside.
 */
public class LoadingDialog extends AppCompatDialog {

    /**
     * Created once in the constructor; both setMessage forms write to this view.
     */
    private final TextView messageView;

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    private LoadingDialog(Context context) {
        super(context);
        // A window feature has to be requested before setContentView, which is called further
        // down.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20 dp, for example 50 px at density 2.5; the message gets half of it as its top padding.
        int padding = dp(context, 20);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB colour: black with alpha 0xCC, so the panel is mostly opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(context, 8));
        content.setBackground(background);

        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setPadding(0, padding / 2, 0, 0);
        messageView.setVisibility(View.GONE);
        content.addView(messageView);

        setContentView(content);
        if (getWindow() != null) {
            // Without this the default dialog frame would show around the rounded panel.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Cancelable is left at the dialog default, so the back key can still close it.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(int resId) {
        // getString throws Resources.NotFoundException for an id that does not exist.
        setMessage(getContext().getString(resId));
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * Same rounding as DensityUtils.dp2px: add 0.5, then truncate.
     */
    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
