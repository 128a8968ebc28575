/*
 * Turns page start, page finish and main-frame error callbacks into ClientEvent values for the
 * listener, and intercepts bridge URLs so the WebView never navigates to them.
 */
package com.app.browser.client

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.github.lzyzsd.jsbridge.BridgeHelper

/**
 * Hands the page's load events to the browser page's listener.
 */
class BrowserWebViewClient : WebViewClient() {

    var listener: ((ClientEvent) -> Unit)? = null

    /** Gets the messages the page's scripts send through the bridge script (yy://name/callback/data). */
    var bridgeHelper: BridgeHelper? = null

    fun onEvent(event: ClientEvent) = dispatchEvent(event)

    fun dispatchEvent(event: ClientEvent) {
        listener?.invoke(event)
    }

    fun reset() {
        listener = null
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        // Returning false lets the WebView load any other URL itself.
        if (!url.startsWith("yy://")) return false
        val parts = url.removePrefix("yy://").split('/', limit = 3)
        bridgeHelper?.handleMessage(Uri.decode(parts[0]).ifEmpty { null }, Uri.decode(parts.getOrElse(2) { "" }), parts.getOrNull(1)?.ifEmpty { null })
        return true
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        dispatchEvent(ClientEvent(ClientEvent.PAGE_STARTED, url))
    }

    override fun onPageFinished(view: WebView, url: String?) {
        dispatchEvent(ClientEvent(ClientEvent.PAGE_FINISHED, url))
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // Failed sub-resources such as images are ignored.
        if (request.isForMainFrame) dispatchEvent(ClientEvent(ClientEvent.LOAD_ERROR, request.url.toString()))
    }
}
