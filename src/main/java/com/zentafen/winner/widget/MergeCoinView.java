/*
 * Shows a coin total and, when withdrawals are enabled, a line with its cash equivalent. setCoin
 * writes both lines at once without animation, while animateCoin counts both up over one second
 * from the value currently displayed.
 */
package com.zentafen.winner.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ads.adapter.CurrencyFormatter;
import com.zentafen.winner.R;
import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.strategy.WithdrawChecker;

public class MergeCoinView extends LinearLayout {

    NumberAnimTextView combineCoinTextView;
    NumberAnimTextView coinDescTextView;

    public MergeCoinView(Context context) {
        this(context, null);
    }

    public MergeCoinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MergeCoinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_new_coin_view, this, true);
        combineCoinTextView = findViewById(R.id.combine_coin_text_view);
        coinDescTextView = findViewById(R.id.coin_desc_text_view);

        // The cash line is only hidden here; setCoin and animateCoin still write to it.
        if (!WithdrawChecker.isWithdrawEnabled()) {
            coinDescTextView.setVisibility(GONE);
        }
    }

    public void animateCoin(long incCoin) {
        // The start value is parsed back from the displayed text, so it follows whatever the last
        // setCoin or animation left; empty text counts as 0.
        String text = combineCoinTextView.getText().toString();
        text = TextUtils.isEmpty(text) ? "0" : text;
        long coin = CurrencyFormatter.parseNumber(text);
        combineCoinTextView.setDuration(1000);
        // Both views animate from coin by incCoin over the same 1000 ms, so the coin and cash
        // lines move in step.
        combineCoinTextView.startCoin(coin, incCoin);
        coinDescTextView.setDuration(1000);
        coinDescTextView.startEqualCash(coin, incCoin);
    }

    public void setCoin(long coin) {
        combineCoinTextView.setText(CurrencyFormatter.formatNumber(coin));
        // The cash line fills the equal_balance string with the compact currency form of the coin
        // count.
        coinDescTextView.setText(AppGlobals.getApplication().getString(R.string.equal_balance, CurrencyFormatter.formatCompactCurrency(coin)));
    }
}
