/*
 * Common base for fragments. The root view is built once, either inflated from getLayoutId with
 * ButterKnife binding or returned by getRootView, and it is cached and reused each time the view
 * is recreated. onViewCreated calls init the first time and silentLoad after that. Resume/pause
 * and setUserVisibleHint both feed onFragmentVisible and onFragmentHidden, and the hint is passed
 * down to child BaseFragments and later restored. The helpers for progress, posting, title and
 * throttled clicks follow BaseActivity's but treat a null getActivity() as finishing.
 */
package com.zentafen.winner.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.zentafen.winner.R;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.widget.LoadingDialog;
import com.zentafen.winner.widget.TitleBar;
import com.ads.adapter.LifecycleBinder;
import com.ads.adapter.ViewClicksFactory;
import com.ads.adapter.ViewEffects;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class BaseFragment extends Fragment {
    /**
     * Kept across onDestroyView and onCreateView, so a fragment coming back from the back stack
     * shows the same view object and its state.
     */
    private View mFragmentView;
    /**
     * Set on the first onViewCreated, and used to choose between init and silentLoad.
     */
    protected boolean initialized;
    /**
     * Set on a child when its parent hides it, so the parent can make that child visible again
     * when the parent itself becomes visible.
     */
    private boolean previousVisible;
    /**
     * Makes onFirstVisible run only once for each fragment instance.
     */
    private boolean isViewInit;
    protected TitleBar titleBar;
    private String titleString;
    private LoadingDialog mProgressDialog;
    private Handler _handler = new Handler();

    public static void hideKeyboard(View v) {
        if (v == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) (v.getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
            // Returns early when no input method is active. Any failure, such as a null service,
            // is logged instead of thrown.
            if (!imm.isActive()) {
                return;
            }
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            Logger.error("hideKeyboard", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData(getArguments());
    }

    protected void getIntentData(Bundle extras) {
    }

    @Override
    public ViewGroup getView() {
        return (ViewGroup) super.getView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the view. Later calls return the cached view, which
        // onDestroyView has already detached from its old parent.
        if (mFragmentView == null) {
            if (getLayoutId() == 0) {
                mFragmentView = getRootView(getContext());
            } else {
                // Inflation and binding hold a lock on the BaseFragment class, so they run one at
                // a time across all fragments of this base.
                synchronized (BaseFragment.class) {
                    mFragmentView = inflater.inflate(getLayoutId(), container, false);
                    ButterKnife.bind(this, mFragmentView);
                }
            }
            // The dialog is created along with the view, so the showProgress methods do nothing
            // before onCreateView.
            mProgressDialog = LoadingDialog.create(getContext());
        }
        return mFragmentView;
    }

    protected View getRootView(Context context) {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view must be detached from its old parent before the next onCreateView; a
        // view can have only one parent, and adding it to a new container would otherwise fail.
        if (mFragmentView != null && mFragmentView.getParent() != null) {
            ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
        }
    }

    /**
     * 获取资源Id
     */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!initialized) {
            initialized = true;
            init(savedInstanceState);
        } else
            silentLoad();
    }

    protected void init(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only fragments whose visibility hint is true report becoming visible or hidden on resume
        // and pause, so off-screen pager pages stay silent.
        if (getUserVisibleHint()) {
            onFragmentVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onFragmentHidden();
        }
    }

    public void silentLoad() {
    }

    public void showProgress() {
        if (mProgressDialog == null) {
            return;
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

    /**
     * A fragment with no activity counts as finishing. An attached fragment never does, even if
     * its activity is finishing.
     */
    protected boolean isFinishing() {
        Activity activity = getActivity();
        return activity == null ? true : false;
    }

    public void showProgress(int msg) {
        if (mProgressDialog == null) {
            return;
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

    public void showProgress(String msg) {
        if (mProgressDialog == null) {
            return;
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

    public void dismissProgress() {
        if (mProgressDialog == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog.isShowing()) {
            Logger.info("dismiss wait dialog");
            mProgressDialog.dismiss();
        }
    }

    protected <T extends View> T findViewById(int id) {
        if (getView() != null) {
            return getView().findViewById(id);
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (getActivity() == null) {
            return;
        }
        getActivity().registerReceiver(receiver, filter);
    }

    protected void unregisterReceiver(BroadcastReceiver receiver) {
        if (getActivity() == null) {
            return;
        }
        getActivity().unregisterReceiver(receiver);
    }

    protected Intent getIntent() {
        if (getActivity() == null) {
            return new Intent();
        }
        return getActivity().getIntent();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment is attached only the hint is stored. When it is resumed the change
        // is reported at once; otherwise onResume reports it later.
        if (!isAdded()) {
            return;
        }
        if (isResumed()) {
            if (isVisibleToUser) {
                onFragmentVisible();
            } else {
                onFragmentHidden();
            }
        }
        // 对于子Fragment的处理
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        // Example: hiding the parent while one child page is visible marks that child with
        // previousVisible and hides it. Showing the parent again clears the mark and makes only
        // that child visible, so the other children stay hidden.
        for (Fragment fragment : childFragments) {
            if (fragment instanceof BaseFragment) {
                if (isVisibleToUser) {
                    //恢复之前保存的状态
                    if (((BaseFragment) fragment).previousVisible) {
                        ((BaseFragment) fragment).previousVisible = false;
                        // This call passes the hint on recursively to the child's own children.
                        fragment.setUserVisibleHint(true);
                    }
                } else {
                    // 保存子Fragment状态，并将子Fragment状态置为不可见
                    if (fragment.getUserVisibleHint()) {
                        ((BaseFragment) fragment).previousVisible = true;
                        fragment.setUserVisibleHint(false);
                    }
                }
            }
        }
    }

    /**
     * onFirstVisible runs only on the first visible report. The root view then requests focus, so
     * getView must not be null here.
     */
    protected void onFragmentVisible() {
        Logger.debug(getClass().getSimpleName(), "onFragmentVisible");
        if (!isViewInit) {
            onFirstVisible();
            isViewInit = true;
        }
        getView().requestFocus();
    }

    protected void onFirstVisible() {
    }

    protected void onFragmentHidden() {
        Logger.debug(getClass().getSimpleName(), "onFragmentHidden");
        // Clears focus and hides the soft keyboard, so a page that is hidden does not keep text
        // input.
        getView().clearFocus();
        hideKeyboard(getView());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void post(Runnable runnable) {
        post(runnable, 0);
    }

    public void post(Runnable runnable, long delay) {
        // Delayed runnables are dropped if the fragment has been detached by the time they run.
        _handler.postDelayed(() -> {
            if (getActivity() == null) {
                return;
            }
            runnable.run();
        }, delay);
    }

    /**
     * Finds the title bar in this fragment's view on first use. An empty title changes neither the
     * bar text nor titleString, so initTitle() and initTitle(0) only look up the bar.
     */
    protected void initTitle(String title) {
        if (titleBar == null) {
            titleBar = findViewById(R.id.title_bar);
        }
        if (titleBar == null) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
            titleString = title;
        }
    }

    /**
     * Does nothing until initTitle has found the title bar.
     */
    protected void showBack() {
        if (titleBar == null) {
            return;
        }

        titleBar.setLeftVisible(true);
        titleBar.setLeftIcon(titleBar.getTitleStyle() == 1 ? R.mipmap.back : R.mipmap.ic_browser_back, v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }

    public void initTitle() {
        initTitle("");
    }

    public void initTitle(int titleId) {
        if (titleId == 0 || titleId == -1) {
            initTitle("");
        } else {
            initTitle(getResources().getString(titleId));
        }
    }

    public String getTitleTxt() {
        return titleString;
    }

    /**
     * Adds the last non-empty title under the key "title" and creates the bundle if it is null.
     * With no title, the bundle is returned as it was, possibly null.
     */
    public Bundle getTitleBundle(Bundle bundle) {
        String titleString = getTitleTxt();
        if (TextUtils.isEmpty(titleString)) {
            return bundle;
        } else {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("title", titleString);
            return bundle;
        }
    }

    protected void setClick(View view, Runnable runnable) {
        ViewEffects.addPressEffect(view);
        // Here taps are limited to one per second; the overload below takes its window in seconds.
        ViewClicksFactory
                .clicks(view)
                .throttleFirst(1, TimeUnit.SECONDS)
                .as(LifecycleBinder.bind(this))
                .subscribe(o -> {
                    runnable.run();
                });
    }

    protected void setClick(View view, Runnable runnable, int apartMill) {
        ViewEffects.addPressEffect(view);
        ViewClicksFactory
                .clicks(view)
                .throttleFirst(apartMill, TimeUnit.SECONDS)
                .as(LifecycleBinder.bind(this))
                .subscribe(o -> {
                    runnable.run();
                });
    }

    public void startActivity(Class<? extends Activity> act) {
        if (getActivity() == null) {
            return;
        }
        startActivity(new Intent(getActivity(), act));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As in BaseActivity, a successful result for request code 3 is passed up as the host
        // activity's RESULT_OK.
        if (getActivity() != null && resultCode == Activity.RESULT_OK && requestCode == 3) {
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    public BaseActivity requireCoreActivity() {
        // Throws IllegalStateException from requireActivity when the fragment is detached, and
        // ClassCastException when the host activity does not extend BaseActivity.
        return (BaseActivity) requireActivity();
    }
}
