/*
 * Hands a tab's page to the in-page analyzer: the page's address becomes an AnalyzeRequest, and
 * the WebView, context and listener pass unchanged to ForegroundAnalyzer.doAnalyze.
 */
package app.browser.core.analyze

import android.content.Context
import android.webkit.WebView
import app.browser.core.analyze.foreground.ForegroundAnalyzer
import app.browser.core.listener.CheckDataListener
import app.browser.core.model.AnalyzeRequest
import app.browser.core.tab.PageInfo

/** Looks for videos on the page shown, through the analyzer running in the page. */
class VideoAnalyzer(private val foreground: ForegroundAnalyzer) {
    suspend fun analyze(page: PageInfo, webView: WebView, context: Context, listener: CheckDataListener) {
        foreground.doAnalyze(context, webView, AnalyzeRequest(page.url), listener)
    }
}
