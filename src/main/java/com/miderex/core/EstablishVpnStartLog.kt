/*
 * Builds a start message with the id of whichever thread invokes it.
 */
package com.miderex.core

object EstablishVpnStartLog : (() -> Any) {
    override fun invoke(): Any {
        val ct = Thread.currentThread()
        return "start establishing the vpn service at thread: ${ct.id}"
    }
}
