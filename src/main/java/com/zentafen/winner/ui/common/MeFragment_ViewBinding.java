/*
 * Wires MeFragment's view fields to views found under the given layout root and attaches click
 * handling to thirteen rows. The constructor needs the fragment's view to exist; each lookup uses
 * findRequiredView, which throws when an id is missing. unbind clears the target's fields and the
 * listeners once and throws if called again, so the fragment must not use those fields afterwards.
 */
package com.zentafen.winner.ui.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.winner.R;

/**
 * Binds the Me tab's views into MeFragment fields and routes the clicks of every row its onClick
 * handles (the ids of its case labels) to onClick; unbind undoes both.
 */
public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Order here only decides the slot in clickViews; adding an id is enough to send its clicks to
   * onClick, where MeFragment decides by view id what to do.
   */
  private static final int[] CLICK_IDS = {R.id.login_button, R.id.tv_ver, R.id.ll_privacy, R.id.ll_terms,
      R.id.ll_email, R.id.message_box_view, R.id.withdraw, R.id.ll_about_us, R.id.ll_rules, R.id.ll_language,
      R.id.ll_recent_winner, R.id.ll_withdraw_history, R.id.ll_gift_card};

  /**
   * Set to null by unbind; a second unbind call checks this to detect that the bindings are
   * already cleared.
   */
  private MeFragment target;

  /**
   * Kept so unbind can remove each listener it set.
   */
  private View[] clickViews = new View[CLICK_IDS.length];

  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    // Each description string names the field in the exception thrown when the id is missing or
    // the view has another type.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvVer = Utils.findRequiredViewAsType(source, R.id.tv_ver, "field 'tvVer'", TextView.class);
    target.loginButton = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton'");
    target.mNotificationsButton = Utils.findRequiredViewAsType(source, R.id.switch_notification, "field 'mNotificationsButton'", CheckBox.class);
    target.mButtonSounds = Utils.findRequiredViewAsType(source, R.id.Sounds_switch, "field 'mButtonSounds'", CheckBox.class);
    target.mPrivacyLayout = Utils.findRequiredViewAsType(source, R.id.ll_privacy, "field 'mPrivacyLayout'", LinearLayout.class);
    target.mTermsLayout = Utils.findRequiredViewAsType(source, R.id.ll_terms, "field 'mTermsLayout'", LinearLayout.class);
    target.mSendEmailLayout = Utils.findRequiredViewAsType(source, R.id.ll_language, "field 'mSendEmailLayout'", LinearLayout.class);
    target.combineCoinTextView = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'combineCoinTextView'", TextView.class);
    target.messageDotView = Utils.findRequiredViewAsType(source, R.id.message_dot_view, "field 'messageDotView'", TextView.class);
    target.messageBoxView = Utils.findRequiredView(source, R.id.message_box_view, "field 'messageBoxView'");
    target.newCoinLayout = Utils.findRequiredViewAsType(source, R.id.ll_coin, "field 'newCoinLayout'", LinearLayout.class);
    target.withDrawBtn = Utils.findRequiredViewAsType(source, R.id.btn_withdraw, "field 'withDrawBtn'", TextView.class);
    target.withDrawCard = Utils.findRequiredViewAsType(source, R.id.coin_lock_desc_cytat, "field 'withDrawCard'", CardView.class);
    target.coinDescTextView = Utils.findRequiredViewAsType(source, R.id.iv_coin_desc, "field 'coinDescTextView'", TextView.class);
    target.faceBookShowView = Utils.findRequiredViewAsType(source, R.id.facebookShowDecoration, "field 'faceBookShowView'", LinearLayout.class);
    target.faceBookImageView = Utils.findRequiredViewAsType(source, R.id.facebook_image_view, "field 'faceBookImageView'", ImageView.class);
    target.pictureView = Utils.findRequiredViewAsType(source, R.id.picture_view, "field 'pictureView'", ImageView.class);
    target.notificationLayout = Utils.findRequiredView(source, R.id.notification_layout, "field 'notificationLayout'");
    target.notificationDivider = Utils.findRequiredView(source, R.id.notification_divider_layout, "field 'notificationDivider'");
    target.giftCardView = Utils.findRequiredView(source, R.id.gift_card_layout, "field 'giftCardView'");
    target.giftCardLineView = Utils.findRequiredView(source, R.id.gift_card_line, "field 'giftCardLineView'");
    target.giftCardTitleTextView = Utils.findRequiredViewAsType(source, R.id.gift_card_title_text_view, "field 'giftCardTitleTextView'", TextView.class);

    // One debounced listener per row, each handing its view to the shared onClick.
    for (int i = 0; i < CLICK_IDS.length; i++) {
      // Some of these ids, such as tv_ver and ll_privacy, are also bound to fields above; the
      // lookup returns the same view again.
      clickViews[i] = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onClick'");
      // Butterknife's debouncing listener ignores a click that follows another before the main
      // thread runs its re-enable step, so a quick double tap calls onClick once.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // The listener holds the constructor's target, not the field, so it keeps pointing at
          // the fragment until unbind removes the listener.
          target.onClick(v);
        }
      });
    }
  }

  @Override
  public void unbind() {
    // The field is copied and cleared first, so a second call finds null and throws instead of
    // clearing twice.
    MeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view hierarchy.
    target.tvName = null;
    target.tvVer = null;
    target.loginButton = null;
    target.mNotificationsButton = null;
    target.mButtonSounds = null;
    target.mPrivacyLayout = null;
    target.mTermsLayout = null;
    target.mSendEmailLayout = null;
    target.combineCoinTextView = null;
    target.messageDotView = null;
    target.messageBoxView = null;
    target.newCoinLayout = null;
    target.withDrawBtn = null;
    target.withDrawCard = null;
    target.coinDescTextView = null;
    target.faceBookShowView = null;
    target.faceBookImageView = null;
    target.pictureView = null;
    target.notificationLayout = null;
    target.notificationDivider = null;
    target.giftCardView = null;
    target.giftCardLineView = null;
    target.giftCardTitleTextView = null;

    // Removing the listeners matters because each one holds the fragment through its captured
    // target.
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
