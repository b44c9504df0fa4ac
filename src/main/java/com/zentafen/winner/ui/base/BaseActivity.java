/*
 * Common base for screens. onCreate applies the saved language, tints the status bar on API 23 and
 * above, registers with the default EventBus, sets the layout from getLayoutId, runs the
 * onBaseCreate hook, binds ButterKnife views, finds the title bar and passes the launch intent to
 * handleIntent. Subclasses override getLayoutId, onBaseCreate and handleIntent instead of
 * onCreate. One Handler queues posted work, which is skipped once the activity is finishing and
 * cleared in onDestroy. One lazily built LoadingDialog backs the progress calls.
 */
package com.zentafen.winner.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.zentafen.winner.R;
import com.zentafen.winner.common.http.ApiException;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.StatusBarUtils;
import com.zentafen.winner.common.utils.ToastUtils;
import com.zentafen.winner.common.widget.LoadingDialog;
import com.zentafen.winner.widget.TitleBar;
import com.ads.adapter.Analytics;
import com.ads.adapter.LanguageHelper;
import com.ads.adapter.LifecycleBinder;
import com.ads.adapter.ViewClicksFactory;
import com.ads.adapter.ViewEffects;
import com.ads.adapter.WindowUtils;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by all activity instances: once any activity has shown the dialog,
     * later instances do not show it, and nothing here resets the flag.
     */
    private static boolean isFraudUserShowing = false;
    protected TitleBar titleBar;
    private LoadingDialog mProgressDialog;
    public Context context;
    /**
     * The handler is created while fields are initialised, which for an activity is on the main
     * thread, so posted runnables run on the UI thread.
     */
    private Handler _handler = new Handler();
    private AlertDialog fraudUserDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageHelper.applySavedLanguage(this);
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.setStatusBarColor(this, R.color.white);
            StatusBarUtils.setLightStatusBar(this);
        }
        // The check prevents the same subscriber from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        context = this;
        // A return of 0 means there is no layout, and such a subclass must set its content itself,
        // for example in onBaseCreate.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // onBaseCreate runs after setContentView but before ButterKnife.bind, so fields bound by
        // ButterKnife are still null inside it.
        onBaseCreate(savedInstanceState);
        ButterKnife.bind(this);
        // A subclass may already have set titleBar. Otherwise the R.id.title_bar view is looked
        // up, and titleBar stays null if the layout has no such view.
        if (titleBar == null) {
            titleBar = findViewById(R.id.title_bar);
        }
        // showBack and setTitle both return early when titleBar is null.
        showBack(true);
        handleIntent(getIntent());
    }

    protected void onBaseCreate(Bundle savedInstanceState) {
    }

    @Subscribe
    public void onEvent(ApiException event) {
        // The work goes through the handler, so the dialog is built on the main thread and is
        // skipped if the activity is finishing. Only code 9035 opens the dialog; other codes are
        // ignored here.
        post(() -> {
            if (event.getCode() == 9035) {
                if (fraudUserDialog == null) {
                    // The dialog is built once per activity and cannot be cancelled, so only its
                    // OK button closes it, and that button ends the process with System.exit(1).
                    fraudUserDialog = new AlertDialog.Builder(BaseActivity.this)
                            .setTitle("Error")
                            .setMessage(event.getMsg())
                            .setPositiveButton("OK", (dialogInterface, i) -> {
                                try {
                                    System.exit(1);
                                } catch (SecurityException e) {

                                }
                            })
                            .setCancelable(false)
                            .create();
                }
                if (!isFraudUserShowing) {
                    isFraudUserShowing = true;
                    fraudUserDialog.show();
                    Analytics.logPageView("ga_pv_cheatinguser_popup");
                }
            }
        });
    }

    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    public void handleIntent(Intent intent) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    protected void showToast(int res) {
        ToastUtils.showShort(res);
    }

    protected String getTextViewText(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * Creates the dialog on first use. A call while the dialog is showing does nothing, and
     * nothing is shown while the activity is finishing.
     */
    public void showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = LoadingDialog.create(this);
        }
        if (mProgressDialog.isShowing()) {
            return;
        }
        Logger.debug("Progress", getClass().getSimpleName(), "show wait dialog");
        if (!isFinishing()) {
            mProgressDialog.show();
            mProgressDialog.setMessage(R.string.load_message);
        }
    }

    public void showProgress(int msg) {
        if (mProgressDialog == null) {
            mProgressDialog = LoadingDialog.create(this);
        }
        if (mProgressDialog.isShowing()) {
            return;
        }
        Logger.info("show wait dialog");
        if (!isFinishing()) {
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
        }
    }

    public void showProgress(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = LoadingDialog.create(this);
        }
        if (mProgressDialog.isShowing()) {
            return;
        }
        Logger.info("show wait dialog");
        if (!isFinishing()) {
            mProgressDialog.show();
            mProgressDialog.setMessage(msg);
        }
    }

    /**
     * Does nothing before the first showProgress or while the activity is finishing. Any exception
     * from dismiss is logged and not passed on.
     */
    public void dismissProgress() {
        if (mProgressDialog == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        try {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Throwable e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and drops all pending handler callbacks, so posted runnables
        // never run after destruction.
        EventBus.getDefault().unregister(this);
        if (_handler != null) {
            _handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public void post(Runnable runnable) {
        post(runnable, 0);
    }

    public void post(Runnable runnable, long delay) {
        _handler.postDelayed(() -> {
            // The finishing check happens when the runnable runs, not when it is posted, so
            // delayed work is dropped if finishing began in between.
            if (isFinishing()) {
                return;
            }
            runnable.run();
        }, delay);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleBar == null) {
            return;
        }
        titleBar.setTitle(title);
    }

    protected void showBack(boolean show) {
        if (titleBar == null) {
            return;
        }
        if (show) {
            titleBar.setLeftVisible(true);
            // Title style 1 selects the back icon and any other style the browser-back icon;
            // tapping either calls onBackPressed.
            titleBar.setLeftIcon(titleBar.getTitleStyle() == 1 ? R.mipmap.back : R.mipmap.ic_browser_back, v -> onBackPressed());
        } else {
            titleBar.setLeftVisible(false);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // 0 and -1 mean no title and clear it instead of looking up a resource.
        if (titleId == 0 || titleId == -1) {
            setTitle("");
            return;
        }
        setTitle(getResources().getString(titleId));
    }

    protected void setClick(View view, Runnable runnable) {
        ViewEffects.addPressEffect(view);
        // Only the first tap in each 500 ms window runs the action, and the click stream passes
        // through LifecycleBinder.bind(this).
        ViewClicksFactory
                .clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .as(LifecycleBinder.bind(this))
                .subscribe(o -> {
                    runnable.run();
                });
    }

    protected void setClick(View view, Runnable runnable, int apartMill) {
        ViewEffects.addPressEffect(view);
        // Here the window is apartMill in TimeUnit.SECONDS; for example, 2 lets one tap through
        // every two seconds.
        ViewClicksFactory
                .clicks(view)
                .throttleFirst(apartMill, TimeUnit.SECONDS)
                .as(LifecycleBinder.bind(this))
                .subscribe(o -> {
                    runnable.run();
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 3 is passed on as this activity's own RESULT_OK, so
        // the activity that started it also sees success.
        if (resultCode == RESULT_OK && requestCode == 3) {
            this.setResult(RESULT_OK);
        }
    }

    protected boolean keyBack() {
        return false;
    }

    public int px(float dp) {
        // Converts dp to pixels for this activity's display through WindowUtils.
        return WindowUtils.dpToPx(this, dp);
    }
}
