/*
 * Shows the outcome screen for one lotto card. It reads the card id and status from the intent,
 * draws six grey placeholder balls, then either fetches winning and picked numbers (status 3) or
 * fetches picked numbers and starts a draw countdown. Number strings arrive comma-separated; the
 * first five are sorted ascending and the sixth stays last as the red ball. The win response picks
 * the prize or try-again panel. Countdown events refresh the timer or fetch the result when time
 * runs out. Leaving posts a card event and may first show a push dialog.
 */
package com.zentafen.winner.ui.lotto;

import com.zentafen.winner.BuildConfig;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.ads.adapter.CurrencyFormatter;
import com.ads.adapter.LottoBannerAds;
import com.ads.adapter.LottoCardEvent;
import com.ads.adapter.LottoCountDownManager;
import com.ads.adapter.Analytics;
import com.ads.adapter.LottoRefreshEvent;
import com.zentafen.winner.R;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.LottoRuleBean;
import com.zentafen.winner.common.bean.LottoWinRecordBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.ui.base.BaseActivity;
import com.zentafen.winner.widget.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LottoResultActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(com.zentafen.winner.adlibrary.R.id.ad_container)
    LinearLayout mAdContainer;
    @BindView(R.id.lotto_result_ball_view)
    LottoBallView mResultBallView;
    @BindView(R.id.lotto_own_ball_view)
    LottoBallView mOwnBallView;
    @BindView(R.id.lotto_count_down_time)
    TextView mLottoCountDownTextView;
    @BindView(R.id.rl_watting)
    RelativeLayout mWattingLayout;
    @BindView(R.id.rl_win)
    RelativeLayout mWinLayout;
    @BindView(R.id.tv_result_cash)
    TextView mWinTextView;
    @BindView(R.id.tv_result)
    TextView mWattingResultInTextView;
    @BindView(R.id.win_number_text_view)
    TextView mWinNumberTextView;
    @BindView(R.id.rl_try_again)
    RelativeLayout mTryAgainLayout;
    @BindView(R.id.btn_ok)
    TextView mOkButton;
    @BindView(R.id.btn_repick)
    CardView mRepickBtn;
    @BindView(R.id.winLayout)
    View winLayout;

    private int cardId;
    private int cardPosition;
    private int lotteryCode;
    /**
     * Card state from the intent. 3 means the draw result is available. The win fetch also sets it
     * to 3 after six winning numbers parse, which makes back press skip the push dialog.
     */
    private int cardStatus;
    /**
     * Set from the intent. lottoGoogleWindow only updates its preference flags when this is true.
     */
    private boolean lottoFinished = false;
    /**
     * Six-number lists with the first five sorted ascending. They stay null until a response
     * splits into exactly six values.
     */
    private List<Integer> mOwnPickNumbers;
    private List<Integer> mWinPickNumbers;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lotto_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lotto);
        Analytics.logPageView(this, "ga_pv_lotto_result");
        // initData must come first, because chooseObtainLottoNumber reads the cardStatus it loads
        // from the intent.
        initData();
        initUI();
        // Placeholders go in before any request returns, so the result row shows grey unknown
        // balls until winning numbers arrive.
        initWinBallList();
        chooseObtainLottoNumber(cardStatus);
        initClickListener();
        lottoGoogleWindow();
        loadBannerAd();
    }

    private void loadBannerAd() {
        LottoBannerAds.showBanner(mAdContainer, "letto_banner", "lettobanner");
    }

    private void lottoGoogleWindow() {
        // Runs at most once per build: writing the current VERSION_CODE under app_version makes
        // the check false on later visits until a higher version code is installed. The stored
        // value defaults to 0, so the first finished visit passes.
        if (lottoFinished && BuildConfig.VERSION_CODE > PrefsStore.getInstance().getInt("app_version", 0)) {
            PrefsStore.getInstance().setBoolean("lotto_play_one_time", true);
            PrefsStore.getInstance().setInt("app_version", BuildConfig.VERSION_CODE);
            PrefsStore.getInstance().setBoolean("lotto_play_google_showed", false);
        }
    }

    private void initData() {
        if (getIntent().getExtras() != null) {
            // Missing keys fall back to -1 for id and position, 0 for status and false for
            // finished. With no extras at all, the fields keep their Java defaults. Key spelling
            // and case must match the sender exactly.
            cardId = getIntent().getExtras().getInt("card_id", -1);
            cardPosition = getIntent().getExtras().getInt("card_position", -1);
            Logger.debug("ResultActivity:lotteryCode:" + lotteryCode);
            cardStatus = getIntent().getExtras().getInt("Card_status", 0);
            lottoFinished = getIntent().getExtras().getBoolean("Lotto_finished");
        }
    }

    private void chooseObtainLottoNumber(int cardStatus) {
        // Only 3 means the result is out. Every other value, including the default 0, is handled
        // as still waiting for the draw.
        if (cardStatus == 3) {
            mOkButton.setText(R.string.ok);
            Analytics.logEventValue("ga_pv_lotto_status", "result");
            getLottoWinNumber();//拉取中奖号码
        } else {
            mOkButton.setText(R.string.Continue);
            getLottoPickedNumber();
            Analytics.logEvent("ga_bu_guide_lotto_finish");
        }
    }

    //初始化界面
    private void initUI() {
        // The rule bean is read once when the screen opens. If it was null then, tapping the help
        // icon does nothing.
        LottoRuleBean bean = PrefsStore.getInstance().getLottoRuleData();
        titleBar.setRightIcon(R.mipmap.problem, v -> {
            if (bean == null) {
                return;
            }
            LottoRuleDialog.showRuleDialog(this, bean, false);
        });
    }

    /**
     * Waiting-state fetch. Own balls are drawn only when the picked string splits into exactly six
     * parts. The countdown starts from the response's open and system times whatever the picked
     * string holds.
     */
    public void getLottoPickedNumber() {
        WeakHashMap<String, Object> paramsMap = new WeakHashMap<>();
        paramsMap.put("card_id", cardId);
        ApiClient.getApi().getLottoRecord(paramsMap)
                .bindLifecycle(this)
                .onSuccess(data -> {
                    mWattingResultInTextView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(data.getPicked_num())) {
                        //逗号分割号码
                        String[] splits = data.getPicked_num().split(",");
                        if (splits.length == 6) {
                            ArrayList<Integer> listNumbers = new ArrayList<>();
                            for (int i = 0; i < 6; i++) {
                                listNumbers.add(Integer.valueOf(splits[i]));
                            }
                            mOwnPickNumbers = sortFirstFiveNumbers(listNumbers);
                        }
                        // The waiting panel becomes visible whenever a picked string is present,
                        // even when it did not split into six numbers.
                        mWattingLayout.setVisibility(View.VISIBLE);
                        if (mOwnPickNumbers != null) createOwnBallList(mOwnPickNumbers);
                    }

                    startChronometer(data.getOpen_time(), data.getSystem_time());
                    initRepick(data.getOpen_time() - data.getSystem_time());
                }).request();
    }

    /**
     * 创建中奖号码球型列表
     */
    public void createWinBallList(List<Integer> pickNumbers) {
        // Any count other than six leaves the list empty, and the empty list is still handed to
        // the view.
        List<LottoBallItem> ballList = new ArrayList<>();
        if (pickNumbers.size() == 6) {
            for (int i = 0; i < pickNumbers.size(); i++) {
                // The sixth number gets a red background with white text; the first five use the
                // white circle background.
                if (i == pickNumbers.size() - 1) {
                    LottoBallItem lottoBallBean = new LottoBallItem(String.valueOf(pickNumbers.get(i)), R.drawable.white_red_bg);
                    lottoBallBean.textColor = Color.WHITE;
                    ballList.add(lottoBallBean);
                } else {
                    ballList.add(new LottoBallItem(String.valueOf(pickNumbers.get(i)), R.drawable.white_circle_bg));
                }
            }
        }
        mResultBallView.addBallBeanViews(this, ballList);
    }

    //开奖前中奖号码显示为未知的灰色球
    private void initWinBallList() {
        // Six grey balls labelled with the unknown string and white text fill the result row until
        // real winning numbers replace them.
        List<LottoBallItem> defaultlottoBallList = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            if (i == 5) {
                LottoBallItem lottoBallBean = new LottoBallItem(context.getString(R.string.unknown), R.drawable.shape_grey_ball_bg);
                lottoBallBean.textColor = Color.WHITE;
                defaultlottoBallList.add(lottoBallBean);
            } else {
                LottoBallItem lottoBallBean = new LottoBallItem(context.getString(R.string.unknown), R.drawable.shape_grey_ball_bg);
                lottoBallBean.textColor = Color.WHITE;
                defaultlottoBallList.add(lottoBallBean);
            }
        }
        mResultBallView.addBallBeanViews(this, defaultlottoBallList);
    }

    /**
     * 创建自己选择的号码球型列表
     */
    public void createOwnBallList(List<Integer> pickNumbers) {
        // Same six-number rule and red last ball as createWinBallList, drawn into the own-numbers
        // view instead.
        List<LottoBallItem> ballList = new ArrayList<>();
        if (pickNumbers.size() == 6) {
            for (int i = 0; i < pickNumbers.size(); i++) {
                if (i == pickNumbers.size() - 1) {
                    LottoBallItem lottoBallBean = new LottoBallItem(String.valueOf(pickNumbers.get(i)), R.drawable.white_red_bg);
                    lottoBallBean.textColor = Color.WHITE;
                    ballList.add(lottoBallBean);
                } else {
                    ballList.add(new LottoBallItem(String.valueOf(pickNumbers.get(i)), R.drawable.white_circle_bg));
                }
            }
        }
        mOwnBallView.addBallBeanViews(this, ballList);
    }

    /**
     * Builds a local record with fixed winning and picked strings and 10000 coin, then runs the
     * same parse-and-display steps as getLottoWinNumber.
     */
    private void testOpen() {
        LottoWinRecordBean data = new LottoWinRecordBean();
        data.setWinning_num("1,4,15,16,14,8");
        data.setPicked_num("1,13,45,19,24,8");
        data.setCoin(10000);
        if (!TextUtils.isEmpty(data.getWinning_num())) {
            winLayout.setVisibility(View.VISIBLE);
            //逗号分割号码
            String[] splits = data.getWinning_num().split(",");
            if (splits.length == 6) {
                //为了将1-5设置为从小到大显示,通过集合分两步重新赋值（先排序前五，再加上红球）
                ArrayList<Integer> listNumbers = new ArrayList<>();
                for (int i = 0; i < 6; i++) {
                    listNumbers.add(Integer.valueOf(splits[i]));
                }
                mWinPickNumbers = sortFirstFiveNumbers(listNumbers);
                createWinBallList(mWinPickNumbers);
                this.cardStatus = 3;
            }
        }

        if (!TextUtils.isEmpty(data.getPicked_num())) {
            //逗号分割号码
            String[] splits = data.getPicked_num().split(",");
            if (splits.length == 6) {
                //为了将1-5设置为从小到大显示,通过集合分两步重新赋值（先排序前五，再加上红球）
                ArrayList<Integer> listNumbers = new ArrayList<>();
                for (int i = 0; i < 6; i++) {
                    listNumbers.add(Integer.valueOf(splits[i]));
                }
                mOwnPickNumbers = sortFirstFiveNumbers(listNumbers);
                createOwnBallList(mOwnPickNumbers);
            }
        }
        lottoWinResult(data.getCash(), data.getCoin());
    }

    /**
     * Result fetch: parses the winning and picked strings independently, then always calls
     * lottoWinResult with the response's cash and coin.
     */
    public void getLottoWinNumber() {
        WeakHashMap<String, Object> paramsMap = new WeakHashMap<>();
        paramsMap.put("card_id", cardId);
        ApiClient.getApi().getLottoWinResult(paramsMap)
                .bindLifecycle(this)
                .onSuccess(data -> {
                    if (!TextUtils.isEmpty(data.getWinning_num())) {
                        // winLayout appears as soon as a winning string exists, before the
                        // six-part check; cardStatus becomes 3 only after a six-number parse.
                        winLayout.setVisibility(View.VISIBLE);
                        //逗号分割号码
                        String[] splits = data.getWinning_num().split(",");
                        if (splits.length == 6) {
                            //为了将1-5设置为从小到大显示,通过集合分两步重新赋值（先排序前五，再加上红球）
                            ArrayList<Integer> listNumbers = new ArrayList<>();
                            for (int i = 0; i < 6; i++) {
                                listNumbers.add(Integer.valueOf(splits[i]));
                            }
                            mWinPickNumbers = sortFirstFiveNumbers(listNumbers);
                            createWinBallList(mWinPickNumbers);
                            this.cardStatus = 3;
                        }
                    }

                    if (!TextUtils.isEmpty(data.getPicked_num())) {
                        //逗号分割号码
                        String[] splits = data.getPicked_num().split(",");
                        if (splits.length == 6) {
                            //为了将1-5设置为从小到大显示,通过集合分两步重新赋值（先排序前五，再加上红球）
                            ArrayList<Integer> listNumbers = new ArrayList<>();
                            for (int i = 0; i < 6; i++) {
                                listNumbers.add(Integer.valueOf(splits[i]));
                            }
                            mOwnPickNumbers = sortFirstFiveNumbers(listNumbers);
                            createOwnBallList(mOwnPickNumbers);
                        }
                    }
                    // Called even when both strings were empty, so the prize or try-again panel is
                    // always chosen from cash and coin.
                    lottoWinResult(data.getCash(), data.getCoin());
                }).request();
    }

    /**
     * Sorts only indices 0 to 4 into a new list and appends index 5 unchanged. For 1,4,15,16,14,8
     * the result is 1,4,14,15,16,8. The input needs at least six elements; callers check for
     * exactly six before calling.
     */
    private ArrayList<Integer> sortFirstFiveNumbers(ArrayList<Integer> listNumbers) {
        ArrayList<Integer> OriginNumbers = new ArrayList<>();
        for (int i = 0; i <= 4; i++) {
            OriginNumbers.add(listNumbers.get(i));
        }
        Collections.sort(OriginNumbers);
        OriginNumbers.add(listNumbers.get(5));
        return OriginNumbers;
    }

    /**
     * Gives each of the first five winning balls whose label equals any of the first five own
     * labels the big red ball image. For example, winning 1,4,14 against own 1,13,19 marks only 1;
     * the sixth ball of each list is never compared. Null lists or lists of different sizes are
     * left untouched. The marked winning list is then drawn into the own-numbers view.
     */
    private void compareLottoResult(List<LottoBallItem> wGroupBalls, List<LottoBallItem> ownGroupBalls) {
        if (wGroupBalls == null || ownGroupBalls == null || wGroupBalls.size() != ownGroupBalls.size()) {
            return;
        }
        for (int i = 0; i < wGroupBalls.size() - 1; i++) {
            LottoBallItem winNumber = wGroupBalls.get(i);
            for (int m = 0; m < ownGroupBalls.size() - 1; m++) {
                LottoBallItem ownNumber = ownGroupBalls.get(m);
                if (winNumber.text.equals(ownNumber.text)) {
                    winNumber.backgroundRes = R.mipmap.ic_red_big_ball;
                }
            }
        }
        mOwnBallView.addBallBeanViews(this, wGroupBalls);
    }

    /**
     * 中奖了显示奖金界面
     */
    private void lottoWinResult(int cash, int coin) {
        // Cash takes priority over coin. Cash is divided by 100 before currency formatting, so 250
        // is formatted from 2.5, while coin is formatted as a plain number. When neither is
        // positive, the win and waiting panels are hidden and try-again is shown.
        mWinLayout.setVisibility(View.VISIBLE);
        mWattingLayout.setVisibility(View.GONE);
        if (cash > 0) {
            mWinTextView.setText(CurrencyFormatter.formatCurrency(cash * 1.0 / 100));
            Analytics.logRewardAdd("ga_cash_add", String.valueOf(3), String.valueOf(cash));
        } else if (coin > 0) {
            mWinTextView.setText(CurrencyFormatter.formatNumber(coin));
            Analytics.logRewardAdd("ga_coins_add", String.valueOf(3), String.valueOf(coin));
        } else {
            mWinLayout.setVisibility(View.GONE);
            mWattingLayout.setVisibility(View.GONE);
            mTryAgainLayout.setVisibility(View.VISIBLE);
        }
    }

    private void startChronometer(final long openTime, final long systemTime) {
        // The open/system difference is multiplied by 1000 before the countdown starts; open 1090
        // and system 1000 give 90000. The text is set once here, and later updates come from
        // LottoRefreshEvent.
        LottoCountDownManager.getInstance().start((openTime - systemTime) * 1000, true);
        mLottoCountDownTextView.setText(LottoCountDownManager.getInstance().formatRemaining());
    }

    private void initRepick(long remainTime) {
    }

    private void initClickListener() {
        // OK and Continue both go through onBackPressed, so they post the card event and may show
        // the push dialog just like the back key.
        setClick(mOkButton, () -> onBackPressed());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resumes the same letto_banner placement that loadBannerAd shows.
        AdManager.getInstance().resumePlacement("letto_banner");
    }

    @Override
    public void onBackPressed() {
        // Posted on every exit path with true and this card id, and StatusManager is marked ready
        // before the dialog decision.
        EventBus.getDefault().post(new LottoCardEvent(true, cardId));
        StatusManager.getInstance().setReady(true);

        LottoPushDialog dialog = new LottoPushDialog(this);
        // When the dialog is shown, the screen stays open until the dialog is dismissed, and that
        // dismissal completes the back navigation.
        dialog.setOnDismissListener(dialogInterface -> {
            super.onBackPressed();
        });
        // With the result shown the screen closes at once. Otherwise the dialog is tried, and if
        // showIfNotificationsDisabled returns false the screen closes immediately instead.
        if (cardStatus == 3) {
            super.onBackPressed();
        } else {
            if (!dialog.showIfNotificationsDisabled()) {
                super.onBackPressed();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LottoRefreshEvent event) {
        // A finished event triggers the result fetch only when the manager reports exactly 0 ms
        // left. Unfinished events just refresh the timer text.
        if (event.finished) {
            if (LottoCountDownManager.getInstance().getRemainMillis() == 0) {
                getLottoWinNumber();
            }
        } else {
            mLottoCountDownTextView.setText(LottoCountDownManager.getInstance().formatRemaining());
        }
    }
}
