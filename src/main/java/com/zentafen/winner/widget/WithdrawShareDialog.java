/*
 * Shows a popup with five share targets, a main share button and a close icon. Each target calls
 * SharePopup.shareContent with the stored activity, its own channel code and a second argument of
 * 5. It then logs one analytics event whose value is that same code. The main share button uses
 * code 1 but logs the event without a value. Only the close icon dismisses; sharing leaves the
 * dialog open.
 */
package com.zentafen.winner.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.winner.R;
import com.zentafen.winner.ui.share.SharePopup;
import com.ads.adapter.Analytics;
import com.ads.adapter.ViewEffects;

public class WithdrawShareDialog extends Dialog {

    private Activity activity;

    private LinearLayout facebookShare, messengerShare, twitterShare, whatsappShare, moreShare;
    private TextView shareButton;
    private ImageView closeButton;

    public WithdrawShareDialog(Activity activity) {
        // The chained constructor builds the views and sets the listeners first; activity is
        // stored only after it returns, which is before any click can arrive.
        this(activity, R.style.Lucky_dim_dialog);
        this.activity = activity;
    }

    public WithdrawShareDialog(Context context, int themeResId) {
        super(context, themeResId);

        setContentView(R.layout.layout_withdraw_pop_dialog);

        closeButton = findViewById(R.id.close_button);
        facebookShare = findViewById(R.id.facebook_share);
        messengerShare = findViewById(R.id.messager_share);
        twitterShare = findViewById(R.id.Twitter_share);
        whatsappShare = findViewById(R.id.WhatsApp_share);
        moreShare = findViewById(R.id.More_share);
        shareButton = findViewById(R.id.share_btn);

        ViewEffects.addPressEffect(shareButton);

        // Each listener is a method reference, so a click runs the matching private handler on
        // this dialog.
        closeButton.setOnClickListener(this::onCloseClick);
        facebookShare.setOnClickListener(this::onFacebookClick);
        messengerShare.setOnClickListener(this::onMessengerClick);
        twitterShare.setOnClickListener(this::onTwitterClick);
        whatsappShare.setOnClickListener(this::onWhatsappClick);
        moreShare.setOnClickListener(this::onMoreClick);
        shareButton.setOnClickListener(this::onShareClick);
    }

    private void onCloseClick(View view) {
        Analytics.logEvent("ga_bu_withdrawsuccess_popup_close");
        dismiss();
    }

    private void onFacebookClick(View view) {
        SharePopup.shareContent(activity, 1, 5, null);
        Analytics.logEventWithValue("ga_bu_withdrawsuccess_popup_share", "1");
    }

    private void onMessengerClick(View view) {
        SharePopup.shareContent(activity, 4, 5, null);
        Analytics.logEventWithValue("ga_bu_withdrawsuccess_popup_share", "4");
    }

    private void onTwitterClick(View view) {
        SharePopup.shareContent(activity, 2, 5, null);
        Analytics.logEventWithValue("ga_bu_withdrawsuccess_popup_share", "2");
    }

    private void onWhatsappClick(View view) {
        SharePopup.shareContent(activity, 3, 5, null);
        Analytics.logEventWithValue("ga_bu_withdrawsuccess_popup_share", "3");
    }

    private void onMoreClick(View view) {
        SharePopup.shareContent(activity, 5, 5, null);
        Analytics.logEventWithValue("ga_bu_withdrawsuccess_popup_share", "5");
    }

    private void onShareClick(View view) {
        // Uses the same channel and arguments as the facebook_share target, but the event carries
        // no value, which keeps it apart from the per-channel events.
        SharePopup.shareContent(activity, 1, 5, null);
        Analytics.logEvent("ga_bu_withdrawsuccess_popup_share");
    }
}
