package com.zentafen.winner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.ads.adapter.EventTracker;
import com.ads.adapter.LaunchTimer;
import com.ads.adapter.SplashAdStrategy;
import com.appsflyer.AppsFlyerLib;
import com.brinotia.itfcmlib.ITApi;
import com.google.gson.Gson;
import com.zentafen.winner.R;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.TokenBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.common.utils.ToastUtils;
import com.zentafen.winner.config.ConfigManager;
import com.zentafen.winner.ui.main.MainTabActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: gets and stores the token, loads config and status, loads the open ad when one is
 * due (for up to its load timeout), then opens MainTabActivity with the notification extras it was
 * started with. MainTabActivity shows the ad, or posts what = 3 at once when there is none.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LaunchTimer.start("cold_start");
        setContentView(R.layout.activity_splash);
        if (PrefsStore.getInstance().getToken() != null) {
            loadConfigAndStatus();
        } else {
            fetchToken();
        }
    }

    private void fetchToken() {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        ApiClient.getApi().getToken(params)
                .onSuccess(this::saveToken)
                .onError(e -> ToastUtils.showShort(e.getMsg()))
                .execute();
    }

    private void saveToken(TokenBean token) {
        PrefsStore.getInstance().setToken(new Gson().toJson(token));
        // The SDKs started before the first token; they get its user id now (the push alias
        // through the guid that updateUserInfo hands to FcmPushReceiver).
        AdManager.getInstance().setUserId(token.getUser_id());
        AppsFlyerLib.getInstance().setCustomerUserId(token.getUser_id());
        EventTracker.signUp(token.getUser_id());
        ITApi.updateUserInfo(getApplicationContext());
        loadConfigAndStatus();
    }

    private void loadConfigAndStatus() {
        ConfigManager.getInstance().refresh(this);
        StatusManager.getInstance().fetchStatusOrError(status -> loadOpenAd(), e -> loadOpenAd());
    }

    private void loadOpenAd() {
        if (!SplashAdStrategy.INSTANCE.isSplashDue()) {
            openMain();
            return;
        }
        SplashAdStrategy.INSTANCE.prepareAd();
        waitForAd(System.currentTimeMillis() + SplashAdStrategy.INSTANCE.getLoadTimeout() * 1000L);
    }

    private void waitForAd(long deadline) {
        if (SplashAdStrategy.INSTANCE.getCurrentAd() != null || System.currentTimeMillis() >= deadline) {
            openMain();
        } else {
            AppGlobals.getMainHandler().postDelayed(() -> waitForAd(deadline), 100);
        }
    }

    private void openMain() {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, MainTabActivity.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        finish();
    }
}
