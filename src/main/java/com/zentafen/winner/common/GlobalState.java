/*
 * A single facade for the user's status, home configs, eggs data and coin balance. Each method
 * looks up StatusManager.getInstance() at call time and forwards to it, so GlobalState holds no
 * state and always reflects StatusManager's current values.
 */
package com.zentafen.winner.common;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.zentafen.winner.common.bean.EggsBean;
import com.zentafen.winner.common.bean.HomeConfigBean;
import com.zentafen.winner.common.bean.StatusBean;

import java.util.List;

/**
 * The user-state view the Kotlin screens read; every call goes to StatusManager.
 */
public class GlobalState {

    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static final GlobalState INSTANCE = new GlobalState();

    private GlobalState() {
    }

    public static GlobalState get() {
        return INSTANCE;
    }

    public StatusBean getStatusBean() {
        return StatusManager.getInstance().getStatusBean();
    }

    public List<HomeConfigBean.HomeConfig> getHomeConfigs() {
        return StatusManager.getInstance().getHomeConfigs();
    }

    public EggsBean getEggsBean() {
        return StatusManager.getInstance().getEggsBean();
    }

    public long getCoin() {
        return StatusManager.getInstance().getCoin();
    }

    public void refreshStatus() {
        StatusManager.getInstance().refreshStatus();
    }

    /**
     * The owner and observer are passed on unchanged, so how the observer is tied to the owner's
     * lifecycle is decided by StatusManager.
     */
    public void observeStatus(LifecycleOwner owner, Observer<StatusBean> observer) {
        StatusManager.getInstance().observeStatus(owner, observer);
    }
}
