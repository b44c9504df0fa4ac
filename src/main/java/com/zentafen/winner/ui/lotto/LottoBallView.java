/*
 * Builds a horizontal row of lottery balls, each child inflated from layout_ball_text_view with a
 * ball image and a number text. Each of the three fill methods clears the row and adds one child
 * per input element, so a call replaces the previous balls. They differ in how the image, text and
 * styling are chosen. Every child gets weight 1 so the balls share the row's spare width equally,
 * and only addBallBeanViews keeps its input for getLottoNumberBallBeans to return.
 */
package com.zentafen.winner.ui.lotto;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.winner.R;
import com.zentafen.winner.widget.LuckyTextView;

import java.util.List;

public class LottoBallView extends LinearLayout {

  /**
   * Null until addBallBeanViews runs; the two string-based methods rebuild the row without
   * touching it.
   */
  private List<LottoBallItem> ballBeans;

  public LottoBallView(Context context) {
    this(context, null);
  }

  public LottoBallView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LottoBallView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(HORIZONTAL);
  }

  public void addBallViews(Context context, String[] text) {
    // Clearing first makes a repeated call replace the balls rather than append to them.
    removeAllViews();
    for (int i = 0; i < text.length; i++) {
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      params.weight = 1;

      // Inflated without a parent, so the root's layout attributes are dropped and the params
      // built above are set explicitly instead.
      View itemView =
          LayoutInflater.from(context).inflate(R.layout.layout_ball_text_view, null, false);

      ImageView imageView = (ImageView) itemView.findViewById(R.id.ball_image_view);
      TextView textView = (TextView) itemView.findViewById(R.id.ball_number_text_view);
      textView.setText(text[i]);
      itemView.setLayoutParams(params);

      // The last number gets the orange ball and all others purple; for six numbers that is five
      // purple then one orange. An empty array leaves the row empty.
      if (i == text.length - 1) {
        imageView.setImageResource(R.mipmap.ic_orange_big_ball);
      } else {
        imageView.setImageResource(R.mipmap.ic_purple_big_ball);
      }

      addView(itemView);
    }
  }

  /**
   * 球和球上面的数字
   *
   * @param text 球上面的数字
   * @param resId 球图片资源
   */
  public void addBallViewsWithResource(Context context, String[] text, int resId) {
    removeAllViews();
    for (int i = 0; i < text.length; i++) {
      LinearLayout.LayoutParams params =
          new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      params.weight = 1;

      View itemView =
          LayoutInflater.from(context).inflate(R.layout.layout_ball_text_view, null, false);

      ImageView imageView = (ImageView) itemView.findViewById(R.id.ball_image_view);
      TextView textView = (TextView) itemView.findViewById(R.id.ball_number_text_view);
      // A null entry shows as an empty ball instead of failing.
      textView.setText(text[i] == null ? "" : text[i]);
      itemView.setLayoutParams(params);
      imageView.setImageResource(resId);
      addView(itemView);
    }
  }

  public void addBallBeanViews(Context context, List<LottoBallItem> ballBeans) {
    this.ballBeans = ballBeans;
    removeAllViews();
    for (int i = 0; i < ballBeans.size(); i++) {
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      params.weight = 1;

      View itemView =
          LayoutInflater.from(context).inflate(R.layout.layout_ball_text_view, null, false);

      ImageView imageView = (ImageView) itemView.findViewById(R.id.ball_image_view);
      LuckyTextView luckyTextView = (LuckyTextView) itemView.findViewById(R.id.ball_number_text_view);
      // Any color other than -16777216 overrides the layout's text color; that value keeps the
      // color from the layout.
      if (ballBeans.get(i).textColor != -16777216) {
        luckyTextView.setTextColor(ballBeans.get(i).textColor);
      }
      // Font and 24sp size are applied here only, not by the two string-based methods.
      luckyTextView.setFont("impact.ttf");
      luckyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
      luckyTextView.setText(ballBeans.get(i).text);
      itemView.setLayoutParams(params);
      imageView.setImageResource(ballBeans.get(i).backgroundRes);
      addView(itemView);
    }
  }

  public List<LottoBallItem> getLottoNumberBallBeans() {
    return ballBeans;
  }
}
