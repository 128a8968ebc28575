/*
 * Provides a WebViewClient whose page-start and page-finish callbacks are empty, so page loads
 * trigger no extra work.
 */
package com.zenbenia.logic.main

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

class BlankWebViewClient : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    }

    override fun onPageFinished(view: WebView?, url: String?) {
    }
}
