/*
 * Lets the user pick a sixth lotto number from a number grid after five earlier picks arrive
 * through the pick_numbers extra. A pick comes either from tapping a grid cell, reported through
 * onItemClick, or from the quick-pick button, which draws a random number. pickNumberBean, the
 * tvNum3 label and buttonContinue are kept in step on both paths. Once a number is chosen, the
 * same button submits all six numbers with the card id. On success the picks and draw time are
 * stored, the result screen opens, events are posted and the activity finishes.
 */
package com.zentafen.winner.ui.lotto;

import android.content.Intent;
import android.os.Bundle;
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
import com.zentafen.winner.common.bean.NoResultBean;
import com.zentafen.winner.common.bean.NumberBean;
import com.zentafen.winner.common.bean.PickNumberBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.http.ApiException;
import com.zentafen.winner.common.utils.LogUtils;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.common.utils.ToastUtils;
import com.zentafen.winner.ui.base.BaseActivity;
import com.zentafen.winner.widget.TitleBar;
import com.safedk.android.utils.Logger;
import com.ads.adapter.LottoBannerAds;
import com.ads.adapter.LottoNavigator;
import com.ads.adapter.Analytics;
import com.ads.adapter.FinishLottoEvent;
import com.ads.adapter.MissionProgressEvent;
import com.ads.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public class LottoOneNumberActivity extends BaseActivity implements OnItemClickListener {
    @BindView(R.id.lotto_five_ball)
    LottoBallView mFiveBallView;
    /**
     * Keys 1 to 5 hold the earlier picks, and key 6 receives this screen's pick at submit time.
     * The map is replaced in onCreate by the one from the intent.
     */
    Map<Integer, NumberBean> pickHashMap = new HashMap<>();
    @BindView(com.zentafen.winner.adlibrary.R.id.ad_container)
    LinearLayout mAdContainer;
    @BindView(R.id.quickPickButton)
    View quickPickButton;
    @BindView(R.id.tv_num3)
    TextView tvNum3;
    @BindView(R.id.rv_lotto)
    RecyclerView rvLotto;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    ArrayList<NumberBean> numberBeanArrayList;
    NumberAdapter numberAdapter;
    @BindView(R.id.buttonTextView)
    TextView buttonTextView;
    /**
     * The chosen NumberBean, or null when nothing is chosen. Its number must equal its grid index
     * plus one, since refresh calls use getNumber() - 1.
     */
    NumberBean pickNumberBean = null;
    private Boolean clickNext = false;
    private int cardId;
    private int cardPosition = -1;
    /**
     * True once a number is chosen; it switches the main button between quick pick and submit.
     */
    private boolean buttonContinue = false;
    /**
     * Set while a submit request runs and cleared in onFinally, so taps during that time are
     * ignored.
     */
    private boolean submitPending = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_number_lotto;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.trackScreen(this, "ga_pv_lotto_number1");
        Analytics.trackPageView("ga_pv_lotto_number1");
        // Both extras default to -1 when absent. cardPosition is the key for the stored pick
        // count.
        cardId = getIntent().getIntExtra("card_id", -1);
        cardPosition = getIntent().getIntExtra("card_position", -1);
        initClick();
        loadBannerAd();
        // Ten columns with vertical scrolling turned off, so the grid never scrolls on its own.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 10) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        LottoRuleBean lottoRuleBean = PrefsStore.getInstance().getLottoRuleData();
        // The rule data is read once here, and the help icon does nothing if none was stored.
        titleBar.setRightIcon(R.mipmap.problem, (v) -> {
            if (lottoRuleBean != null) LottoRuleDialog.showRuleDialog(LottoOneNumberActivity.this, lottoRuleBean, false);
        });
        rvLotto.setLayoutManager(gridLayoutManager);
        numberBeanArrayList = LottoNavigator.createNumberList();
        numberAdapter = new NumberAdapter(context, numberBeanArrayList, 2);
        numberAdapter.setItemClickListener(this);
        rvLotto.setAdapter(numberAdapter);
        buttonContinue = false;
        submitPending = false;
        buttonTextView.setText(R.string.quick_pick);
        // Must come before createFiveBallView, which reads this map; the extra is expected to hold
        // keys 1 to 5.
        pickHashMap = (Map<Integer, NumberBean>) getIntent().getSerializableExtra("pick_numbers");
        createFiveBallView();
    }

    /**
     * Sizes a string array to the map and fills slot i-1 from key i, leaving a null slot for a
     * missing key. Example: keys 1 to 5 with numbers 7, 12, 33, 41, 58 give
     * ["7","12","33","41","58"].
     */
    private void createFiveBallView() {
        String[] stringBall = new String[pickHashMap.size()];
        for (int i = 1; i <= pickHashMap.size(); i++) {
            NumberBean ballnum = pickHashMap.get(i);
            if (null != ballnum) {
                stringBall[i - 1] = String.valueOf(ballnum.getNumber());
            }
        }
        mFiveBallView.addBallViewsWithResource(this, stringBall, R.mipmap.ic_purple_big_ball);
    }

    private void loadBannerAd() {
        LottoBannerAds.showBanner(mAdContainer, "letto_banner", "lettobanner");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().resumePlacement("letto_banner");
    }

    /**
     * nextInt(60) yields 0 to 59, so num ranges from 1 to 60 and the modulo changes nothing. For
     * example, a draw of 41 gives num 42 and marks list index 41. This needs at least 60 items
     * ordered by number.
     */
    private void createRandomOneNumber() {
        Random rand = new Random();
        int num = rand.nextInt(60) % 60 + 1;
        NumberBean numberBean = numberBeanArrayList.get(num - 1);
        numberBean.setChoose(true);
        numberAdapter.notifyItemChanged(num - 1);
        pickNumberBean = numberBean;
        tvNum3.setText(String.valueOf(num));
        tvNum3.setSelected(true);
        buttonContinue = true;
        buttonTextView.setText(R.string.Continue);
    }

    @OnClick(R.id.tv_num3)
    public void onClick(View v) {
        // Tapping the selected label clears the pick: it unmarks the cell, resets the label and
        // returns the button to quick pick. An unselected label does nothing.
        if (v.getId() == R.id.tv_num3 && tvNum3.isSelected()) {
            pickNumberBean.setChoose(false);
            if (null != numberAdapter) {
                numberAdapter.notifyItemChanged(pickNumberBean.getNumber() - 1);
            }
            tvNum3.setText(context.getResources().getString(R.string.unknown));
            tvNum3.setSelected(false);
            buttonContinue = false;
            buttonTextView.setText(R.string.quick_pick);
            pickNumberBean = null;
        }
    }

    @Override
    public void onItemClick(View view, int position, Object dataobj) {
        if (dataobj instanceof NumberBean) {
            NumberBean numberBean = (NumberBean) dataobj;
            if (numberBean.getChoose()) {
                pickNumberBean = numberBean;
                tvNum3.setText(String.valueOf(numberBean.getNumber()));
                tvNum3.setSelected(true);
                buttonContinue = true;
                buttonTextView.setText(R.string.Continue);
            } else {
                pickNumberBean = null;
                tvNum3.setText(context.getResources().getString(R.string.unknown));
                tvNum3.setSelected(false);
                buttonContinue = false;
                buttonTextView.setText(R.string.quick_pick);
            }
        }
    }

    /**
     * True when a sixth number is chosen and the button will submit.
     */
    public Boolean getClickEnable() {
        return buttonContinue;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen started with request code 1 returns OK, the OK result is passed up and
        // this screen closes too.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 1 is set before super, so the caller receives it when the back press
        // finishes the activity.
        setResult(1);
        super.onBackPressed();
    }

    private void initClick() {
        setClick(quickPickButton, () -> {
            if (buttonContinue) {
                // A second guard besides disabling the button, so a repeated tap cannot send a
                // duplicate request.
                if (submitPending) {
                    LogUtils.debug("OneNumber:previous request pending, ignore repeating request.");
                    return;
                }
                Analytics.trackClick("ga_bu_guide_lotto_submit");
                // Key 6 is overwritten on each submit, so a retry after an error sends the current
                // pick.
                pickHashMap.put(6, pickNumberBean);
                Map<String, Object> map = new WeakHashMap<>();
                // Each lookup assumes keys 1 to 6 hold non-null beans; a missing one throws
                // NullPointerException before any request is sent.
                map.put("num_1", pickHashMap.get(1).getNumber());
                map.put("num_2", pickHashMap.get(2).getNumber());
                map.put("num_3", pickHashMap.get(3).getNumber());
                map.put("num_4", pickHashMap.get(4).getNumber());
                map.put("num_5", pickHashMap.get(5).getNumber());
                map.put("num_6", pickHashMap.get(6).getNumber());


                // Read before the request, so success stores this value plus one; for example, 2
                // becomes 3.
                int pickCount = PrefsStore.getInstance().getLottoPickCount(cardPosition);
                LogUtils.debug("OneNumberActivity:lotteryCode:" + LottoNavigator.getCacheValue(cardId));

                // Set before the request starts. onFinally clears it and re-enables the button
                // whether the call succeeds or fails.
                submitPending = true;
                map.put("card_id", cardId);
                ApiClient.getInstance().setLottoChoose(map).bindLifecycle(this)
                        .onSuccess(bean -> {
                            PrefsStore.getInstance().setLottoPickCount(cardPosition, pickCount + 1);
                            PickNumberBean pickNumberBean = new PickNumberBean();
                            pickNumberBean.setHashMap(pickHashMap);
                            PrefsStore.getInstance().setLottoNumbers(pickNumberBean);
                            // Stores the six-number map and the draw open time from the response,
                            // and clears the start flag before leaving.
                            PrefsStore.getInstance().setLottoEndTime(bean.getOpen_time());
                            PrefsStore.getInstance().setStartLotto(false);

                            Intent gotoResult = new Intent(context, LottoResultActivity.class);
                            Bundle bd = new Bundle();
                            bd.putInt("card_id", cardId);
                            bd.putInt("card_position", cardPosition);
                            bd.putBoolean("Lotto_finished", true);
                            bd.putBoolean("result", true);
                            gotoResult.putExtras(bd);
                            // The lottery code from the response is cached under the card id.
                            LottoNavigator.putCacheValue(cardId, bean.getLottery_code());
                            startActivityWithLog(this, gotoResult);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new FinishLottoEvent(true));
                            org.greenrobot.eventbus.EventBus.getDefault().post(new MissionProgressEvent(true));
                            finish();
                        }).onError(e -> ToastUtils.showToast(R.string.lotto_submit_failed)).onFinally(() -> {
                    clickNext = false;
                    quickPickButton.setEnabled(true);
                    submitPending = false;
                }).subscribe();
                // Disabled right after subscribing; onFinally enables it again.
                quickPickButton.setEnabled(false);
            } else {
                Analytics.trackClick("ga_bu_guide_lotto_quickpick1");
                // Quick pick first unmarks and refreshes the old pick's cell, so at most one cell
                // stays chosen.
                if (null != pickNumberBean) {
                    pickNumberBean.setChoose(false);
                    numberAdapter.notifyItemChanged(pickNumberBean.getNumber() - 1);
                }
                createRandomOneNumber();
            }
        }, 0);
    }

    /**
     * A second success path. It bumps the stored pick count, opens the result screen with the same
     * extras and finishes. It does not store numbers or the lottery code, and does not post the
     * mission event.
     */
    private void handleSubmitSuccess(int pickCount, NoResultBean bean) throws Exception {
        PrefsStore.getInstance().setLottoPickCount(cardPosition, pickCount + 1);
        Intent gotoResult = new Intent(context, LottoResultActivity.class);
        Bundle bd = new Bundle();
        bd.putInt("card_id", cardId);
        bd.putInt("card_position", cardPosition);
        bd.putBoolean("Lotto_finished", true);
        bd.putBoolean("result", true);
        gotoResult.putExtras(bd);
        startActivityWithLog(this, gotoResult);
        org.greenrobot.eventbus.EventBus.getDefault().post(new FinishLottoEvent(true));
        finish();
    }

    private void handleSubmitError(ApiException e) throws Exception {
        // Error code 9061 stores a pick count of 4 for this card position and shows the
        // repick-limit message. Any other error shows the generic failure message.
        if (e.getCode() == 9061) {
            PrefsStore.getInstance().setLottoPickCount(cardPosition, 4);
            ToastUtils.showToast(R.string.repick_exceed_limit);
        } else {
            ToastUtils.showToast(R.string.lotto_submit_failed);
        }
    }

    /**
     * Same reset as the onFinally block in initClick.
     */
    private void handleSubmitFinished() throws Exception {
        clickNext = false;
        quickPickButton.setEnabled(true);
        submitPending = false;
    }

    /**
     * Writes a fixed debug line through Logger, then starts the intent from the given activity. A
     * null intent is ignored after the log line.
     */
    public static void startActivityWithLog(LottoOneNumberActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/zentafen/winner/ui/lotto/LottoOneNumberActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
