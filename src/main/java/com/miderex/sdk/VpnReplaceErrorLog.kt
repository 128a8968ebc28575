package com.miderex.sdk

/**
 * Returns a fixed message text about an error replacing another VPN.
 */
internal object VpnReplaceErrorLog : () -> String {
    override fun invoke(): String = "replace other vpn error"
}
