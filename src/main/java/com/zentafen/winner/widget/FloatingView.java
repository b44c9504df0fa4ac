package com.zentafen.winner.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.ads.adapter.CurrencyFormatter;

/**
 * The round "$10" float over the home tab: it shows the cash goal of the daily missions, and the
 * tab moves it and handles its click.
 */
public class FloatingView extends AppCompatTextView {

    public FloatingView(Context context) {
        this(context, null);
    }

    public FloatingView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#FFB300"));
        background.setStroke((int) (2 * getResources().getDisplayMetrics().density), Color.WHITE);
        setBackground(background);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(16);
    }

    /**
     * The goal in whole currency units, e.g. 10 shows "$10".
     */
    public void setMissionMax(int max) {
        setText(CurrencyFormatter.formatCurrencyWithDigits(max, 0));
    }
}
