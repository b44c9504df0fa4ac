/*
 * A process-wide singleton that holds the user's status, publishes it through LiveData, and
 * mirrors each update to PrefsStore as JSON and into EventTracker's common parameters. Until a
 * value is published, reads fall back to the stored copy. Each successful status request through
 * ApiClient goes through saveStatus, which keeps LiveData, tracking parameters and prefs in step.
 * The class also holds home configs that gate lotto, a UI status, and an eggs bean. That bean's
 * sleep_time is counted down once a second, with an EventBus post on every tick.
 */
package com.zentafen.winner.common;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import io.reactivex.disposables.CompositeDisposable;
import com.ads.adapter.Config;
import com.ads.adapter.Consumer;
import com.ads.adapter.Disposable;
import com.ads.adapter.EventTracker;
import com.ads.adapter.Scheduler;
import com.google.gson.Gson;
import com.zentafen.winner.common.bean.EggsBean;
import com.zentafen.winner.common.bean.EveryDayMission;
import com.zentafen.winner.common.bean.HomeConfigBean;
import com.zentafen.winner.common.bean.StatusBean;
import com.zentafen.winner.common.bean.UIStatusBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.http.ApiException;
import com.zentafen.winner.common.utils.PrefsStore;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户状态管理（金币数量等）
 */
public class StatusManager {

    /**
     * Null until saveStatus or refreshStatus sets it; getStatusBean treats null as not yet loaded.
     */
    private MutableLiveData<StatusBean> statusLiveData = new MutableLiveData<>();
    private boolean ready;
    private UIStatusBean uiStatus;
    /**
     * isLottoEnabled scans this list for a LOTTO entry; getHomeConfigs hands out this same list
     * instance.
     */
    private List<HomeConfigBean.HomeConfig> homeConfigs = new ArrayList<>();
    private CompositeDisposable disposables = new CompositeDisposable();
    public EveryDayMission everyDayMission = new EveryDayMission();
    private boolean lottoEnabled = false;
    public String statusTag = "";
    private EggsBean eggsBean = new EggsBean();
    /**
     * The running countdown, replaced by each setEggsBean call that starts a new one.
     */
    private Disposable eggsTimer;

    private StatusManager() {
    }


    /**
     * JVM class initialisation builds INSTANCE once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final StatusManager INSTANCE = new StatusManager();
    }

    public static StatusManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public List<HomeConfigBean.HomeConfig> getHomeConfigs() {
        return homeConfigs;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    //当前状态，尚未加载时取本地保存的状态
    public StatusBean getStatusBean() {
        // A fresh bean returned here is not published; changes to it take effect only through
        // saveStatus, as setCoin does.
        if (statusLiveData.getValue() == null) {
            StatusBean sb = PrefsStore.getInstance().getStatusBean();
            return sb == null ? new StatusBean() : sb;
        }
        return statusLiveData.getValue();
    }

    public void observeStatus(LifecycleOwner owner, Observer<StatusBean> observer) {
        // Pushes the current value at once, and LiveData also delivers its latest value to a new
        // active observer, so the observer may receive it twice.
        if (statusLiveData.getValue() != null) {
            observer.onChanged(statusLiveData.getValue());
        }
        statusLiveData.observe(owner, observer);
    }

    public void saveStatus(StatusBean status) {
        if (status == null) {
            return;
        }
        // LiveData.setValue must run on the main thread, so saveStatus, including the onSuccess
        // callbacks below, must run there.
        statusLiveData.setValue(status);

        // When Config.extraParams is null, a new map is built and passed to EventTracker without
        // being stored back into Config.
        HashMap<String, String> extraParams = (HashMap<String, String>) Config.extraParams;
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put("packagename", AppGlobals.getApplication().getPackageName());
        extraParams.put("versioncode", String.valueOf(26));
        // bid is taken from each saved status, so the tracking params follow the latest one.
        extraParams.put("bid", String.valueOf(status.getBid()));
        EventTracker.setCommonParams(extraParams);
        // Persisted as JSON so getStatusBean and refreshStatus can read it before a request
        // returns.
        PrefsStore.getInstance().setStatus(new Gson().toJson(status));
    }

    /**
     * 更新状态，网络请求
     */
    public void refreshStatus() {
        // Only a stored status is published: observers read its fields.
        if (statusLiveData.getValue() == null && PrefsStore.getInstance().getStatusBean() != null) {
            statusLiveData.setValue(PrefsStore.getInstance().getStatusBean());
        }
        // No error handler is attached here; a result only has an effect through saveStatus.
        ApiClient.getApi().getStatus()
                .onSuccess(this::saveStatus).subscribe();
    }

    /**
     * Saves first, then hands the status to consumer, which may be null; no error callback is
     * attached.
     */
    public void fetchStatus(Consumer<StatusBean> consumer) {
        ApiClient.getApi().getStatus()
                .onSuccess(status -> {
                    saveStatus(status);
                    if (consumer != null) consumer.accept(status);
                }).subscribe();
    }

    public void fetchStatusOrError(Consumer<StatusBean> consumer, Consumer<ApiException> errorConsumer) {
        // Failed requests go to errorConsumer via onError, and saveStatus is skipped.
        ApiClient.getApi().getStatus()
                .onSuccess(status -> {
                    saveStatus(status);
                    if (consumer != null) consumer.accept(status);
                })
                .onError(errorConsumer).subscribe();
    }

    public void clearDisposables() {
        disposables.clear();
    }

    public long getCoin() {
        return getStatusBean().getCoin();
    }

    public void setCoin(long coin) {
        // Read-modify-write: with nothing published yet, this edits the stored or a new bean,
        // which saveStatus then publishes and persists.
        StatusBean statusBean = getStatusBean();
        statusBean.setCoin(coin);
        this.saveStatus(statusBean);
    }

    public void setUiStatus(UIStatusBean status) {
        uiStatus = status;
    }

    public UIStatusBean getUiStatus() {
        return uiStatus == null ? new UIStatusBean() : uiStatus;
    }

    public boolean isStatusActive() {
        return getUiStatus().status == 2;
    }

    public boolean isInviteFriendsEnabled() {
        return this.getStatusBean().getInvite_friends_enable() == 0;
    }

    public String getCountryCode() {
        return this.getStatusBean().country_code;
    }

    public int getCountryRate() {
        // A rate of 0 is replaced by 1000000; e.g. a rate of 500 returns 500.
        return getStatusBean().country_rate.rate == 0 ? 1000000 : getStatusBean().country_rate.rate;
    }

    public String getCountryRateUnit() {
        return getStatusBean().country_rate.unit;
    }

    public boolean isLottoEnabled() {
        boolean configEnable = false;
        // Both a LOTTO home config and the flag are needed; with an empty homeConfigs this returns
        // false whatever setLottoEnabled stored.
        for (HomeConfigBean.HomeConfig config : homeConfigs) {
            if ("LOTTO".equals(config.type)) {
                configEnable = true;
                break;
            }
        }
        if (!configEnable)
            return false;
        return lottoEnabled;
    }

    public void setLottoEnabled(boolean lottoEnabled) {
        this.lottoEnabled = lottoEnabled;
    }

    public EggsBean getEggsBean() {
        return eggsBean;
    }

    public void setEggsBean(EggsBean eggsBean) {
        this.eggsBean = eggsBean;

        // Only a positive sleep_time starts a countdown; otherwise the bean is just stored.
        if (eggsBean.sleep_time > 0) {
            // Disposing first keeps a single timer, so two timers never decrement sleep_time
            // together.
            if (eggsTimer != null)
                eggsTimer.dispose();
            // 每秒倒计时一次
            eggsTimer = Scheduler.interval(() -> {
                countDownEggs(eggsBean);
            }, 1000L);
        }
    }

    private void countDownEggs(EggsBean eggsBean) {
        // Clamped at 0: 3 → 2 → 1 → 0, then stays 0.
        eggsBean.sleep_time = Math.max(eggsBean.sleep_time - 1, 0);
        // Posted on every tick, including the last, so listeners also see the final 0.
        EventBus.getDefault().post("onEggsCountDown");
        // At 0 the field's timer, the one latest started by setEggsBean, stops itself.
        if (eggsBean.sleep_time <= 0)
            eggsTimer.dispose();
    }
}
