/*
 * Shows the lotto rules: it picks an HTML rules file based on whether withdrawal is enabled, lists
 * the reward for each match count as one line of text, and on cancel opens a second dialog that
 * renders the HTML in a web view. showRuleDialog builds the dialog through LuckyBaseDialogBuilder
 * and forces its creation. It then sets the checkbox, the checkbox listener and the message before
 * showing it. The checkbox result goes to PrefsStore, inverted, through saveRuleChoice.
 */
package com.zentafen.winner.ui.lotto;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.ads.adapter.CurrencyFormatter;
import com.ads.adapter.RulesLoader;
import com.zentafen.winner.R;
import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.bean.LottoRuleBean;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.hybrid.Browser;
import com.zentafen.winner.strategy.WithdrawChecker;
import com.zentafen.winner.ui.common.dialog.LuckyBaseDialog;
import com.zentafen.winner.ui.common.dialog.RuleDialog;

import java.text.DecimalFormat;

public class LottoRuleDialog extends LuckyBaseDialog {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.how_to_win_on_lucky_time);
        setButtonTextRes(R.string.Continue);
        messageView.setGravity(Gravity.START);
    }

    protected LottoRuleDialog() {
        super(null);
    }

    /**
     * isFirstRule only controls whether the checkbox is visible. The rule HTML is loaded once here
     * and captured by the cancel listener, so the summary and the web view always show the same
     * rules file.
     */
    public static void showRuleDialog(Context context, LottoRuleBean bean, boolean isFirstRule) {
        String fileName = "lotto_rule.html";
        if (!WithdrawChecker.isWithdrawEnabled()) {
            fileName = "lotto_rule_nocash.html";
        }
        String ruleHtml = RulesLoader.loadFileText(fileName);
        LuckyBaseDialogBuilder builder = new LuckyBaseDialogBuilder(context)
                .setTitleRes(R.string.how_to_win_on_lucky_time)
                .setButtonTextRes(R.string.Continue)
                .setMessageGravity(Gravity.START)
                .setOfficialTextVisible(true)
                .setCancelListener(new CancelListener() {
                    // Each cancel inflates a fresh rules layout. It loads the HTML as an in-memory
                    // string with an about:blank base, so the page is rendered from the loaded
                    // text rather than fetched from a URL.
                    @Override
                    public void onCancel() {
                        View view = LayoutInflater.from(context).inflate(R.layout.game_rules_layout, null);
                        Browser webView = view.findViewById(R.id.rules_brower);
                        webView.loadDataWithBaseURL("about:blank", ruleHtml, "text/html", "utf-8", null);
                        new RuleDialog.RuleDialogBuilder(context)
                                .setTitleRes(R.string.offical_entry)
                                .setCustomView(view)
                                .setCloseVisible(true)
                                .show();
                    }
                });
        // Each reward that is present adds one line, in match order 1 to 6. A null reward is
        // skipped without leaving an empty line. Match 6 is the only one appended without a
        // trailing newline.
        StringBuilder builder1 = new StringBuilder();
        if (bean.getMatch_1_reward() != null) {
            builder1.append(formatReward(bean.getMatch_1_reward(), 1));
            builder1.append("\n");
        }
        if (bean.getMatch_2_reward() != null) {
            builder1.append(formatReward(bean.getMatch_2_reward(), 2));
            builder1.append("\n");
        }
        if (bean.getMatch_3_reward() != null) {
            builder1.append(formatReward(bean.getMatch_3_reward(), 3));
            builder1.append("\n");
        }
        if (bean.getMatch_4_reward() != null) {
            builder1.append(formatReward(bean.getMatch_4_reward(), 4));
            builder1.append("\n");
        }
        if (bean.getMatch_5_reward() != null) {
            builder1.append(formatReward(bean.getMatch_5_reward(), 5));
            builder1.append("\n");
        }
        if (bean.getMatch_6_reward() != null) {
            builder1.append(formatReward(bean.getMatch_6_reward(), 6));
        }

        LuckyBaseDialog baseDialog = builder.build();
        // create() runs the dialog's onCreate before show(), so the checkbox and message views
        // exist when they are set below.
        baseDialog.create();
        baseDialog.setCheckboxVisible(isFirstRule);
        baseDialog.setCheckedListener((isChecked) -> {
            saveRuleChoice(isChecked);
        });
        baseDialog.setMessage(builder1.toString());
        baseDialog.show();
    }

    /**
     * Stores the inverse of the checkbox: ticking it saves false, and unticking it saves true.
     */
    private static void saveRuleChoice(boolean isChecked) {
        PrefsStore.getInstance().setLottoRule(!isChecked);
    }

    /**
     * Starts from the rule string for the match count (type 1 to 6) and appends the amount. A
     * reward_type of 1 is a coin count with thousands grouping, so 12500 becomes "12,500 coins".
     * Any other type is an amount in hundredths: 250 is divided to 2.5 and passed to the currency
     * formatter.
     */
    private static String formatReward(LottoRuleBean.LottoRewardBean bean, int type) {
        StringBuilder builder = null;
        switch (type) {
            case 1:
                builder = new StringBuilder(AppGlobals.getApplication().getString(R.string.lotto_rule1));
                break;
            case 2:
                builder = new StringBuilder(AppGlobals.getApplication().getString(R.string.lotto_rule2));
                break;
            case 3:
                builder = new StringBuilder(AppGlobals.getApplication().getString(R.string.lotto_rule3));
                break;
            case 4:
                builder = new StringBuilder(AppGlobals.getApplication().getString(R.string.lotto_rule4));
                break;
            case 5:
                builder = new StringBuilder(AppGlobals.getApplication().getString(R.string.lotto_rule5));
                break;
            case 6:
                builder = new StringBuilder(AppGlobals.getApplication().getString(R.string.lotto_rule6));
                break;
        }
        if (bean.getReward_type() == 1) {
            builder.append(" ");
            builder.append(new DecimalFormat(",###").format(bean.getAmount()));
            builder.append(" coins");
        }else {
            builder.append(" ");
            builder.append(CurrencyFormatter.formatCurrency(((double)bean.getAmount()) / 100));
        }
        return builder.toString();
    }
}
