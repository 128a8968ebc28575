/*
 * Chooses by the URL's lowercased scheme, so HTTPS: counts as https and a URL without a scheme
 * stays in the WebView.
 */
package com.app.browser.client

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.app.browser.subview.UrlLoader

/**
 * Web addresses and scripts load in the WebView; other schemes (market:, mailto:, ...) go to the
 * app that handles them.
 */
class DefaultUrlLoader(private val context: Context) : UrlLoader {
    override fun loadUrl(webView: WebView, url: String) {
        val scheme = Uri.parse(url).scheme?.lowercase()
        if (scheme == null || scheme in listOf("http", "https", "about", "file", "javascript", "data")) {
            webView.loadUrl(url)
        } else {
            try {
                // NEW_TASK is needed when context is not an activity; when no app takes the URL,
                // the WebView loads it instead.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: Exception) {
                webView.loadUrl(url)
            }
        }
    }
}
