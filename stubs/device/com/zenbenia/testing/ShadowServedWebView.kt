// Stand-in for the device's web engine under Robolectric (its own WebView fetches nothing): a
// page is fetched from its address (following redirects), handed to the WebView as its content, reported loaded to the
// page's clients (its <title> to the chrome client), and its title and text are printed as the screen would show them. Scripts the
// app evaluates run in Rhino against the page: its title, its elements by tag (their attributes,
// src made absolute) and location.href, whose setting goes to the page's client as a navigation.
package com.zenbenia.testing

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject
import org.mozilla.javascript.Context as Js
import org.mozilla.javascript.RhinoException
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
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
    private var pageUrl = ""
    private var scope: Scriptable? = null

    @Implementation
    override fun loadUrl(url: String) {
        super.loadUrl(url)
        var address = url
        servedPage = try {
            (URL(url).openConnection() as HttpURLConnection).run {
                connectTimeout = 3000
                readTimeout = 3000
                // a redirect is followed, and the page is the one it ends on
                if (responseCode == 200) inputStream.use { it.readBytes().decodeToString() }.also { address = getURL().toString() } else null
            }
        } catch (e: Exception) {
            null
        }
        // Any status but 200 leaves nothing loaded and calls no client, where WebView shows an
        // error page and reports onReceivedHttpError.
        val page = servedPage ?: return
        val url = address
        pageUrl = url
        scope = null
        loadDataWithBaseURL(url, page, "text/html", "utf-8", url)
        // The clients are called at once, inside loadUrl, where WebView calls them asynchronously
        // after loadUrl returns.
        webViewClient?.onPageStarted(view, url, null)
        webChromeClient?.onProgressChanged(view, 100)
        webChromeClient?.onReceivedTitle(view, title())
        webViewClient?.onPageFinished(view, url)
        val text = page.replace(Regex("<title>.*?</title>|<[^>]*>"), " ").replace(Regex("\\s+"), " ").trim()
        println("== web page $url: ${title()} | $text")
    }

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        if (servedPage == null) return
        val cx = Js.enter()
        try {
            cx.optimizationLevel = -1
            cx.languageVersion = Js.VERSION_ES6
            val global = scope ?: cx.initStandardObjects().also {
                scope = it
                ScriptableObject.putProperty(it, "page", Js.javaToJS(this, it))
                cx.evaluateString(it, PAGE_OBJECTS, "page", 1, null)
            }
            // The script's value is discarded here rather than handed to the callback as WebView
            // does.
            cx.evaluateString(global, script.removePrefix("javascript:"), "script", 1, null)
        } catch (e: RhinoException) {
            println("== web page script error: ${e.message}")
        } finally {
            Js.exit()
        }
    }

    fun url() = pageUrl

    fun title() = Regex("<title>(.*?)</title>").find(servedPage ?: "")?.groupValues?.get(1) ?: ""

    /** The page's elements of that tag, as a JSON array of their attributes. */
    fun elements(tag: String): String = JSONArray(Regex("<$tag\\b([^>]*)>", RegexOption.IGNORE_CASE).findAll(servedPage ?: "").map { element ->
        JSONObject().apply {
            Regex("([\\w-]+)\\s*=\\s*\"([^\"]*)\"").findAll(element.groupValues[1]).forEach { put(it.groupValues[1], it.groupValues[2]) }
            optString("src").takeIf { it.isNotEmpty() }?.let { put("src", URL(URL(pageUrl), it).toString()) }
        }
    }.toList()).toString()

    /** The page going to an address: its client may take it (the bridge's messages), else it loads. */
    fun navigate(address: String) {
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(address)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        if (webViewClient?.shouldOverrideUrlLoading(view, request) != true) view.loadUrl(address)
    }

    private companion object {
        const val PAGE_OBJECTS = """
            var window = this;
            var location = { get href() { return String(page.url()); }, set href(u) { page.navigate(String(u)); } };
            var document = {
                title: String(page.title()),
                getElementsByTagName: function (tag) {
                    return JSON.parse(String(page.elements(tag))).map(function (a) {
                        a.getAttribute = function (n) { return n in this ? this[n] : null; };
                        return a;
                    });
                }
            };
        """
    }
}
