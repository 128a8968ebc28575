// Stands in for JsBridge (com.github.lzyzsd:jsbridge, not served by the registry). A page's
// script sends messages to named native handlers (or the default one) through the bridge script
// the app injects; each answer goes back to the page as a call of its callback.
package com.github.lzyzsd.jsbridge

class BridgeHelper(private val webView: IWebView) {

    private val handlers = HashMap<String, BridgeHandler>()
    private var defaultHandler: BridgeHandler? = null

    fun registerHandler(name: String, handler: BridgeHandler) {
        handlers[name] = handler
    }

    fun setDefaultHandler(handler: BridgeHandler?) {
        defaultHandler = handler
    }

    /** Forgets the handlers of the page that was shown. */
    fun reset() {
        handlers.clear()
        defaultHandler = null
    }

    /**
     * A message from the page: goes to the handler named, or the default one; its answer calls
     * the page's callback [callbackId] when it gave one.
     */
    fun handleMessage(handlerName: String?, data: String?, callbackId: String? = null) {
        val handler = handlerName?.let { handlers[it] } ?: defaultHandler ?: return
        handler.handler(data, object : CallBackFunction {
            override fun onCallBack(data: String?) {
                if (callbackId != null) {
                    webView.loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative(" +
                        org.json.JSONObject().put("responseId", callbackId).put("responseData", data) + ");")
                }
            }
        })
    }
}
