/*
 * Loads a url into the web view of the current tab and logs the request.
 */
package com.lib.browser.page

import com.lib.browser.tab.TabManager
import core.logging.library.android.util.AppLogger

internal object LoadUrlAction : Function1<String?, Unit> {
    override fun invoke(url: String?) {
        // A null url throws IllegalArgumentException; with no current tab or web view, only the
        // first log line is written.
        requireNotNull(url)
        AppLogger.log("BrowserFragment", "EVENT_URL_START_LOAD: $url")
        val tab = TabManager.currentTab()
        val webView = tab?.webView
        if (webView != null) {
            AppLogger.log("BrowserFragment", "${webView.hashCode()} load url $url")
            webView.loadUrl(url)
        }
    }
}
