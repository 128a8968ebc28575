package com.miderex.sdk

/**
 * Builds a message text that includes the given VpnService prepare result.
 */
internal class VpnPrepareResultLog(private val result: Boolean) : () -> String {
    override fun invoke(): String = "VpnService.prepare(context) result=$result"
}
