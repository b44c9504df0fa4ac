/*
 * Builds a non-cancelable, centered popup that shows the user's old balance and the merged coin
 * balance, with a single acknowledge button. MergeDialogBuilder is the only way to create one,
 * because both constructors are private. withBalance fills both texts from a UIStatusBean before
 * build() returns the dialog for the caller to show. Pressing the button dismisses the dialog, and
 * the dismiss listener logs an analytics event and then calls the page callback if one is set.
 */
package com.zentafen.winner.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zentafen.winner.R;
import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.bean.UIStatusBean;
import com.zentafen.winner.config.AppConfig;
import com.ads.adapter.Analytics;
import com.ads.adapter.CurrencyFormatter;
import com.ads.adapter.PageListenerAdapter;
import com.ads.adapter.ViewEffects;

public class MergeDialog extends Dialog {

    TextView knowButton;
    TextView balanceText;
    TextView mergeText;
    private PageListenerAdapter callback;

    private MergeDialog(Context context) {
        // Theme id 0 makes Dialog fall back to the context's default dialog theme.
        this(context, 0);
    }

    private MergeDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_combine_update_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.8f);
        }

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        balanceText = (TextView) findViewById(R.id.your_balance_view);
        mergeText = (TextView) findViewById(R.id.merge_text_view);
        knowButton = (TextView) findViewById(R.id.button_know);
        ViewEffects.addPressEffect(knowButton);
        knowButton.setOnClickListener(this::onKnowClick);
        setOnDismissListener(this::onDismissed);

    }

    private void onKnowClick(View view) {
        dismiss();
    }

    private void onDismissed(DialogInterface dialog) {
        Analytics.logEvent("ga_bu_home_mergepopup_iknow");
        if (callback != null) {
            callback.onFinish();
        }
    }

    private void showBalance(UIStatusBean bean) {
        // The old cash value is divided by the configured exchange rate before currency
        // formatting; for example, 1000 with a rate of 10000 gives 0.1.
        balanceText.setText(AppGlobals.getApplication().getString(R.string.balance,
                CurrencyFormatter.formatNumber(bean.origin_coin), CurrencyFormatter.formatCurrencyForCountry(bean.origin_cash/ AppConfig.Main.exchangeRate.doubleValue(), 3)));
        mergeText.setText(AppGlobals.getApplication().getString(R.string.merge_balance,
                CurrencyFormatter.formatNumber((long) bean.new_coin), CurrencyFormatter.formatCompactCurrency(bean.new_coin)));
    }

    public static class MergeDialogBuilder {
        private MergeDialog dialog;

        public MergeDialogBuilder(Context context) {
            dialog = new MergeDialog(context);
        }

        public MergeDialogBuilder withBalance(UIStatusBean bean) {
            dialog.showBalance(bean);
            return this;
        }

        public MergeDialog build() {
            return dialog;
        }
    }
}
