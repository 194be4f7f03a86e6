package com.alreno.zhizhe.utils

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView

object WebViewUtils {

    /** A full-width WebView with JavaScript and DOM storage on, for H5 pages. */
    @JvmStatic
    fun getWebView(activity: Activity): WebView {
        val webView = WebView(activity)
        webView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        return webView
    }
}
