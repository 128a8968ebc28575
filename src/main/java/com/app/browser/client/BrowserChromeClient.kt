/*
 * Records the latest progress so isLoading can answer between callbacks, then forwards every
 * event; progress 40 makes isLoading true and 100 makes it false.
 */
package com.app.browser.client

import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Hands the page's progress, title and icon to the browser page's listener.
 */
class BrowserChromeClient : WebChromeClient() {

    var listener: ((ChromeEvent) -> Unit)? = null
    /**
     * Starts at 100 so a new or reset client reports that it is not loading.
     */
    private var progress = 100

    fun isLoading() = progress < 100

    fun onEvent(event: ChromeEvent) {
        if (event.type == ChromeEvent.PROGRESS) progress = event.progress
        listener?.invoke(event)
    }

    /**
     * Drops the listener, so later callbacks are still recorded but go nowhere.
     */
    fun reset() {
        progress = 100
        listener = null
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) = onEvent(ChromeEvent(ChromeEvent.PROGRESS, newProgress))

    override fun onReceivedTitle(view: WebView, title: String?) = onEvent(ChromeEvent(ChromeEvent.TITLE, title = title))

    override fun onReceivedIcon(view: WebView, icon: Bitmap?) = onEvent(ChromeEvent(ChromeEvent.ICON, icon = icon))
}
