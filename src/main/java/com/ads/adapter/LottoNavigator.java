/*
 * Routes the lotto screens: it builds the 1–60 number grid, opens the number picker or the result
 * screen after fetching a card's rule, opens the lotto list, and keeps a per-card integer cache.
 * Both card flows show progress on a BaseActivity and request the rule by card_id. On success they
 * store the rule in PrefsStore so the next screen can read it, then launch, and they dismiss
 * progress in the finally callback. Every launch goes through three helpers that log, skip a null
 * intent, run the ad-click check and then start the activity.
 */
package com.ads.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;

import androidx.fragment.app.FragmentActivity;

import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.LottoCardBean;
import com.zentafen.winner.common.bean.LottoRuleBean;
import com.zentafen.winner.common.bean.NumberBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.ui.base.BaseActivity;
import com.zentafen.winner.ui.lotto.LottoFiveNumberActivity;
import com.zentafen.winner.ui.lotto.LottoListActivity;
import com.zentafen.winner.ui.lotto.LottoResultActivity;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class LottoNavigator {
    /**
     * Keyed by card id and read with -1 as the missing value, so a stored -1 cannot be told apart
     * from a card that was never stored.
     */
    public static SparseIntArray sparseCache = new SparseIntArray();

    public static ArrayList<NumberBean> createNumberList() {
        ArrayList<NumberBean> list = new ArrayList<>();
        // Numbers 1 through 60 inclusive, each starting unselected, so list index i holds number
        // i+1.
        for (int i = 1; i <= 60; i++) {
            NumberBean bean = new NumberBean();
            bean.setNumber(i);
            bean.setChoose(false);
            list.add(bean);
        }
        return list;
    }

    /**
     * 打开一个已选号的card 开始下一场（进入选号界面）
     */
    public static void openCardNumbers(FragmentActivity activity, LottoCardBean.CardItem cardItem, int
            cardPosition) {
        // Only the card id, position and lottery code are passed on; the picker opens after the
        // rule request succeeds.
        fetchRuleAndOpenNumbers(activity, cardItem.getCard_id(), cardPosition, cardItem.getLottery_code());
    }

    private static void fetchRuleAndOpenNumbers(FragmentActivity activity, int cardId, int
            cardPosition, int code) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgress();
        }
        // The only request parameter is card_id; openLottoResult builds the same map.
        WeakHashMap<String, Object> mapParams = new WeakHashMap<>();
        mapParams.put("card_id", cardId);
        ApiClient.getInstance()
                .getLottoRule(mapParams)
                .setOnSuccess(lottoRuleBean -> {
                    openNumberPicker(activity, cardId, cardPosition, lottoRuleBean);
                })
                .setOnFinally(() -> hideProgress(activity))
                .execute();
    }

    private static void openNumberPicker(FragmentActivity activity, int cardId, int
            cardPosition, LottoRuleBean lottoRuleBean) throws Exception {
        //保存LottoRuleBean
        PrefsStore.getInstance().setLottoRuleData(lottoRuleBean);

        // The rule was stored just above, so the picker gets only the card id and position as
        // extras.
        Intent intent = new Intent(activity, LottoFiveNumberActivity.class);
        intent.putExtra("card_id", cardId);
        intent.putExtra("card_position", cardPosition);
        // Request code 4 lets the calling activity recognise the picker's result.
        launchActivityForResult(activity, intent, 4);
    }

    private static void hideProgress(FragmentActivity activity) throws Exception {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissProgress();
        }
    }


    /**
     * 查看历史card
     */
    public static void openLottoResult(FragmentActivity activity, int card_id, int cardStatus,
                                       int cardPosition, int lotteryCode) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgress();
        }
        WeakHashMap<String, Object> mapParams = new WeakHashMap<>();
        mapParams.put("card_id", card_id);

        // Same request as the picker flow, but success opens the result screen with a plain start,
        // not for a result.
        ApiClient.getInstance()
                .getLottoRule(mapParams)
                .setOnSuccess(lottoRuleBean -> openResultScreen(activity, card_id, cardStatus, cardPosition, lottoRuleBean))
                .setOnFinally(() -> hideProgressAfterResult(activity))
                .execute();
    }

    private static void openResultScreen(FragmentActivity activity, int card_id, int cardStatus,
                                         int cardPosition, LottoRuleBean lottoRuleBean) throws Exception {
        //保存LottoRuleBean
        PrefsStore.getInstance().setLottoRuleData(lottoRuleBean);

        Intent intent = new Intent(activity, LottoResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("card_id", card_id);
        // This key starts with a capital C, unlike card_id and card_position, and readers must
        // match it exactly.
        bundle.putInt("Card_status", cardStatus);
        bundle.putInt("card_position", cardPosition);
        intent.putExtras(bundle);
        launchFromActivity(activity, intent);
    }

    private static void hideProgressAfterResult(FragmentActivity activity) throws Exception {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissProgress();
        }
    }


    /**
     * 1 显示
     */
    public static boolean isMegaMissionEnabled() {
        // Returns true only for the string "1"; null or any other value gives false, because
        // equals is called on the literal.
        return "1".equals(StatusManager.getInstance().getStatusBean().getMegam_mission_ab());
    }

    public static void openLottoList(Context context) {
        // A null context is ignored and no analytics event is logged; otherwise the event is
        // logged after the start call.
        if (context != null) {
            launchActivity(context, new Intent(context, LottoListActivity.class));
            Analytics.logEvent("ga_pv_HomePage", "ga_bu_home_lotto_click");
        }
    }

    public static void putCacheValue(int cardId, int cardQualifyNums) {
        sparseCache.put(cardId, cardQualifyNums);
    }

    public static int getCacheValue(int cardId) {
        // Returns -1 for a card id that was never stored.
        return sparseCache.get(cardId, -1);
    }

    // 启动前记录日志并检测广告点击
    public static void launchActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns after the log line without starting anything; the context is not
        // checked, so callers must pass a non-null one.
        if (intent == null) {
            return;
        }
        // The ad-click check sees the intent before it is started.
        BrandSafetyUtils.detectAdClick(intent, "com.bumptech.glide");
        context.startActivity(intent);
    }

    /**
     * Same pattern as launchActivity, but the result comes back to the activity under requestCode.
     */
    public static void launchActivityForResult(FragmentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.bumptech.glide");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same pattern, started from a FragmentActivity with no result expected.
     */
    public static void launchFromActivity(FragmentActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.bumptech.glide");
        activity.startActivity(intent);
    }

}
