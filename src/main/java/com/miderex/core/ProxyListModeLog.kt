/*
 * Builds a message naming whitelist or blacklist mode and the id of the invoking thread.
 */
package com.miderex.core

class ProxyListModeLog(private val whiteList: Boolean) : (() -> Any) {
    override fun invoke(): Any {
        val ct = Thread.currentThread()
        return "using proxy list mode is ${if (whiteList) "whiteList" else "blackList"} change vpn settings on thread: ${ct.id}"
    }
}
