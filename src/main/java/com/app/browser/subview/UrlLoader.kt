/*
 * Two contracts for the browser: a loader that decides how an address is opened, and a subview
 * with its own view, attach and detach hooks, lifecycle calls and back navigation.
 */
package com.app.browser.subview

import android.view.View
import android.webkit.WebView
import com.lib.browser.view.BrowserWebView

/** Loads an address into a WebView. */
interface UrlLoader {
    fun loadUrl(webView: WebView, url: String)
}

/** A view shown over a tab's page that takes over its navigation while attached. */
interface BrowserSubView {
    fun getView(): View
    fun onAttach(webView: BrowserWebView)
    fun onDetach(webView: BrowserWebView)
    fun reload()
    fun onPause()
    fun onResume()
    fun canGoBack(): Boolean
    fun goBack()
}
