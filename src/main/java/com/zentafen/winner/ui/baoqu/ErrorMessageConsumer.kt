/*
 * Turns an ApiException from a failed request into a short toast of its msg, serving as the
 * onError handler for reward requests.
 */
package com.zentafen.winner.ui.baoqu

import com.zentafen.winner.common.http.ApiException
import com.zentafen.winner.common.utils.ToastUtils

internal object ErrorMessageConsumer : com.ads.adapter.Consumer<ApiException> {
    override fun accept(exception: ApiException?) {
        showErrorMessage(exception!!)
    }
}

private fun showErrorMessage(e: ApiException) {
    ToastUtils.showShort(e.msg)
}
