/*
 * Asks the user for a one-to-five star rating inside the LuckyBaseDialog frame and acts on the
 * choice when the base confirm button is pressed. The star click listener updates the star
 * selection, the button label and the rating field. The base class calls onRatingSubmit from its
 * confirm handler just before dismissing. A rating of 5 tries the Play Store app and then the web
 * store page, and any other rating opens FeedbackActivity.
 */
package com.zentafen.winner.ui.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zentafen.winner.R;
import com.zentafen.winner.common.utils.ToastUtils;
import com.zentafen.winner.ui.common.FeedbackActivity;
import com.safedk.android.utils.Logger;
import com.ads.adapter.Analytics;

import java.util.WeakHashMap;

public class GooglePlayRatingDialog extends LuckyBaseDialog {
  /**
   * Starts at 0 and is set by each star click; only the value 5 leads to the store.
   */
  private int rating;
  ImageView star1;
  ImageView star2;
  ImageView star3;
  ImageView star4;
  ImageView star5;

  public GooglePlayRatingDialog(Context context) {
    super(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setCancelable(false);
    this.setCanceledOnTouchOutside(false);
    // Must come after super.onCreate, because customLayout and confirmButton are looked up there
    // and are null before it.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_google_play, customLayout, false);
  
    this.setCustomView(view);

    star1 = view.findViewById(R.id.iv_rate1);
    star2 = view.findViewById(R.id.iv_rate2);
    star3 = view.findViewById(R.id.iv_rate3);
    star4 = view.findViewById(R.id.iv_rate4);
    star5 = view.findViewById(R.id.iv_rate5);
    star1.setSelected(false);
    star2.setSelected(false);
    star3.setSelected(false);
    star4.setSelected(false);
    star5.setSelected(false);

    setTitle(R.string.please_rate);
    setCloseVisible(true);
    // The confirm button stays hidden until the first star click, so the button cannot submit the
    // initial rating of 0.
    confirmButton.setVisibility(View.GONE);
    View.OnClickListener rateClickListener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Any star tap reveals the button; the label becomes the feedback string for ratings below
        // 5 and the rate string only when an unselected fifth star is tapped.
        confirmButton.setVisibility(View.VISIBLE);
        switch (v.getId()) {

          // Tapping the first star lights it alone and clears the other four, whatever was
          // selected before.
          case R.id.iv_rate1:
            star1.setSelected(true);
            star2.setSelected(false);
            star3.setSelected(false);
            star4.setSelected(false);
            star5.setSelected(false);
            setButtonTextRes(R.string.feedback);
            rating = 1;
            break;
          case R.id.iv_rate2:
            if (star2.isSelected()) {
              star2.setSelected(false);
              star3.setSelected(false);
              star4.setSelected(false);
              star5.setSelected(false);
              setButtonTextRes(R.string.feedback);
            } else {
              star1.setSelected(true);
              star2.setSelected(true);
              setButtonTextRes(R.string.feedback);
            }
            rating = 2;
            break;
          case R.id.iv_rate3:
            if (star3.isSelected()) {
              star3.setSelected(false);
              star4.setSelected(false);
              star5.setSelected(false);
              setButtonTextRes(R.string.feedback);
            } else {
              star1.setSelected(true);
              star2.setSelected(true);
              star3.setSelected(true);
              setButtonTextRes(R.string.feedback);
            }
            rating = 3;
            break;
          case R.id.iv_rate4:
            if (star4.isSelected()) {
              star4.setSelected(false);
              star5.setSelected(false);
              setButtonTextRes(R.string.feedback);
            } else {
              star1.setSelected(true);
              star2.setSelected(true);
              star3.setSelected(true);
              star4.setSelected(true);
              setButtonTextRes(R.string.feedback);
            }
            rating = 4;
            break;
          case R.id.iv_rate5:
            if (star5.isSelected()) {
              star5.setSelected(false);
              setButtonTextRes(R.string.feedback);
            } else {
              star1.setSelected(true);
              star2.setSelected(true);
              star3.setSelected(true);
              star4.setSelected(true);
              star5.setSelected(true);

              setButtonTextRes(R.string.rate);
            }

            rating = 5;
            break;
        }
      }
    };
    star1.setOnClickListener(rateClickListener);
    star2.setOnClickListener(rateClickListener);
    star3.setOnClickListener(rateClickListener);
    star4.setOnClickListener(rateClickListener);
    star5.setOnClickListener(rateClickListener);
    // The dialog is not cancelable and the close button calls dismiss, which does not fire cancel
    // listeners, so this event is logged only when cancel() is invoked on the dialog.
    this.setOnCancelListener(GooglePlayRatingDialog::onCancel);
    setSubmitListener(this::onRatingSubmit);
  }

  private static void onCancel(DialogInterface dialog) {
    Analytics.logEvent("ga_requestrwview_close", (WeakHashMap) null);
  }

  private void onRatingSubmit(DialogInterface dialog) {
    // Example: after tapping an unselected fifth star the rating is 5 and the store opens; after
    // tapping an unselected third star the rating is 3 and feedback opens instead.
    if (rating == 5) {
      Analytics.logEvent("ga_requestrwview_fivestar", (WeakHashMap) null);
      try {
        String packageName = getContext().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        // Pinning the package to the Play Store app makes resolveActivity return null when that
        // app is absent, which sends control to the web URL fallback.
        intent.setPackage("com.android.vending");
        // Lets startActivity run from the dialog's context even when that context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
          startActivitySafely(getContext(), intent);
        } else {
          intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivitySafely(getContext(), intent);
          } else {
            ToastUtils.showShort("GoogleMarket Intent not found");
          }
        }
      }catch (Throwable throwable){
        ToastUtils.showShort("GoogleMarket Intent not found");
      }

    } else {
      Intent feedbackIntent = new Intent(getContext(), FeedbackActivity.class);
      startActivitySafely(getContext(), feedbackIntent);
      Analytics.logEvent("ga_requestrwview_feedback", (WeakHashMap) null);

    }
  }

  /**
   * Logs a fixed line, returns on a null intent and otherwise starts the intent on the given
   * context; exceptions from startActivity reach the caller.
   */
  public static void startActivitySafely(Context context, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) {
      return;
    }
    
    context.startActivity(intent);
  }
}
