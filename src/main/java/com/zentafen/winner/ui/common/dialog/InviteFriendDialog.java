/*
 * Presents share targets for inviting friends. Each row calls SharePopup.shareContent with the
 * stored activity, a channel number and a fixed second argument of 5, then logs the row's
 * analytics label. The bottom share button uses channel 1, the same as the Facebook row, but
 * reports with its own label. Only the close icon dismisses the dialog; the share handlers leave
 * it open.
 */
package com.zentafen.winner.ui.common.dialog;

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

public class InviteFriendDialog extends Dialog {
    private ImageView closeButton;
    private LinearLayout facebookShare;
    private LinearLayout messengerShare;
    private LinearLayout twitterShare;
    private LinearLayout whatsappShare;
    private LinearLayout moreShare;
    private TextView shareButton;
    /**
     * Assigned after the chained constructor returns, so it stays null when the dialog is built
     * through the Context constructor, and every share call then passes null.
     */
    private Activity activity;

    public InviteFriendDialog(Activity activity) {
        this(activity, R.style.Lucky_dim_dialog);
        this.activity = activity;
    }

    /**
     * Views are inflated and wired here in the constructor rather than in onCreate, so they are
     * ready as soon as the object exists.
     */
    public InviteFriendDialog(Context context, int themeResId) {
        super(context, themeResId);

        setContentView(R.layout.layout_invite_friend_activity_dialog);

        closeButton = findViewById(R.id.close_button);
        facebookShare = findViewById(R.id.facebook_share);
        messengerShare = findViewById(R.id.messager_share);
        twitterShare = findViewById(R.id.Twitter_share);
        whatsappShare = findViewById(R.id.WhatsApp_share);
        moreShare = findViewById(R.id.More_share);
        shareButton = findViewById(R.id.share_btn);
        // Only the share button gets the press effect; the share rows and close icon do not.
        ViewEffects.addPressEffect(shareButton);

        closeButton.setOnClickListener(this::onCloseClick);
        facebookShare.setOnClickListener(this::onFacebookClick);
        messengerShare.setOnClickListener(this::onMessengerClick);
        twitterShare.setOnClickListener(this::onTwitterClick);
        whatsappShare.setOnClickListener(this::onWhatsappClick);
        moreShare.setOnClickListener(this::onMoreClick);
        shareButton.setOnClickListener(this::onShareButtonClick);
    }

    private void onCloseClick(View view){
        Analytics.trackEvent("ga_bu_task_firstinvite_notinvitepops_invite_close");
        dismiss();
    }
    private void onFacebookClick(View view){

        SharePopup.shareContent(activity, 1, 5, null);
        Analytics.logEvent("ga_bu_task_firstinvite_notinvitepops_inviteclick", "fb");
    }
    private void onMessengerClick(View view){
        SharePopup.shareContent(activity, 4, 5, null);
        Analytics.logEvent("ga_bu_task_firstinvite_notinvitepops_inviteclick", "messenger");
    }
    private void onTwitterClick(View view){
        SharePopup.shareContent(activity, 2, 5, null);
        Analytics.logEvent("ga_bu_task_firstinvite_notinvitepops_inviteclick", "twitter");
    }
    private void onWhatsappClick(View view){
        SharePopup.shareContent(activity, 3, 5, null);
        Analytics.logEvent("ga_bu_task_firstinvite_notinvitepops_inviteclick", "whatsapp");
    }
    private void onMoreClick(View view){
        SharePopup.shareContent(activity, 5, 5, null);
        Analytics.logEvent("ga_bu_task_firstinvite_notinvitepops_inviteclick", "system");
    }
    private void onShareButtonClick(View view){
        SharePopup.shareContent(activity, 1, 5, null);
        Analytics.reportEvent("ga_bu_task_firstinvite_notinvitepops_inviteclick", "button_fb");
    }
}
