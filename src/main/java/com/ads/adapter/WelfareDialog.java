/*
 * Shows a non-cancellable promotional dialog whose variant is chosen by the integer type passed to
 * the constructor. Type 2 uses its own layout and the others use the welfare layout, while type 3
 * swaps in a different image. Each show and each click logs a type-specific analytics event. The
 * close button only dismisses. Tapping the image area or the go button dismisses and opens
 * AppConfig's welfare URL for this type in BrowserActivity.
 */
package com.ads.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.winner.R;
import com.zentafen.winner.config.AppConfig;
import com.zentafen.winner.hybrid.BrowserActivity;

/**
 * 福利广告弹窗
 */
public class WelfareDialog extends Dialog {

    private ImageButton closeButton;
    private TextView goButton;
    private View clickView;

    /**
     * Values 1, 2 and 3 select analytics events and layouts. Any other value logs nothing, uses
     * the welfare layout and still opens getWelfareUrl with that value.
     */
    private int type;

    public WelfareDialog(Context context, int t) {
        // Uses the MyDialog style from resources instead of the default dialog theme.
        super(context, R.style.MyDialog);
        this.type = t;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        switch (this.type) {
            case 1:
                Analytics.logEvent("ga_pv_screen_entrance");
                break;
            case 2:
                Analytics.logEvent("ga_pv_today$1_screen_entrance");
                break;
            case 3:
                Analytics.logEvent("ga_pv_nextday$1_screen_entrance");
                break;
        }

        // Whichever layout is chosen must contain close_button, go_button and clickView, because
        // all three are looked up below for every type.
        if (this.type == 2) {
            setContentView(R.layout.layout_dialog_special_event_2);
        } else {
            setContentView(R.layout.layout_dialog_welfare);
        }

        // 设置对话框的布局参数
        Window window = getWindow();
        if (window != null) {
            // A transparent background shows only the layout's own shapes. The dialog fills the
            // screen width and is centred vertically.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    0);
            window.setDimAmount(0.7f); // 设置背景对话框的透明度
        }

        // Back presses and outside taps are ignored, so the three click targets are the only
        // exits.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // The casts require close_button to be an ImageButton and go_button a TextView in both
        // layouts; otherwise a ClassCastException is thrown here.
        closeButton = (ImageButton) findViewById(R.id.close_button);
        goButton = (TextView) findViewById(R.id.go_button);
        clickView = findViewById(R.id.clickView);

        // 设置关闭按钮的点击监听器
        closeButton.setOnClickListener(this::onCloseClicked);
        // For type 3, clickView must be an ImageView; its image is replaced by the ciri mipmap.
        if (this.type == 3) {
            ((ImageView)clickView).setImageResource(R.mipmap.ciri);
        }

        // Go Button 添加点击效果
        ViewEffects.addPressEffect(goButton);

        // The image area and the go button open the same URL but log different events.
        clickView.setOnClickListener(this::onWindowClicked);
        goButton.setOnClickListener(this::onLearnMoreClicked);

    }

    private void onCloseClicked(View view) {
        // The close event is logged before dismissing; no page is opened.
        switch (this.type) {
            case 1:
                Analytics.logEvent("ga_bu_screen_entrance_close");
                break;
            case 2:
                Analytics.logEvent("ga_bu_today$1_screen_cnt");
                break;
            case 3:
                Analytics.logEvent("ga_bu_nextday$1_screen_cnt");
                break;
        }
        this.dismiss();
    }

    private void onWindowClicked(View view) {
        // Dismisses first, then logs and starts the browser with the dialog's context.
        this.dismiss();
        switch (this.type) {
            case 1:
                Analytics.logEvent("ga_bu_screen_entrance_window");
                break;
            case 2:
                Analytics.logEvent("ga_bu_today$1_screen_window");
                break;
            case 3:
                Analytics.logEvent("ga_bu_nextday$1_screen_window");
                break;
        }
        BrowserActivity.start(this.getContext(), AppConfig.INSTANCE.getWelfareUrl(this.type));
    }

    private void onLearnMoreClicked(View view) {
        // The go button's events differ from the image-area events for the same type, but the URL
        // is identical.
        this.dismiss();
        switch (this.type) {
            case 1:
                Analytics.logEvent("ga_bu_screen_entrance_click");
                break;
            case 2:
                Analytics.logEvent("ga_bu_today$1_withdraw_cnt");
                break;
            case 3:
                Analytics.logEvent("ga_bu_nextday$1_learnmore_cnt");
                break;
        }
        BrowserActivity.start(this.getContext(), AppConfig.INSTANCE.getWelfareUrl(this.type));
    }
}
