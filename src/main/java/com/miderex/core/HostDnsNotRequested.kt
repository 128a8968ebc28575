/*
 * Builds a message saying the given host has not requested DNS before.
 */
package com.miderex.core

class HostDnsNotRequested(private val host: String) : (() -> Any) {
    override fun invoke(): Any = "host: $host hasn't requested dns before"
}
