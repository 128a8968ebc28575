/*
 * Returns a fixed message text about failing to replace another VPN.
 */
package com.miderex.sdk

internal object ReplaceVpnFailLog : () -> String {
    override fun invoke(): String = "replace other vpn fail"
}
