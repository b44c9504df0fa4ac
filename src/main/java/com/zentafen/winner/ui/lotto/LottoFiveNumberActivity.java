/*
 * Lets the user pick five distinct numbers for a lottery ticket, either by tapping cells of a
 * ten-column number grid or by a quick pick that draws them at random. Picks live in pickHashMap
 * under slot keys 1 to 5, mirrored by the five slot text views and by each NumberBean's chosen
 * flag, which the grid shows. Once all slots are filled the main button reads Continue and sends
 * the map, card id and card position to LottoOneNumberActivity with request code 1. An OK result
 * from there, or a FinishLottoEvent, closes this screen.
 */
package com.zentafen.winner.ui.lotto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zentafen.winner.R;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.common.bean.LottoRuleBean;
import com.zentafen.winner.common.bean.NumberBean;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.ui.base.BaseActivity;
import com.zentafen.winner.widget.TitleBar;
import com.ads.adapter.LottoBannerAds;
import com.ads.adapter.LottoNavigator;
import com.ads.adapter.Analytics;
import com.ads.adapter.FinishLottoEvent;
import com.ads.adapter.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LottoFiveNumberActivity extends BaseActivity implements OnItemClickListener {
  private static final String TAG = "LottoFiveNumberActivity";
  private static final int BALL_COUNT = 5;
  @BindView(R.id.title_bar)
  TitleBar titleBar;
  @BindView(R.id.rv_lotto)
  RecyclerView rvLotto;
  @BindView(R.id.buttonTextView)
  TextView buttonTextView;
  @BindView(R.id.quickPickButton)
  View quickPickButton;
  @BindView(com.zentafen.winner.adlibrary.R.id.ad_container)
  LinearLayout mAdContainer;
  @BindView(R.id.tv_num1)
  TextView tvNum1;
  @BindView(R.id.tv_num2)
  TextView tvNum2;
  @BindView(R.id.tv_num3)
  TextView tvNum3;
  @BindView(R.id.tv_num4)
  TextView tvNum4;
  @BindView(R.id.tv_num5)
  TextView tvNum5;

  NumberAdapter numberAdapter;
  ArrayList<NumberBean> numberBeanArrayList;
  /**
   * Slot key 1 to 5 maps to the picked bean, with null for an empty slot; slot k is shown by
   * mFiveBallTextViews[k - 1].
   */
  Map<Integer, NumberBean> pickHashMap = new HashMap<>();
  Map<Integer, NumberBean> lastPickHashMap = null;

  Handler handler = new Handler();
  private int cardId;
  /**
   * Stays -1 when the intent has no card_position, which the Continue analytics label turns into
   * "ticket0".
   */
  private int cardPosition = -1;
  private int lotteryCode = -1;
  private TextView[] mFiveBallTextViews = new TextView[BALL_COUNT];
  /**
   * True only while all five slots are filled, by tapping or by quick pick; it decides whether the
   * main button navigates or draws random numbers.
   */
  private boolean buttonContinue = false;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_five_numbers_lotto;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initClick();
    // 初始化广告
    loadBannerAd();

    if (PrefsStore.getInstance().getLottoNumbers() != null) {
      lastPickHashMap = PrefsStore.getInstance().getLottoNumbers().getHashMap();
    }

    cardId = getIntent().getIntExtra("card_id", 0);
    cardPosition = getIntent().getIntExtra("card_position", -1);
    Logger.debug("FiveNumberActivity:lotteryCode:" + lotteryCode);
    // Any failure while reading rule data or setting the icon is logged so the rest of onCreate
    // still runs; the icon opens the rule dialog only when rule data was found.
    try {
      LottoRuleBean lottoRuleBean = PrefsStore.getInstance().getLottoRuleData();
      titleBar.setRightIcon(R.mipmap.problem, view -> {
        if (lottoRuleBean != null) {
          LottoRuleDialog.showRuleDialog(LottoFiveNumberActivity.this, lottoRuleBean, false);
        }
      });
    } catch (Throwable e) {
      Logger.error(TAG, "onCreate_01 error:" + e.getMessage());
    }
    // Ten columns, with vertical scrolling turned off so the grid cannot be scrolled.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 10) {
      @Override
      public boolean canScrollVertically() {
        //禁止滑动
        return false;
      }
    };
    rvLotto.setLayoutManager(gridLayoutManager);
    numberBeanArrayList = LottoNavigator.createNumberList();
    numberAdapter = new NumberAdapter(context, numberBeanArrayList, 1);
    numberAdapter.setItemClickListener(this);
    rvLotto.setAdapter(numberAdapter);

    buttonContinue = false;
    buttonTextView.setText(R.string.quick_pick);
    initPickNumberBean();
    putBallTextViewInArray();
    Analytics.logPageView(this, "ga_pv_lotto_number5");

    // Opens the rule dialog unasked, passing true where the title-bar icon passes false, and only
    // when rule data exists and getLottoRule returns true.
    post(() -> {
      LottoRuleBean lottoRuleBean = PrefsStore.getInstance().getLottoRuleData();
      if (lottoRuleBean != null && PrefsStore.getInstance().getLottoRule()) {
        LottoRuleDialog.showRuleDialog(LottoFiveNumberActivity.this, lottoRuleBean, true);
      }
    }, 1000);
  }

  private void putBallTextViewInArray() {
    if (mFiveBallTextViews == null) {
      mFiveBallTextViews = new TextView[BALL_COUNT];
    }
    mFiveBallTextViews[0] = tvNum1;
    mFiveBallTextViews[1] = tvNum2;
    mFiveBallTextViews[2] = tvNum3;
    mFiveBallTextViews[3] = tvNum4;
    mFiveBallTextViews[4] = tvNum5;
  }

  private void loadBannerAd() {
    LottoBannerAds.showBanner(mAdContainer, "letto_banner", "lettobanner");
  }

  /**
   * Only the card extras are refreshed; the current picks and button state are kept, so a later
   * Continue sends them with the new card.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Logger.debug("FiveNumber: onNewIntent");
    cardId = intent.getIntExtra("card_id", 0);
    cardPosition = intent.getIntExtra("card_position", -1);
  }

  /**
   * Marks all five slots empty and puts the button back to quick pick; it does not unmark beans,
   * which clearData does first.
   */
  private void initPickNumberBean() {
    for (int i = 1; i <= BALL_COUNT; i++) {
      pickHashMap.put(i, null);
    }
    buttonContinue = false;
    buttonTextView.setText(R.string.quick_pick);
  }

  /**
   * Draws index from 1 to 60 (nextInt(60) gives 0 to 59 and the modulo leaves it unchanged) and,
   * when isContain finds it already in a slot, repeats the same slot via i--, so the five numbers
   * are distinct. Number n is list item n - 1, so 17 marks item 16 chosen and redraws that grid
   * cell. Callers clear first, since every slot is overwritten and an earlier bean would stay
   * marked.
   */
  private void createRandomNumber() {
    Random random = new Random();
    for (int i = 1; i <= BALL_COUNT; i++) {
      int index = (random.nextInt(60) % (60)) + 1;
      NumberBean numberBean;
      if (isContain(index)) {
        i--;
      } else {
        numberBean = numberBeanArrayList.get(index - 1);
        numberBean.setChoose(true);
        numberAdapter.notifyItemChanged(index - 1);
        pickHashMap.put(i, numberBean);

        mFiveBallTextViews[i - 1].setText(String.valueOf(index));
        mFiveBallTextViews[i - 1].setSelected(true);
      }
    }
  }

  private void clearSelectedNumber() {
    //清除5个已选球的选中状态，及选中球号
    for (int i = 1; i <= BALL_COUNT; i++) {
      pickHashMap.remove(i);
      mFiveBallTextViews[i - 1].setText(context.getResources().getString(R.string.unknown));
      mFiveBallTextViews[i - 1].setSelected(false);
    }
  }

  @OnClick({R.id.tv_num1, R.id.tv_num2, R.id.tv_num3, R.id.tv_num4, R.id.tv_num5})
  public void onClick(View v) {
    NumberBean numberBean;
    switch (v.getId()) {
      case R.id.tv_num1:
        // A slot is selected only when a bean was stored in it, so the bean read below is not
        // null; tapping an empty slot does nothing.
        if (mFiveBallTextViews[0].isSelected()) {
          numberBean = pickHashMap.get(1);
          // Unmarking the bean and redrawing its grid cell keeps the grid in step with the emptied
          // slot.
          numberBean.setChoose(false);
          if (numberAdapter != null) {
            numberAdapter.notifyItemChanged(numberBean.getNumber() - 1);
          }
          //选择的数字去除
          mFiveBallTextViews[0].setText(context.getResources().getString(R.string.unknown));
          //选择球背景去除
          mFiveBallTextViews[0].setSelected(false);
          buttonContinue = false;
          buttonTextView.setText(R.string.quick_pick);
          pickHashMap.put(1, null);
        }
        break;
      case R.id.tv_num2:
        if (mFiveBallTextViews[1].isSelected()) {
          numberBean = pickHashMap.get(2);
          numberBean.setChoose(false);
          if (numberAdapter != null) {
            numberAdapter.notifyItemChanged(numberBean.getNumber() - 1);
          }
          //选择的数字去除
          mFiveBallTextViews[1].setText(context.getResources().getString(R.string.unknown));
          //选择球背景去除
          mFiveBallTextViews[1].setSelected(false);
          buttonContinue = false;
          buttonTextView.setText(R.string.quick_pick);
          pickHashMap.put(2, null);
        }
        break;
      case R.id.tv_num3:
        if (mFiveBallTextViews[2].isSelected()) {
          numberBean = pickHashMap.get(3);
          numberBean.setChoose(false);
          if (numberAdapter != null) {
            numberAdapter.notifyItemChanged(numberBean.getNumber() - 1);
          }
          //选择的数字去除
          mFiveBallTextViews[2].setText(context.getResources().getString(R.string.unknown));
          //选择球背景去除
          mFiveBallTextViews[2].setSelected(false);
          buttonContinue = false;
          buttonTextView.setText(R.string.quick_pick);
          pickHashMap.put(3, null);
        }
        break;
      case R.id.tv_num4:
        if (mFiveBallTextViews[3].isSelected()) {
          numberBean = pickHashMap.get(4);
          numberBean.setChoose(false);
          if (numberAdapter != null) {
            numberAdapter.notifyItemChanged(numberBean.getNumber() - 1);
          }
          //选择的数字去除
          mFiveBallTextViews[3].setText(context.getResources().getString(R.string.unknown));
          //选择球背景去除
          mFiveBallTextViews[3].setSelected(false);
          buttonContinue = false;
          buttonTextView.setText(R.string.quick_pick);
          pickHashMap.put(4, null);
        }
        break;
      case R.id.tv_num5:
        if (mFiveBallTextViews[4].isSelected()) {
          numberBean = pickHashMap.get(5);
          numberBean.setChoose(false);
          if (numberAdapter != null) {
            numberAdapter.notifyItemChanged(numberBean.getNumber() - 1);
          }
          //选择的数字去除
          mFiveBallTextViews[4].setText(context.getResources().getString(R.string.unknown));
          //选择球背景去除
          mFiveBallTextViews[4].setSelected(false);
          buttonContinue = false;
          buttonTextView.setText(R.string.quick_pick);
          pickHashMap.put(5, null);
        }
        break;
    }
  }

  /**
   * Lowest empty slot key, or -1 when all five are filled; with slots 1 and 2 filled it returns 3.
   */
  private int findPickPostion() {
    for (int i = 1; i <= BALL_COUNT; i++) {
      if (pickHashMap.get(i) == null) {
        return i;
      }
    }
    return -1;
  }

  public Boolean getClickEnable() {
    return buttonContinue;
  }

  /**
   * True only when every one of the five slots holds a bean.
   */
  public Boolean nextEnable() {
    for (int i = 1; i <= BALL_COUNT; i++) {
      if (pickHashMap.get(i) == null) {
        return false;
      }
    }
    return true;
  }

  /**
   * Whether number index already sits in some slot; empty slots are skipped.
   */
  public Boolean isContain(int index) {
    for (int i = 1; i <= BALL_COUNT; i++) {
      if (pickHashMap.get(i) != null
              && pickHashMap.get(i).getNumber() == index) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void onItemClick(View view, int position, Object data) {
    // The bean's chosen flag is read as its state after the tap: true adds it to the lowest empty
    // slot, false removes it from whichever slot holds the same number.
    if (data instanceof NumberBean) {
      NumberBean numberBean = (NumberBean) data;
      boolean click = numberBean.getChoose();
      if (click) {
        int pick = findPickPostion();

        pickHashMap.put(pick, numberBean);
        mFiveBallTextViews[pick - 1].setText(String.valueOf(numberBean.getNumber()));
        mFiveBallTextViews[pick - 1].setSelected(true);

        // The button switches to Continue only when this pick filled the last empty slot.
        boolean buttonEnable = nextEnable();


        if (buttonEnable) {
          //能跳转下一页了，所以按钮显示Continue
          buttonContinue = buttonEnable;
          buttonTextView.setText(R.string.Continue);
        } else {
          buttonContinue = buttonEnable;
          buttonTextView.setText(R.string.quick_pick);
        }
      } else {
        //取消已选
        buttonContinue = false;
        buttonTextView.setText(R.string.quick_pick);
        for (int i = 1; i <= BALL_COUNT; i++) {
          if (pickHashMap.get(i) != null &&
                  pickHashMap.get(i).getNumber() == numberBean.getNumber()) {
            pickHashMap.put(i, null);
            mFiveBallTextViews[i - 1].setText(context.getResources().getString(R.string.unknown));
            mFiveBallTextViews[i - 1].setSelected(false);
          }
        }
      }
    }
  }

  /**
   * Request code 1 is the LottoOneNumberActivity launch; the banner is reloaded on every return
   * from it, and an OK result is passed on to this screen's caller before closing.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1) {
      loadBannerAd();
    }

    if (resultCode == RESULT_OK && requestCode == 1) {
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(FinishLottoEvent eventBus) {
    if (eventBus.shouldFinish) {
      finish();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    // Drops any pending callbacks on the handler before the activity goes away.
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
    super.onDestroy();
    // Resumes the same placement id that loadBannerAd shows in the ad container.
    AdManager.getInstance().resumePlacement("letto_banner");
  }

  /**
   * One button with two roles chosen by buttonContinue: go on with the current picks, or replace
   * them with a quick pick.
   */
  private void initClick() {
    setClick(quickPickButton, () -> {
      if (buttonContinue) {
        Analytics.logClick("ga_bu_guide_lotto_continue");
        // The ticket label counts cards from 1, so card_position 0 logs "ticket1".
        Analytics.logClickWithLabel("ga_bu_lotto_ticket_next_click", "ticket" + (cardPosition + 1));
        //准备跳转号码认领
        Intent intent = new Intent(context, LottoOneNumberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("card_id", cardId);
        bundle.putInt("card_position", cardPosition);
        // The map travels as a Serializable extra, keyed by slot 1 to 5.
        bundle.putSerializable("pick_numbers", (Serializable) pickHashMap);
        intent.putExtras(bundle);
        startActivityForResultSafely(this, intent, 1);
        // Passing 0 for both animations switches screens without a transition.
        overridePendingTransition(0, 0);
      } else {
        Analytics.logClick("ga_bu_guide_lotto_quickpick5");
        // Clearing first unmarks the old beans and empties the slots, so the draw starts from
        // nothing and isContain does not reject numbers of the replaced picks.
        clearData();
        createRandomNumber();
        // Set after the draw because createRandomNumber fills all five slots before returning.
        buttonContinue = true;
        buttonTextView.setText(R.string.Continue);
      }
    });
  }

  // Logs the call and skips it when the intent is null
  public static void startActivityForResultSafely(LottoFiveNumberActivity activity,
          Intent intent, int requestCode) {
    com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Lcom/zentafen/winner/ui/lotto/LottoFiveNumberActivity;->startActivityForResult(Landroid/content/Intent;I)V");
    if (intent == null) {
      return;
    }
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Unmarks and redraws the grid cell of each filled slot, then resets slots and button through
   * initPickNumberBean.
   */
  private void clearData() {
    NumberBean numberBean = null;
    for (int i = 1; i <= BALL_COUNT; i++) {
      numberBean = pickHashMap.get(i);
      if (numberBean != null) {
        numberBean.setChoose(false);
        numberAdapter.notifyItemChanged(numberBean.getNumber() - 1);
      }
    }
    initPickNumberBean();
  }
}
