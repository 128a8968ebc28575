package com.lib.browser.page

import android.view.View
import core.browser.ui.manager.TabManager

internal object ReloadClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        val tab = TabManager.currentTab()
        val webView = tab?.webView
        // A retry is attempted only when the web view reports it can retry.
        if (webView != null && webView.canRetryLoad()) {
            webView.retryLoad()
        }
    }
}
