// Stands in for JsBridge (com.github.lzyzsd:jsbridge, not served by the registry): the view a
// bridge talks to, which loads the bridge's "javascript:" replies.
package com.github.lzyzsd.jsbridge

interface IWebView {
    fun loadUrl(url: String)
}
