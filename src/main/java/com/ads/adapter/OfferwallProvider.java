/*
 * Base for offerwall adapters. It holds the activity weakly and an optional report listener that
 * subclasses notify when they show the wall, and it declares load() and show() for them to
 * implement. isLotteryEnabled is a static check that combines remote config with the user's coin
 * status.
 */
package com.ads.adapter;

import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.StatusBean;
import com.zentafen.winner.config.ConfigManager;
import com.zentafen.winner.ui.base.BaseActivity;

import java.lang.ref.WeakReference;

public abstract class OfferwallProvider {
    /**
     * True only if a status exists, lottery is enabled and the coins are strictly above
     * special_offer; with a threshold of 100, 100 coins give false and 101 give true.
     */
    public static boolean isLotteryEnabled() {
        StatusBean status = StatusManager.getInstance().getStatusBean();
        if (status != null) {
            boolean lotteryEnabled = ConfigManager.getInstance().getConfig().lottery.enable;
            int coinThreshold = ConfigManager.getInstance().getConfig().lottery.special_offer;
            if(lotteryEnabled && status.getCoin() > coinThreshold){
                return true;
            }
        }
        return false;
    }

    protected OfferwallListener2 reportListener;
    /**
     * A weak reference, so get() may return null and subclasses must check it before use.
     */
    protected WeakReference<BaseActivity> activityRef;

    public void setReportListener(OfferwallListener2 listener) {
        this.reportListener = listener;
    }

    public void setActivity(BaseActivity baseActivity) {
        activityRef = new WeakReference<>(baseActivity);
    }

    public abstract void load();
    public abstract void show();
}
