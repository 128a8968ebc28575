// Stands in for JsBridge (com.github.lzyzsd:jsbridge, not served by the registry): a native
// handler of the messages a page's script sends, and the function that answers it.
package com.github.lzyzsd.jsbridge

interface BridgeHandler {
    fun handler(data: String?, function: CallBackFunction)
}

interface CallBackFunction {
    fun onCallBack(data: String?)
}
