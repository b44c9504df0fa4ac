/*
 * Hosts H5 pages in a WebView and registers itself with page scripts as "Lucky", so page
 * JavaScript can log analytics, make HTTP calls through ApiClient, open pages, share, show dialogs
 * and submit withdrawals. loadUrl remembers the last URL starting with "http" in loadingUrl. The
 * WebViewClient's error handlers compare failing URLs against it, so only main-page failures blank
 * the view and reach PageLoadListener.onLoadError. Script-facing methods that touch the UI hand
 * their work to the main thread with post. Request results go back to the page by loading a
 * "javascript:callback(result)" URL.
 */
package com.zentafen.winner.hybrid

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zentafen.winner.R
import com.zentafen.winner.common.StatusManager
import com.zentafen.winner.common.bean.WithDrawSuccessBean
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.common.widget.LoadingDialog
import com.zentafen.winner.config.AppConfig
import com.zentafen.winner.config.ConfigManager
import com.zentafen.winner.strategy.PopupStrategy
import com.zentafen.winner.ui.share.SharePopup
import com.tencent.bugly.crashreport.CrashReport
import com.ads.adapter.AppUtil
import com.ads.adapter.Analytics
import java.lang.reflect.Type

/**
 * 通过WebView展示H5页面
 */
class Browser @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /**
     * Set only by loadUrl for strings starting with "http", so javascript: callbacks and
     * about:blank leave it pointing at the main page while the error handlers compare against it.
     */
    var loadingUrl: String? = null

    private val gson = Gson()

    /**
     * Null means page lifecycle events are dropped. The hosting screen assigns it.
     */
    var listener: PageLoadListener? = null
    /**
     * Invoked from onScrollChanged with the new offsets first and the old offsets second.
     */
    var scrollChangeListener: ((scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) -> Unit)? =
        null
    /**
     * Created lazily by showLoadingDialog and then reused, so repeated show calls never stack
     * dialogs.
     */
    var dialog: LoadingDialog? = null

    /**
     * The super call runs first, so every URL loads whether or not it is recorded. "https" also
     * matches "http". For example, loadUrl("javascript:cb(1)") keeps the previous page URL in
     * loadingUrl.
     */
    override fun loadUrl(url: String?) {
        super.loadUrl(url)
        // 对需要加载的url进行记录
        if (url != null && url.startsWith("http")) {
            Logger.debug("loadUrl: $url")
            loadingUrl = url
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollChangeListener?.invoke(l, t, oldl, oldt)
    }

    /**
     * Page script calls this as Lucky.report(event). The event is logged as an action under the
     * "Browser" category.
     */
    @JavascriptInterface
    fun report(event: String) {
        Analytics.logAction("Browser", event)
    }

    /**
     * Treats params as a query string: it splits on "&", then splits each piece on "=" and keeps
     * only pieces giving exactly two parts. For example, "a=1&b=&c=x=y" gives {a=1, b=""}, because
     * "c=x=y" splits into three parts and is dropped. A repeated key keeps its last value.
     */
    @JavascriptInterface
    fun report(event: String, params: String?) {
        Logger.debug("report: $event $params")
        val str = params?.split("&")
        // A null params logs a plain event. An empty string still splits into one empty piece, so
        // it takes the else branch and logs an empty map.
        if (str.isNullOrEmpty()) {
            Analytics.logEvent(event)
        } else {
            val paramMap = HashMap<String, String>()
            str.forEach {
                val list = it.split("=")
                if (list.size == 2) {
                    paramMap[list[0]] = list[1]
                }
            }
            Logger.debug("report: $paramMap")
            Analytics.logParams(event, paramMap)
        }
    }


    /**
     * Results go back by evaluating callback(...) in the page. The success body, or the error's
     * Gson JSON, is inserted as written, so the page receives it as a JavaScript expression. Any
     * method other than "GET" or "POST" does nothing and never calls the callback.
     */
    @JavascriptInterface
    fun request(method: String, url: String, jsonObject: String?, callback: String) {
        when (method) {
            "GET" -> {
                ApiClient.getInstance().get(url).onSuccess {
                    loadUrl("javascript:$callback($it)")
                }.onError {
                    try {
                        // Any exception while serializing the error or calling back is swallowed,
                        // and the page then gets no callback.
                        val json = gson.toJson(it)
                        Logger.error("OkHttp", it)
                        loadUrl("javascript:$callback($json)")
                    } catch (e: Exception) {
                    }
                }.execute()
            }
            "POST" -> {
                // The TypeToken gives Gson the generic map type, so JSON numbers arrive as Double
                // values. A null jsonObject makes fromJson return null, and an empty map is posted
                // instead.
                val type: Type = object : TypeToken<HashMap<String, Any?>?>() {}.type
                val map: Map<String, Any> = gson.fromJson(jsonObject, type) ?: HashMap()
                ApiClient.getInstance().post(url, map).onSuccess {
                    loadUrl("javascript:$callback($it)")
                }.onError {
                    try {
                        val json = gson.toJson(it)
                        Logger.error("OkHttp", it)
                        loadUrl("javascript:$callback($json)")
                    } catch (e: Exception) {
                    }
                }.execute()
            }
        }
    }


    /**
     * Lets the page report its own network failure. The post puts the listener call on the main
     * thread.
     */
    @JavascriptInterface
    fun onNetworkError() {
        this.post { listener?.onLoadError() }
    }

    /**
     * Passes url through AppConfig.H5Url.urlAppend and opens the result in a new BrowserActivity.
     */
    @JavascriptInterface
    fun newPage(url: String) {
        this.post {
            BrowserActivity.openUrl(context, AppConfig.H5Url.urlAppend(url))
        }
    }

    /**
     * Type 0 shows the share popup. Any other value shares directly with that type. If the context
     * is not the required Activity type, the safe cast passes null.
     */
    @JavascriptInterface
    fun share(type: Int, msgResId: Int) {
        this.post {
            if (type == 0) {
                SharePopup(context as? FragmentActivity, msgResId).show()
            } else {
                SharePopup.shareContent(context as? Activity, type, msgResId, null)
            }
        }
    }

    /**
     * The hard cast throws if this view was created with a non-Activity context.
     */
    @JavascriptInterface
    fun showSuccessDialog() {
        this.post {
            PopupStrategy.showWithdrawPopup(context as Activity)
        }
    }

    /**
     * Parses params, logs submit events from amount and withdraw_type, then posts the map to
     * user/withdraw/v2. On success it refreshes status, opens the record page and passes the raw
     * body to callback. On error it passes the error's JSON.
     */
    @JavascriptInterface
    fun withdrawCash(params: String, callback: String) {
        this.post {
            val type: Type = object : TypeToken<HashMap<String, Any?>?>() {}.type
            val map: Map<String, Any> = Gson().fromJson(params, type)
            // 分转元（向下取整）

            var amountValue = 0
            try {
                // Gson yields Double values here, and amount is in cents, floored to whole units:
                // 1999 becomes 19.99, then 19. A missing or non-numeric field throws into the
                // empty catch, leaving amountValue at 0 and skipping the submit events.
                val amountCents = map["amount"] as Double
                amountValue = (amountCents.div(100)).toInt()

                val withdrawType = map["withdraw_type"] as Double
                Analytics.logAction("ga_pv_withdraw_info", "ga_withdraw_submit")
                // A withdraw_type of 1 adds a second, card-specific event on top of the general
                // submit event.
                if (withdrawType.equals(1.0)) {
                    Analytics.logAction("ga_pv_withdraw_info", "ga_bu_withdraw_amazoncard_submit_click")
                }
            } catch (e: Exception) {

            }

            ApiClient.getInstance().post("user/withdraw/v2", map).onSuccess { result ->
                // 打点需要：兑换成功
                Analytics.logAction("ga_pv_withdraw_info", "ga_bu_withdraw_submit_click")
                Analytics.logAction("ga_pv_withdraw_info", "ga_coins_reduce")
                // Logs amountValue multiplied by 1,000,000 as text. For example, 19 is logged as
                // "19000000", and 0 if amount could not be read.
                Analytics.logValue("ga_coins_reduce", "1", "${amountValue * 1000_000}")

                // 打点-------------------------------结束
                val gson = Gson()
                // record_id from this bean's data decides which page opens below.
                val withdrawResult = gson.fromJson(result, WithDrawSuccessBean::class.java)
                // goBack runs only once the status fetch completes, which can happen after the
                // record page below has opened.
                StatusManager.getInstance().fetchStatus {
                    if (canGoBack()) {
                        this.goBack()
                    }

                }
                BrowserActivity.openUrl(context!!, AppConfig.H5Url.urlAppend(withdrawResult.data.record_id))
                // The callback gets the raw response body as a JavaScript expression.
                loadUrl("javascript:$callback($result)")

            }.onError {
                try {
                    // The error callback is posted to the main thread, while the success path
                    // calls loadUrl directly.
                    val json: String = gson.toJson(it)
                    this.post {
                        loadUrl("javascript:$callback($json)")
                    }
                } catch (e: java.lang.Exception) {
                }
            }.execute()
        }
    }

    /**
     * Configures settings, exposes this object to scripts, installs the chrome and page clients,
     * and takes over the back key.
     */
    init {
        WebView.setWebContentsDebuggingEnabled(false)
        val settings = this.settings
        settings.textZoom = 100
        settings.javaScriptEnabled = true
        // Every @JavascriptInterface method here becomes callable as Lucky.name(...) from pages in
        // this view. http links to hosts other than the H5 base are sent to the system browser
        // instead.
        addJavascriptInterface(this, "Lucky")
        settings.allowContentAccess = true
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        settings.setAppCacheEnabled(true)
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        this.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Runs on every progress update, so monitoring is switched on again at each step
                // of each load.
                CrashReport.setJavascriptMonitor(view, true)
                super.onProgressChanged(view, newProgress)
            }


            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // onPageStart also fires from onPageStarted with a null title, so the listener
                // receives it more than once per page.
                listener?.onPageStart(title)
            }

            override fun onJsAlert(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                // Returning true tells WebView this alert is handled here. The page script stays
                // blocked until result.confirm is called. The dialog cannot be cancelled, so OK is
                // the only way out.
                this@Browser.post {
                    AlertDialog.Builder(view.context).setTitle(android.R.string.dialog_alert_title)
                        .setMessage(message).setCancelable(false)
                        .setPositiveButton(android.R.string.ok, object :
                            DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                result.confirm()
                            }
                        }).show()
                }
                return true
            }
        }
        this.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Logger.debug("WebViewLoad onPageStarted")
                listener?.onPageStart(null)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Logger.debug("WebViewLoad onPageFinished $url")
                listener?.onPageFinished()
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                listener?.onLoadResource()
            }

            // Both onReceivedError overloads feed handleLoadError, so newer and older API levels
            // apply the same main-page rule.
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                val errorCode: Int = error.errorCode
                val url = request.url.toString()
                handleLoadError(view, errorCode, url)

            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // No dialog is shown while the hosting Activity is finishing.
                if (context is Activity && context.isFinishing) {
                    return
                }
                val errorCode: Int = error.primaryError
                // Maps the primary error to a message. NOTYETVALID and DATE_INVALID share one
                // text, and any other code gets the generic one.
                val errorMessage: String = when (errorCode) {
                    SslError.SSL_UNTRUSTED -> context.getString(R.string.ssl_untrusted)
                    SslError.SSL_EXPIRED -> context.getString(R.string.ssl_expired)
                    SslError.SSL_IDMISMATCH -> context.getString(R.string.ssl_mismatch)
                    SslError.SSL_NOTYETVALID, SslError.SSL_DATE_INVALID -> context.getString(R.string.ssl_date_invalid)
                    else -> context.getString(R.string.ssl_error)
                }
                // An invalid certificate is never accepted: the dialog only tells why the page stops.
                val builder = AlertDialog.Builder(context)
                builder.setTitle(context.getString(R.string.ssl_error))
                builder.setMessage(errorMessage)
                // The only button cancels the load through the handler and reports the failure to
                // the listener.
                builder.setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        handler.cancel()
                        listener?.onLoadError()
                    }
                })
                builder.show()
            }

            @Suppress("DEPRECATION")
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                handleLoadError(view, errorCode, failingUrl)
            }

            // Acts only on the listed codes, including -1, and only when failingUrl exactly equals
            // loadingUrl. A failing image URL, or the page with a different query string, is
            // ignored. Loading about:blank hides the error page without changing loadingUrl,
            // because it does not start with "http".
            private fun handleLoadError(view: WebView?, errorCode: Int, failingUrl: String?) {
                Logger.debug("WebViewLoad onReceivedError:$failingUrl")
                Logger.debug("WebViewLoad onReceivedError:$errorCode")
                // 这里只针对主页面错误进行处理，其他的一律不处理
                if ((errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT || errorCode == -1 || errorCode == ERROR_FAILED_SSL_HANDSHAKE) && loadingUrl == failingUrl ) {
                    view?.loadUrl("about:blank")
                    listener?.onLoadError()
                }
            }

            // Uses the same exact match against loadingUrl. Only 404 and 500 blank the page, so
            // codes such as 403 or 502 leave it shown.
            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest,
                errorResponse: WebResourceResponse
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                val statusCode: Int = errorResponse.statusCode
                Logger.debug("onReceivedHttpError code = $statusCode url:${request.url}")

                // 主页面返回404或500时触发
                if (loadingUrl == request.url.toString() && (404 == statusCode || 500 == statusCode)) {
                    view.loadUrl("about:blank")
                    listener?.onLoadError()
                }
            }

            // Delegates to the String overload so both API paths share one set of rules.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                return shouldOverrideUrlLoading(view, request.url.toString())
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                return try {
                    if (url.startsWith("http://contactus")) {
                        // 联系我们
                        sendContactEmail()

                        // After the email intent starts, the hosting Activity closes.
                        if (context is Activity) {
                            context.finish()
                        }
                        true
                    } else if (url.startsWith("mailto:")) {
                        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(url)))
                        true
                    } else if (url.startsWith("tel:")) {
                        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                        true
                    } else if (url.startsWith("http") && Uri.parse(url).host != Uri.parse(ConfigManager.getInstance().appConfig.h5UrlBase).host) {
                        // 站外页面交给系统浏览器，不能调用 Lucky 接口
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        true
                    } else {
                        super.shouldOverrideUrlLoading(view, url)
                    }
                } catch (e: Exception) {
                    true
                }
            }

            // Builds an email body of five blank lines followed by the app version. The user id is
            // added only when a token exists with a non-empty user_id.
            private fun sendContactEmail() {
                val body = StringBuilder()
                // 0..4 is inclusive, giving five newlines.
                for (i in 0..4) {
                    body.append("\n")
                }
                body.append(AppUtil.getVersionName()).append("\n")
                if (PrefsStore.getInstance().getToken() != null && !TextUtils.isEmpty(PrefsStore.getInstance().getToken().user_id)) {
                    body.append("User ID:").append(PrefsStore.getInstance().getToken().user_id).append("\n")
                }

                // Failures, such as no email app installed, are silently ignored.
                try {
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse("mailto:support@app.example")
                    intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.send_email_title))
                    intent.putExtra(Intent.EXTRA_TEXT, body.toString())
                    context.startActivity(intent)
                } catch (e: Exception) {
                }
            }
        }
        // Only ACTION_UP triggers goBack. The down event returns false. When there is no history,
        // false lets the Activity handle back as usual.
        this.setOnKeyListener { v, keyCode, event -> // 覆盖默认的后退键
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP && this@Browser.canGoBack()) {
                    this@Browser.goBack()
                    return@setOnKeyListener true
                }
            }
            false
        }
        // Lets the view take focus, which the key listener needs in order to receive back presses.
        this.isFocusable = true
        this.isFocusableInTouchMode = true
    }


    /**
     * Posted because page scripts call this off the main thread. It creates the dialog once and
     * skips showing it when it is already visible.
     */
    @JavascriptInterface
    fun showLoadingDialog() = post {
        // 页面在后台线程调用，对话框在主线程创建和显示
        Logger.debug("h5-dialog: before show")
        if (dialog == null) {
            dialog = LoadingDialog.create(context)
        }

        if (dialog!!.isShowing) {
            return@post
        }
        Logger.debug("h5-dialog: showing----")
        dialog?.show()
    }

    /**
     * Does nothing when the dialog was never created.
     */
    @JavascriptInterface
    fun hideLoadingDialog() = post {
        Logger.debug("h5-dialog: hide")
        dialog?.dismiss()
    }
}
