package com.zentafen.winner.hybrid

/**
 * webview加载状态回调
 */
interface PageLoadListener {
    /**
     * 开始加载页面，提供标题
     * @param title 页面标题，从webview获取
     */
    fun onPageStart(title: String?)

    /**
     * 页面加载完成
     */
    fun onPageFinished()

    /**
     * 页面加载中，目前从"onLoadResource"获取
     */
    fun onLoadResource()

    /**
     * 页面加载失败
     */
    fun onLoadError()

}
