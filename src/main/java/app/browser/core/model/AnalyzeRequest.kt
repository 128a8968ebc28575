/*
 * Holds two plain value types for page analysis: a request that wraps one address and parses its
 * host on each call, and a site's analyzer settings.
 */
package app.browser.core.model

import android.net.Uri

/** A page to analyze. */
class AnalyzeRequest(private val url: String) {
    fun url() = url
    /**
     * Null when the address has no host part, such as a bare word.
     */
    fun host(): String? = Uri.parse(url).host
}

/** How a site's pages are analyzed: the script's key, the user agent it needs, and whether it is supported. */
class AnalyzerInfo(private val key: String, private val userAgent: String?, private val supported: Boolean) {
    fun key() = key
    fun userAgent() = userAgent
    fun isSupported() = supported
}
