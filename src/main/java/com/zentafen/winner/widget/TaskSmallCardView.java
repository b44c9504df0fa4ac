/*
 * Small task row that inflates one item layout and is then configured by the caller in one of two
 * ways. setCardType sets up the fixed invite (1) or watch-video (2) card, and setAppList sets up a
 * promoted app. Both paths fill the same logo, name, description and reward views, and the invite
 * and app paths also install a click listener on the whole card. For invite cards, a nonzero
 * two_dollars value in StatusManager's status bean switches the text and target URL to the master
 * variant, and that check runs again at click time.
 */
package com.zentafen.winner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.zentafen.winner.R;
import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.ConfigBean;
import com.zentafen.winner.config.UrlConfig;
import com.zentafen.winner.hybrid.BrowserActivity;
import com.ads.adapter.Analytics;
import com.ads.adapter.AppReferHelper;
import com.ads.adapter.CurrencyFormatter;
import com.ads.adapter.ViewEffects;

public class TaskSmallCardView extends RelativeLayout {

  private ImageView logoImage;
  private TextView nameTextView;
  private TextView descTextView;
  private CardView cardView;
  public TextView countDownView;
  private TextView rewardTextView;
  private ImageView coinImageView;
  private ConfigBean.AppConfig.AppList appInfo;
  public LinearLayout getView;

  public TaskSmallCardView(Context context) {
    this(context, null);
  }

  public TaskSmallCardView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TaskSmallCardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    LayoutInflater.from(context).inflate(R.layout.layout_task_item_view, this, true);

    logoImage = (ImageView) findViewById(R.id.task_logo);
    nameTextView = (TextView) findViewById(R.id.task_name);
    descTextView = (TextView) findViewById(R.id.task_desc);
    countDownView = (TextView) findViewById(R.id.get5000_CountDownView);
    cardView = (CardView) findViewById(R.id.card_view);
    rewardTextView = (TextView) findViewById(R.id.reward_text_view);
    coinImageView = (ImageView) findViewById(R.id.coin_image_view);
    getView = (LinearLayout) findViewById(R.id.get_view);
    ViewEffects.addPressEffect(this);
  }

  /**
   * Type 1 chooses its texts from two_dollars at call time, while openInviteLink reads the value
   * again when tapped. Type 2 installs no click listener here, and any other type changes nothing.
   */
  public void setCardType(int cardType) {
    switch (cardType) {
      case 1:
        logoImage.setImageResource(R.mipmap.ic_tasks_invite);
        nameTextView.setText(R.string.task_invite_friends_name);
        if (StatusManager.getInstance().getStatusBean().getTwo_dollars() != 0) {
          descTextView.setText(R.string.task_invite_friends_master_desc);
          rewardTextView.setText(R.string.task_invite_friends_master_win);
        } else {
          descTextView.setText(R.string.task_invite_friends_desc);
          rewardTextView.setText(getRewardText());
        }
        // The invite reward is text only, so the coin icon is hidden here; the video and app paths
        // show it.
        coinImageView.setVisibility(GONE);
        setOnClickListener(v -> openInviteLink(v));
        break;

      case 2:
        logoImage.setImageResource(R.mipmap.ic_task_watch_video);
        nameTextView.setText(R.string.task_watch_video_name);
        descTextView.setText(R.string.task_watch_video_desc);
        rewardTextView.setText("+5000");
        coinImageView.setVisibility(VISIBLE);
        break;

    }
  }

  /**
   * Only the ordinary invite path logs the analytics event before opening the browser; the master
   * path opens its URL without logging.
   */
  private void openInviteLink(View v) {
    if (StatusManager.getInstance().getStatusBean().getTwo_dollars() != 0) {
      BrowserActivity.start(getContext(), UrlConfig.INSTANCE.getMasterInviteUrl());
    } else {
      Analytics.logEvent("ga_bu_tasks_invitefriends_click");
      BrowserActivity.start(getContext(), UrlConfig.INSTANCE.getInviteUrl());
    }
  }

  public void setAppList(ConfigBean.AppConfig.AppList appInfo) {
    this.appInfo = appInfo;
    // Anything thrown while starting the image request is caught and printed, so the texts and
    // click listener below are still set. Load failures during fetching fall back to the default
    // icon through error().
    try {
      Glide.with(logoImage).load(appInfo.getTaskicon()).placeholder(R.mipmap.defaulticon).error(R.mipmap.defaulticon).into(
          logoImage);
    } catch (Throwable th) {
      th.printStackTrace();
    }

    nameTextView.setText(R.string.free_get_app);
    descTextView.setText(R.string.free_get_app_desc);
    rewardTextView.setText("+20000");
    coinImageView.setVisibility(VISIBLE);
    // The lambda captures this call's appInfo, so a later setAppList replaces both the stored
    // field and the listener.
    setOnClickListener(v -> openAppLink(appInfo, v));
  }

  private void openAppLink(ConfigBean.AppConfig.AppList appInfo, View v) {
    // Passes the app's URL to AppReferHelper with the fixed string "taskpagebanner", using the
    // logo view's context.
    AppReferHelper.openReferApp(logoImage.getContext(), appInfo.getUrl(), "taskpagebanner");
  }

  /**
   * Reads total_cash from the status bean's country_rate, formats it for the country with 0 as the
   * second argument, and inserts the result into the get_reward string.
   */
  private String getRewardText() {
    return AppGlobals.getApplication().getString(R.string.get_reward, CurrencyFormatter
        .formatCurrencyForCountry(StatusManager.getInstance().getStatusBean().country_rate.total_cash,
            0));
  }

}
