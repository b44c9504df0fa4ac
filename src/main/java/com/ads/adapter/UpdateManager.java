/*
 * Checks the server for a newer build or a replacement app and shows the matching dialog.
 * checkForUpdate sends the installed version name and code. A replacement app with a package URL
 * gets the new-app dialog. Otherwise, a higher server version code hands off to
 * showUpdateIfNeeded, which decides from counters kept in PrefsStore. The consumer learns whether
 * a dialog was shown, and errors report false. The dialogs send the user to the Play Store or to a
 * given URL and log analytics events for shows and clicks.
 */
package com.ads.adapter;

import com.zentafen.winner.BuildConfig;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.zentafen.winner.R;
import com.zentafen.winner.common.bean.UpdateBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.http.ApiException;
import com.zentafen.winner.common.utils.DensityUtils;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.common.utils.ToastUtils;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import java.util.WeakHashMap;

public class UpdateManager {

    /**
     * Lazily created shared instance. The class has no fields of its own, so all state lives in
     * PrefsStore and in each method's arguments.
     */
    public static UpdateManager instance;
    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * On each path the consumer is called once: true if a dialog was shown, otherwise false,
     * including on an API error.
     */
    public void checkForUpdate(final FragmentActivity activity, final Consumer<Boolean> consumer) {
        // The keys are interned string literals, so this weak map keeps its entries until the
        // request reads them.
        WeakHashMap map = new WeakHashMap();
        map.put("version", BuildConfig.VERSION_NAME);
        map.put("version_code", BuildConfig.VERSION_CODE);
        ApiClient.getInstance().getUpdate(map)
                .onSuccess(bean -> {
                    // A replacement app with a non-empty package URL takes priority over any
                    // version update, and the consumer then gets true.
                    if (bean.getNew_app() != null && !TextUtils.isEmpty(bean.getNew_app().app_package_url)) {
                        showNewAppDialog(bean.getNew_app(), activity);
                        consumer.accept(true);
                    } else {
                        // When the server's version code is higher than this build, for example 42
                        // against 40, the counter logic decides and its result goes to the
                        // consumer.
                        if (bean.getVersion_code() > BuildConfig.VERSION_CODE) {
                            consumer.accept(showUpdateIfNeeded(bean, activity));
                        } else {
                            consumer.accept(false);
                        }
                    }
                })
                .onError((e) -> UpdateManager.reportUpdateError(consumer, e))
                .execute();
    }



    /**
     * Any API error is reported as no dialog shown.
     */
    private static void reportUpdateError(final Consumer<Boolean> consumer, ApiException e) throws Exception {
        consumer.accept(false);
    }

    /**
     * Decides for one qualifying check whether to show the update dialog, using three PrefsStore
     * counters, and returns whether it showed it.
     */
    public boolean showUpdateIfNeeded(UpdateBean bean, Activity activity) {
        boolean result = false;
        // verionTimes holds the build version code recorded when the counters were last cleared,
        // or 0 before any was recorded.
        int verionTimes = PrefsStore.getInstance().getInt("version_update_times", 0);
        int majorUpdateTimes = PrefsStore.getInstance().getInt("major_update_times", 0);
        // The major counter cycles from 0 to 4 and restarts once it reads 4. With no build change
        // in between, a type 2 update shows on the 1st, 5th and 9th qualifying checks.
        if (majorUpdateTimes == 4) {
            PrefsStore.getInstance().setInt("major_update_times", 0);
            majorUpdateTimes = 0;
        }
        // The first recorded run stores the current build code and leaves the show counters alone.
        if (verionTimes == 0) {
            PrefsStore.getInstance().setInt("version_update_times", BuildConfig.VERSION_CODE);
        } else if (verionTimes < BuildConfig.VERSION_CODE) {
            PrefsStore.getInstance().setInt("regular_update_times", 0);
            PrefsStore.getInstance().setInt("major_update_times", 0);
            PrefsStore.getInstance().setInt("version_update_times", BuildConfig.VERSION_CODE);
        }


        // Type 1 shows once per recorded build, type 2 when the cycle counter is 0, and type 3
        // every time. Any other type shows nothing and returns false.
        switch (bean.getType()) {
            case 1:
                // Once the type 1 dialog has been shown, this flag stays 1 until an upgrade clears
                // it.
                int regularUpdateTimes = PrefsStore.getInstance().getInt("regular_update_times", 0);
                if (regularUpdateTimes == 0) {
                    PrefsStore.getInstance().setInt("regular_update_times", 1);
                    showUpdateDialog(bean, activity);
                    Analytics.logEventWithParams("ga_onetimeappupdate_show", null);
                    result = true;
                }
                break;
            case 2:
                if (majorUpdateTimes == 0) {
                    showUpdateDialog(bean, activity);
                    Analytics.logEventWithParams("ga_threetimeappupdate_show", null);
                    result = true;
                }
                // The counter advances on every type 2 check, whether or not the dialog was shown.
                majorUpdateTimes++;
                PrefsStore.getInstance().setInt("major_update_times", majorUpdateTimes);
                break;
            case 3:
                showUpdateDialog(bean, activity);
                Analytics.logEventWithParams("ga_alltimeappupdate_show", null);
                result = true;
                break;
        }
        return result;
    }

    /**
     * Fills the dialog_update_view layout with the server's subject and content, then wires the
     * store button and the skip button.
     */
    public void showUpdateDialog(UpdateBean bean, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogLayout = inflater.inflate(R.layout.dialog_update_view, null);
        AppCompatTextView title = (AppCompatTextView) dialogLayout.findViewById(R.id.title);
        AppCompatTextView content = (AppCompatTextView) dialogLayout.findViewById(R.id.cotent);
        AppCompatTextView ok = (AppCompatTextView) dialogLayout.findViewById(R.id.ok);
        AppCompatTextView skip = (AppCompatTextView) dialogLayout.findViewById(R.id.skip);

        title.setText(bean.getSubject());
        content.setText(bean.getContent());
        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();
        // Type 3 is mandatory: the skip button is hidden and back and outside taps are ignored.
        // Other types can be dismissed both ways.
        if (bean.getType() == 3) {
            skip.setVisibility(View.GONE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } else {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }
        dialog.show();
        // 获取对话框窗口
        Window window = dialog.getWindow();
        if (window != null) {
            // 设置窗口背景
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Width is 85% of the screen, so 1080 px gives 918 px. Height wraps the content.
            window.setLayout((int)((float)DensityUtils.getScreenWidth(activity) * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.7f);
        }
        // The ok button gets the press effect, so its click below runs after the release
        // animation.
        ViewEffects.addPressEffect(ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    logUpdateClick(bean);
                    String package_name = activity.getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + package_name));
                    // Pinning the intent to the store package means only the store app can answer.
                    // Without it installed, resolveActivity returns null and the web URL is tried.
                    intent.setPackage("com.android.vending");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        startActivityTracked(activity, intent);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        String url = "https://play.google.com/store/apps/details?id=" + package_name;
                        intent.setData(Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            startActivityTracked(activity, intent);
                        } else {
                            ToastUtils.showShort("GoogleMarket Intent not found");
                        }
                    }
                    // A type 3 dialog stays open after the store is launched, so a mandatory
                    // update cannot be dismissed this way.
                    if (bean.getType() != 3) {
                        dialog.dismiss();
                    }
                } catch (Throwable tr) {
                    ToastUtils.showShort("GoogleMarket Intent not found");
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The skip event is logged only for types 1 and 2, and only after dismissing.
                logSkipClick(bean);
            }
        });
    }

    /**
     * Shows a replacement-app offer with its name, description and optional icon. Back and outside
     * taps are disabled, and the update button opens the app's URL without dismissing the dialog.
     */
    public void showNewAppDialog(UpdateBean.NewApp newApp, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_new_update, null);
        ImageView appIconView = view.findViewById(R.id.appIconView);
        TextView appNameView = view.findViewById(R.id.appNameView);
        TextView descView = view.findViewById(R.id.descView);
        TextView updateButton = view.findViewById(R.id.updateButton);
        // The icon is loaded only when a URL is given; otherwise the layout's own image stays.
        if (!TextUtils.isEmpty(newApp.app_icon_url)) {
            Glide.with(activity)
                    .load(newApp.app_icon_url)
                    .into(appIconView);
        }
        appNameView.setText(newApp.app_name);
        descView.setText(newApp.content);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // Sized after show(): 75% of the screen width, so 1440 px gives 1080 px.
        dialog.getWindow().setLayout((int)((float) DensityUtils.getScreenWidth(activity) * 0.75f), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ViewEffects.addPressEffect(updateButton);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkForUpdate opens this dialog only for a non-empty URL, but the field is
                // checked again at click time.
                if (TextUtils.isEmpty(newApp.app_package_url)) {
                    return;
                }
                try {
                    // 根据URL创建一个Intent，用于在系统中搜索可以处理这个URL的应用程序。
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(newApp.app_package_url));
                    // 如果URL指向Google Play商店且已安装商店，就将Intent的包名设置为Google Play商店的包名。
                    if (newApp.app_package_url.contains("play.google.com") && AppUtil.isPlayStoreInstalled()) {
                        intent.setPackage("com.android.vending"); // 谷歌应用市场包名
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityTracked(activity, intent);
                    // The click event is logged only if the launch call returned without throwing.
                    Analytics.logEvent("ga_bu_appupdate_popup_updatenow");
                } catch (Throwable tr) {
                    ToastUtils.showShort("GoogleMarket Intent not found");
                }
            }
        });

        // The page-view event is logged once each time this dialog is shown.
        Analytics.logEvent("ga_pv_appupdate_popup");
    }

    // startActivity wrapped with SafeDK logging and ad-click detection
    private static void startActivityTracked(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // The intent is passed to the ad-click detector right before the activity starts. A null
        // intent skips both steps.
        BrandSafetyUtils.detectAdClick(intent, "com.bumptech.glide");
        activity.startActivity(intent);
    }

    /**
     * Types 1 and 2 log distinct update-click events; type 3 and any other type log nothing.
     */
    public void logUpdateClick(UpdateBean bean) {
        switch (bean.getType()) {
            case 1:
                Analytics.logEventWithParams("ga_onetimeappupdate_update", null);
                break;
            case 2:
                Analytics.logEventWithParams("ga_threetimeappupdate_update", null);
                break;
        }
    }

    /**
     * Same type mapping as logUpdateClick, but for skip events.
     */
    public void logSkipClick(UpdateBean bean) {
        switch (bean.getType()) {
            case 1:
                Analytics.logEventWithParams("ga_onetimeappupdate_skip", null);
                break;
            case 2:
                Analytics.logEventWithParams("ga_threetimeappupdate_skip", null);
                break;
        }
    }
}
