/*
 * Records whether the page can be downloaded and updates the fragment's analyze button and analyze
 * mode to match.
 */
package com.lib.browser.page

import com.lib.browser.view.BrowserWebView

internal class UpdateWebViewStateAction(
    private val webView: BrowserWebView?,
    private val fragment: BrowserFragment,
    private val canDownload: Boolean
) {
    operator fun invoke() {
        fragment.vm.canDownload = canDownload
        // While a sub view is shown, the button is deferred through pendingAnalyticsButtonShow
        // rather than shown now.
        if (webView?.hasSubView() == true) {
            fragment.pendingAnalyticsButtonShow = true
        } else {
            fragment.showAnalyzeButton(canDownload)
            fragment.autoAnalyzeIfNeed()
        }
        // Passes mode 1 when downloading is allowed and 2 otherwise, together with the fragment's
        // autoAnalyze flag.
        fragment.mBizManager.setAnalyzeMode(if (canDownload) 1 else 2, fragment.autoAnalyze)
    }
}
