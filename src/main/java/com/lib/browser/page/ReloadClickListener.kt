package com.lib.browser.page

import android.view.View
import com.lib.browser.tab.TabManager

internal object ReloadClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        val tab = TabManager.currentTab()
        val webView = tab?.webView
        // Loads the page again, or the page's sub view when one is shown.
        webView?.reloadWebView()
    }
}
