/*
 * Builds a replace-other-vpn message with the id of the invoking thread.
 */
package com.miderex.core

object ReplaceOtherVpnLog : (() -> Any) {
    override fun invoke(): Any {
        val ct = Thread.currentThread()
        return "replace other vpn on thread: ${ct.id}"
    }
}
