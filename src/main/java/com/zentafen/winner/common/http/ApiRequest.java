/*
 * Wraps one Retrofit call so callers can chain a context and success, error and finally callbacks,
 * then start it with execute or one of its aliases. Execute posts a loading dialog through
 * Scheduler and enqueues the call. ResponseCallback moves each outcome back through Scheduler,
 * dismisses the dialog and routes it: a non-2xx status is turned into an HttpException and handled
 * like any other failure. Callbacks are read from the fields when the outcome is handled, not when
 * execute runs. A static timestamp shared by all requests throttles the error toasts.
 */
package com.zentafen.winner.common.http;

import android.app.Activity;
import android.content.Context;

import com.zentafen.winner.common.R;
import com.zentafen.winner.common.utils.Foreground;
import com.zentafen.winner.common.utils.NetworkUtils;
import com.zentafen.winner.common.utils.ToastUtils;
import com.zentafen.winner.common.widget.LoadingDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.ads.adapter.Action;
import com.ads.adapter.Consumer;
import com.ads.adapter.ErrorReporter;
import com.ads.adapter.Scheduler;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ApiRequest<R> {

  /**
   * Shared by every request: when the last error toast was shown, in milliseconds, so failures
   * from many requests produce at most one toast per 8000 ms.
   */
  private static long lastErrorToastTime;

  private Context context;
  private Consumer<R> successCallback;
  private Consumer<ApiException> errorCallback;
  private Action finallyAction;

  private Call<R> call;
  private Type responseType;

  // dialog
  private LoadingDialog loadingDialog;

  public ApiRequest(Call<R> call, Type responseType) {
    this.call = call;
    this.responseType = responseType;
  }

  public ApiRequest<R> setContext(Context context) {
    this.context = context;
    return this;
  }

  public ApiRequest<R> setOnSuccess(Consumer<R> callback) {
    this.successCallback = callback;
    return this;
  }

  public ApiRequest<R> setOnError(Consumer<ApiException> callback) {
    this.errorCallback = callback;
    return this;
  }

  public ApiRequest<R> setOnFinally(Action callback) {
    this.finallyAction = callback;
    return this;
  }

  // Aliases the callers chain under other names; each lands on one of the setters above or on
  // execute. The consumer aliases also take a consumer of a supertype.

  public ApiRequest<R> attach(Context context) { return setContext(context); }

  public ApiRequest<R> bindContext(Context context) { return setContext(context); }

  public ApiRequest<R> bindLifecycle(Context context) { return setContext(context); }

  public ApiRequest<R> bindTo(Context context) { return setContext(context); }

  public ApiRequest<R> bindToLifecycle(Context context) { return setContext(context); }

  public ApiRequest<R> bindActivity(Context context) { return setContext(context); }

  public ApiRequest<R> with(Context context) { return setContext(context); }

  public ApiRequest<R> withContext(Context context) { return setContext(context); }

  public ApiRequest<R> onSuccess(Consumer<? super R> callback) { return setOnSuccess(narrow(callback)); }

  public ApiRequest<R> onSucceed(Consumer<? super R> callback) { return setOnSuccess(narrow(callback)); }

  public ApiRequest<R> onResult(Consumer<? super R> callback) { return setOnSuccess(narrow(callback)); }

  public ApiRequest<R> doOnSuccess(Consumer<? super R> callback) { return setOnSuccess(narrow(callback)); }

  public ApiRequest<R> subscribe(Consumer<? super R> callback) { return setOnSuccess(narrow(callback)); }

  public ApiRequest<R> onError(Consumer<? super ApiException> callback) { return setOnError(narrow(callback)); }

  public ApiRequest<R> onFailure(Consumer<? super ApiException> callback) { return setOnError(narrow(callback)); }

  public ApiRequest<R> doOnError(Consumer<? super ApiException> callback) { return setOnError(narrow(callback)); }

  public ApiRequest<R> onFinally(Action callback) { return setOnFinally(callback); }

  public ApiRequest<R> onFinished(Action callback) { return setOnFinally(callback); }

  public ApiRequest<R> doFinally(Action callback) { return setOnFinally(callback); }

  public void subscribe() { execute(); }

  public void request() { execute(); }

  public void start() { execute(); }

  @SuppressWarnings("unchecked")
  private static <T> Consumer<T> narrow(Consumer<? super T> callback) {
    return (Consumer<T>) callback;
  }

  /**
   * Retrofit allows a Call to be enqueued only once, so running this twice on the same request
   * throws.
   */
  public void execute() {
    // 显示加载弹窗
    Scheduler.runOnUiThread(this::showLoading);
    try {
      call.request().url().encodedPath();
    } catch (Exception e) {
      e.printStackTrace();
    }
    call.enqueue(new ResponseCallback());
  }

  private void showLoading() {
    if (isContextInvalid()) {
      return;
    }

    // Created on the first show and kept, so each request owns at most one LoadingDialog.
    if (loadingDialog == null) {
      loadingDialog = LoadingDialog.create(context);
    }
    loadingDialog.show();
  }

  /**
   * For an Activity only its finishing state counts; any other context is treated as usable as
   * long as it is non-null.
   */
  private boolean isContextInvalid() {
    return context instanceof Activity ? ((Activity) context).isFinishing() : context == null;
  }

  private class ResponseCallback implements Callback<R> {

    @Override
    public void onResponse(Call<R> call, Response<R> response) {
      Scheduler.runOnUiThread(() -> handleResponse(response, call));
    }

    private void handleResponse(Response<R> response, Call<R> call) {
      if (!isContextInvalid() && loadingDialog != null) {
        loadingDialog.dismiss();
      }

      if (!response.isSuccessful()) { // 请求有错误
        // Any status outside 200–299 goes here; an HttpException is not an ApiException, so it
        // reaches the offline or generic branch of handleFailure, which may toast it.
        onFailure(call, new HttpException(response));
        return;
      }
      // 请求没有错误，
      try {
        // If the success callback throws, the finally action is skipped and the exception goes to
        // ErrorReporter instead.
        if (successCallback != null) {
          successCallback.accept(response.body());
        }
        if (finallyAction != null) {
          finallyAction.run();
        }
      } catch (Exception e) {
        ErrorReporter.report(e);
      }
    }

    @Override
    public void onFailure(Call<R> call, Throwable t) {
      Scheduler.runOnUiThread(() -> handleFailure(t));
    }

    private void handleFailure(Throwable throwable) {
      if (!isContextInvalid() && loadingDialog != null) {
        loadingDialog.dismiss();
      }

      ApiException apiException;
      try {
        // An ApiException is passed on as it is; only one whose isNormal() is false goes to
        // CrashReport, and this branch shows no toast.
        if (throwable instanceof ApiException) {
          apiException = (ApiException) throwable;
          if (!apiException.isNormal()) {
            CrashReport.postCatchedException(throwable);
          }
          if (errorCallback != null) {
            errorCallback.accept(apiException);
          }
        } else if (!NetworkUtils.isConnected()) {
          // Offline: a fixed connection message, throttled like the toast below, and no crash
          // report. Foreground.getInstance() throws here if Foreground was never initialised.
          if (System.currentTimeMillis() - lastErrorToastTime > 8000
              && Foreground.getInstance().isForeground()) {
            lastErrorToastTime = System.currentTimeMillis();
            // Written out in full because the class's type parameter R hides the imported R inside
            // this file.
            ToastUtils.showToast(com.zentafen.winner.common.R.string.check_connection);
          }
          if (errorCallback != null) {
            errorCallback.accept(new ApiException(throwable));
          }
        } else {
          // Any other failure, HTTP errors included, is wrapped, toasted with its message and
          // always sent to CrashReport.
          apiException = new ApiException(throwable);

          // After a toast at time t, a failure at t+5000 ms stays silent, while one at t+9000 ms
          // shows a toast and moves the stamp to t+9000.
          if (System.currentTimeMillis() - lastErrorToastTime > 8000
              && Foreground.getInstance().isForeground()) {
            lastErrorToastTime = System.currentTimeMillis();
            ToastUtils.showToast(apiException.getMsg());
          }
          CrashReport.postCatchedException(apiException);

          if (errorCallback != null) {
            errorCallback.accept(apiException);
          }
        }
        // Runs after whichever branch above handled the failure, unless the error callback threw.
        if (finallyAction != null) {
          finallyAction.run();
        }
      } catch (Exception e) {
        ErrorReporter.report(e);
      }
    }
  }
}
