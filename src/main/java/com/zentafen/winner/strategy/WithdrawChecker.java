package com.zentafen.winner.strategy;

import com.zentafen.winner.BuildConfig;
import com.zentafen.winner.common.bean.ConfigBean;
import com.zentafen.winner.config.ConfigManager;

/**
 * Whether cash withdrawal is offered, which decides every withdraw button, cash hint and the
 * cash or no-cash rules. The app config's withdraw switch turns it on for all versions; with the
 * switch off only versions up to withdraw.max_show_ver keep it.
 */
public class WithdrawChecker {

    public static boolean isWithdrawEnabled() {
        ConfigBean.AppConfig.WithDraw withDraw = ConfigManager.getInstance().getAppConfig().getWithDraw();
        if (withDraw == null) {
            return true;
        }
        return withDraw.enable || BuildConfig.VERSION_CODE <= withDraw.max_show_ver;
    }
}
