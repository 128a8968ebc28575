// Stand-in for the device's web engine under Robolectric (its own WebView fetches nothing): a
// page is fetched from its address, handed to the WebView as its content, reported loaded to the
// page's clients, and its title and text are printed as the screen would show them.
package com.zenbenia.testing

import android.webkit.WebView
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView

@Implements(WebView::class)
class ShadowServedWebView : ShadowWebView() {
    @RealObject
    private lateinit var view: WebView

    /** The content of the last page fetched, or null when it could not be fetched. */
    var servedPage: String? = null
        private set

    @Implementation
    override fun loadUrl(url: String) {
        super.loadUrl(url)
        servedPage = try {
            (URL(url).openConnection() as HttpURLConnection).run {
                connectTimeout = 3000
                readTimeout = 3000
                if (responseCode == 200) inputStream.use { it.readBytes().decodeToString() } else null
            }
        } catch (e: Exception) {
            null
        }
        val page = servedPage ?: return
        loadDataWithBaseURL(url, page, "text/html", "utf-8", url)
        webViewClient?.onPageStarted(view, url, null)
        webChromeClient?.onProgressChanged(view, 100)
        webViewClient?.onPageFinished(view, url)
        val text = page.replace(Regex("<title>.*?</title>|<[^>]*>"), " ").replace(Regex("\\s+"), " ").trim()
        println("== web page $url: ${Regex("<title>(.*?)</title>").find(page)?.groupValues?.get(1) ?: ""} | $text")
    }
}
